/*
 * Calls the handler's a with its g's values and null in place of a parsed result.
 */
package com.loopj.android.http;

class i implements Runnable {
		final g a;
		
		i(g parent) {
			this.a = parent;
		}

		@Override
		public void run() {
			a.e.a(a.b, a.c, a.d, a.a, null);
		}
	}
