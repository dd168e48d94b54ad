/*
 * Reports a parse failure by calling the handler's a with the JSONException and a null JSONObject;
 * status and headers are not passed on.
 */
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;

class l implements Runnable {
		final j b;
		final JSONException a;
		
		l(j parent, JSONException error) {
			this.b = parent;
			this.a = error;
		}

		@Override
		public void run() {
			b.d.a(a,(JSONObject) null);
		}
	}
