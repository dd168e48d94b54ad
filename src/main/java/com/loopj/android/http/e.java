/*
 * Calls the handler's a with its d's status, headers, text and parsed result.
 */
package com.loopj.android.http;

class e implements Runnable {
		final d b;
		final Object a;
		
		e(d parent, Object result) {
			this.b = parent;
			this.a = result;
		}

		@Override
		public void run() {
			b.d.a(b.b, b.c, b.a, a);
		}
	}
