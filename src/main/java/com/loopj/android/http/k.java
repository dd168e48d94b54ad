/*
 * Dispatches a parsed result by its runtime type. A JSONObject, JSONArray or String goes to the
 * matching a overload with the status and headers; anything else becomes a JSONException naming
 * its class.
 */
package com.loopj.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class k implements Runnable {
		final j b;
		final Object a;
		
		k(j parent, Object result) {
			this.b = parent;
			this.a = result;
		}

		@Override
		public void run() {
			if (a instanceof JSONObject) {
				b.d.a(b.b, b.c, (JSONObject) a);
			} else if (a instanceof JSONArray) {
				b.d.a(b.b, b.c, (JSONArray) a);
			} else if(a instanceof String){
				b.d.a(b.b, b.c, (String)a);
			} else {
				b.d
						.a(
								new JSONException("Unexpected type "
										+ a.getClass().getName()),
								(JSONObject) null);
			}
		}
	}
