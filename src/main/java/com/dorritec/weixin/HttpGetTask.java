/*
 * Runs one HTTP GET on an AsyncTask worker thread and reports through a ResultCallback: code 0
 * with the body for status 200, 1 for any other status, 2 for any exception. The callback is
 * invoked inside fetch, so it runs on the background thread before onPostExecute; setCallback must
 * precede execute for anything to be reported.
 */
package com.dorritec.weixin;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class HttpGetTask extends AsyncTask<String, Integer, String> {

	final WeiXin weiXin;

	HttpGetTask(WeiXin weiXin) {
		this.weiXin = weiXin;
	}

	/**
	 * Stays null unless setCallback is called; every report in fetch checks for null first.
	 */
	private ResultCallback callback = null;

	@Override
	protected String doInBackground(String... params) {
		return this.fetch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		this.handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.handleProgress(values);
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String fetch(String... params) {
		String ret = "";

		// set timeout
		HttpParams httpParameters = new BasicHttpParams();
		// Connection timeout is 5 seconds and socket read timeout 50 seconds, both in
		// milliseconds.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 50000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// Only the first argument is used, as the URL.
		String url = params[0];
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(httpGet);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == 200) {
				// The body is decoded as UTF-8 and handed to the callback with code 0.
				ret = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
				if (callback != null)
					this.callback.onResult(0, ret);
			} else {
				ret = "Error Response: " + status.toString();
				if (callback != null)
					this.callback.onResult(1, ret);
			}
		} catch (ClientProtocolException e) {
			// Prefers the exception message and falls back to toString when the message is null.
			ret = e.getMessage() != null ? e.getMessage() : e.toString();
			if (callback != null)
				this.callback.onResult(2, ret);
			e.printStackTrace();
		} catch (IOException e) {
			ret = e.getMessage() != null ? e.getMessage() : e.toString();
			if (callback != null)
				this.callback.onResult(2, ret);
			e.printStackTrace();
		} catch (Exception e) {
			ret = e.getMessage() != null ? e.getMessage() : e.toString();
			if (callback != null)
				this.callback.onResult(2, ret);
			e.printStackTrace();
		}
		return ret;
	}

	protected void handleProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * The string returned by fetch ends here in the base AsyncTask handler; callers receive
	 * results only through the callback.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
	}

}
