/*
 * Wraps android.util.Log. Field a gates only the debug call and is set by a(boolean), while b
 * gates every call and starts true. Each public method passes a Log priority, from 3 (DEBUG) to 6
 * (ERROR), to the private writer.
 */
package com.nostra13.universalimageloader.a;

import android.util.Log;

// Logging helper; debug output is off by default
public final class e {
	private static volatile boolean a = false;
	private static volatile boolean b = true;

	public static void a(boolean enabled) {
		a = enabled;
	}

	public static void a(String message, Object... args) {
		if (!a)
			return;
		a(3, null, message, args);
	}

	public static void b(String message, Object... args) {
		a(4, null, message, args);
	}

	public static void c(String message, Object... args) {
		a(5, null, message, args);
	}

	public static void a(Throwable ex) {
		a(6, ex, null, new Object[0]);
	}

	public static void d(String message, Object... args) {
		a(6, null, message, args);
	}

	private static void a(int priority, Throwable ex,
			String message, Object... args) {
		if (!b)
			return;
		// Formatting only runs when arguments are given, so a message containing % with no
		// arguments is printed as is.
		if (args.length > 0)
			message = String.format(message, args);
		// With an exception, its message stands in for a null message, and the stack trace is
		// appended on a new line.
		if (ex != null) {
			String str = message;
			if (str == null)
				str = ex.getMessage();
			message = String.format("%1$s\n%2$s",
					new Object[] { str, Log.getStackTraceString(ex) });
		}
		Log.println(priority, com.nostra13.universalimageloader.core.c.a_3, message);
	}
}
