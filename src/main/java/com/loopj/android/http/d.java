/*
 * Runnable that runs the handler's c on the response text and then hands the handler's a one of
 * two Runnables. On success it is an e carrying the parsed result; if c throws anything at all, it
 * is an f carrying the throwable.
 */
package com.loopj.android.http;

import android.util.Log;

import org.apache.http.Header;

class d implements Runnable {
		final BaseJsonHttpResponseHandler d;
		final String a;
		final int b;
		final Header[] c;

		d(BaseJsonHttpResponseHandler handler, String content, int statusCode, Header[] headers) {
			this.d = handler;
			this.a = content;
			this.b = statusCode;
			this.c = headers;
		}
		
		@Override
		public void run() {
			try {
				final Object jsonResponse = d.c(a);
				d.a(new e(this, jsonResponse));
			} catch (final Throwable t) {
				Log.d("BaseJsonHttpResponseHandler", "parseResponse thrown an problem", t);
				d.a(new f(this, t));
			}
		}
	}
