/*
 * Dispatches a parsed result by its runtime type to the a overload for JSONObject, JSONArray or
 * String, together with the status, headers and carried error. Any other type becomes a
 * JSONException with a null JSONObject.
 */
package com.loopj.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class n implements Runnable {
		final m b;
		final Object a;
		
		n(m parent, Object result) {
			this.b = parent;
			this.a = result;
		}

		@Override
		public void run() {
			if (a instanceof JSONObject) {
				b.e.a(b.b, b.c, b.d, (JSONObject) a);
			} else if (a instanceof JSONArray) {
				b.e.a(b.b, b.c, b.d, (JSONArray) a);
			} else if(a instanceof String){
				b.e.a(b.b, b.c, b.d, (String)a);
			} else {
				b.e
						.a(
								new JSONException("Unexpected type "
										+ a.getClass().getName()),
								(JSONObject) null);
			}
		}
	}
