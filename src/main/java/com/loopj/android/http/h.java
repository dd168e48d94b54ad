/*
 * Calls the handler's a with its g's status, headers, throwable, text and parsed result.
 */
package com.loopj.android.http;

class h implements Runnable {
		final g b;
		final Object a;
		
		h(g parent, Object result) {
			this.b = parent;
			this.a = result;
		}

		@Override
		public void run() {
			b.e.a(b.b, b.c, b.d, b.a, a);
		}
	}
