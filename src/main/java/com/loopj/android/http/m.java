/*
 * Counterpart of j that also carries an error from its creator. It parses the text with the
 * handler's c and hands the handler's a either an n with the result or, on a JSONException, an o.
 */
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONException;

class m implements Runnable {
		final JsonHttpResponseHandler e;
		final String a;
		final int b;
		final Header[] c;
		final Throwable d;

		m(JsonHttpResponseHandler handler, String content, int statusCode, Header[] headers, Throwable error) {
			this.e = handler;
			this.a = content;
			this.b = statusCode;
			this.c = headers;
			this.d = error;
		}
		
		@Override
		public void run() {
			try {
				final Object jsonResponse = e.c(a);
				e.a(new n(this, jsonResponse));
			} catch (final JSONException ex) {
				e.a(new o(this, ex));
			}
		}
	}
