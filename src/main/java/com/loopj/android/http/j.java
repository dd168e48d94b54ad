/*
 * Runs the JsonHttpResponseHandler's c on the response text and hands the handler's a a Runnable.
 * A JSONException is wrapped in an l, and any other outcome of c in a k; no other exception type
 * is caught here.
 */
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONException;

class j implements Runnable {
		final JsonHttpResponseHandler d;
		final String a;
		final int b;
		final Header[] c;

		j(JsonHttpResponseHandler handler, String content, int statusCode, Header[] headers) {
			this.d = handler;
			this.a = content;
			this.b = statusCode;
			this.c = headers;
		}
		
		@Override
		public void run() {
			try {
				final Object jsonResponse = d.c(a);
				d.a(new k(this, jsonResponse));
			} catch (final JSONException ex) {
				d.a(new l(this, ex));
			}
		}
	}
