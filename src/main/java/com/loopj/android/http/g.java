/*
 * Counterpart of d that also keeps a throwable from its creator. It runs the handler's c on the
 * text and hands the handler's a either an h with the result or, when c throws, an i.
 */
package com.loopj.android.http;

import android.util.Log;

import org.apache.http.Header;

class g implements Runnable {
		final BaseJsonHttpResponseHandler e;
		final String a;
		final int b;
		final Header[] c;
		final Throwable d;

		g(BaseJsonHttpResponseHandler handler, String content, int statusCode, Header[] headers, Throwable throwable) {
			this.e = handler;
			this.a = content;
			this.b = statusCode;
			this.c = headers;
			this.d = throwable;
		}
		
		@Override
		public void run() {
			try {
				final Object jsonResponse = e.c(a);
				e.a(new h(this, jsonResponse));
			} catch (final Throwable t) {
				Log.d("BaseJsonHttpResponseHandler", "parseResponse thrown an problem", t);
				// The parse throwable is only logged; i passes on the original throwable, not this
				// one.
				e.a(new i(this));
			}
		}
	}
