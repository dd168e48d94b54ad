/*
 * Downloads an image from a URL on a background thread, saves it under Constant.imageDir with a
 * timestamped name, and asks BitmapUtil for a scaled copy at size 120. The listener set through
 * setListener must be in place before execute, since downloadHead reads it on the worker thread
 * and calls onSuccess or onFailure from there. doInBackground returns a status string that is
 * empty on success; onPostExecute and onProgressUpdate only pass through to the base class.
 */
package com.dorritec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.common.Constant;
import com.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 下载sdk的头像任务
 * 
 */
public class GetSDKHeadAsync extends AsyncTask<String, Integer, String> {

	private HeadDownloadListener listener = null;

	@Override
	protected String doInBackground(String... params) {
		return downloadHead(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);

	}

	public void setListener(HeadDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * params[0] is the URL; an empty params array throws inside the try and is reported as failure
	 * state 2.
	 */
	protected String downloadHead(String... params) {

		String result = "";
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();

				Bitmap bitmap = BitmapFactory.decodeStream(is);
				// The millisecond timestamp keeps file names distinct across successive downloads.
				String imageName = "sdk_head" + System.currentTimeMillis();
				File dir = new File(Constant.imageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(Constant.imageDir + "/" + imageName
						+ ".jpg");

				fos = new FileOutputStream(file);

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();

				String filePath = file.getAbsolutePath();

				String smallPath = BitmapUtil.scaleAndSave(filePath, 120);

				if (listener != null) {
					listener.onSuccess(smallPath, filePath);
				}

				result = "";

			} else {

				// Non-200 responses report state 1 with the status code in the text, e.g. 404
				// gives "resonse_code :404".
				result = "resonse_code :" + conn.getResponseCode();
				if (listener != null) {
					listener.onFailure(1,
							result);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			result = "exception_info :" + e.toString();
			if (listener != null) {
				listener.onFailure(2, result);
			}
		} finally {

			// A failure while closing also reports state 2 and replaces result, even after
			// onSuccess has already run.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "exception_info :" + e.toString();
				if (listener != null) {
					listener.onFailure(
							2, result);
				}
			}

		}

		return result;
	}

	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
	}

}
