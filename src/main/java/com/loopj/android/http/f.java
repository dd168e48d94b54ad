/*
 * Calls the handler's a with its d's status, headers, the caught error, text and null.
 */
package com.loopj.android.http;

class f implements Runnable {
		final d b;
		final Throwable a;
		
		f(d parent, Throwable error) {
			this.b = parent;
			this.a = error;
		}

		@Override
		public void run() {
			b.d.a(b.b, b.c, a, b.a, null);
		}
	}
