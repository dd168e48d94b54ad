/*
 * Copies a stream in bufferSize chunks while reporting progress to a d listener that can cancel,
 * and drains or quietly closes streams. The copy method does not close the streams passed to it.
 */
package com.nostra13.universalimageloader.a;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stream helpers
public final class c {

	// Copies is into os; returns false if the listener stopped the copy early
	public static boolean a(InputStream is, OutputStream os,
			d listener, int bufferSize) throws IOException {
		int current = 0;
		// available() only counts what can be read without blocking; a total of 0 makes the cancel
		// check ignore the percentage.
		int total = is.available();
		byte[] bytes = new byte[bufferSize];
		
		boolean shouldBeProcessed = a(listener, current, total);
		if (shouldBeProcessed)
		    return false;
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
		    os.write(bytes, 0, count);
		    current += count;
		    shouldBeProcessed = a(listener, current, total);
		    if (shouldBeProcessed)
			return false;
		}
		os.flush();
		return true;
	}

	// True when the listener asks to stop and less than 75% (or an unknown total) has been copied
	private static boolean a(d listener,
			int current, int total) {
		// Example: 80 of 100 bytes is 80%, so a listener returning false no longer stops the copy;
		// at 50 of 100 it does.
		if ((listener != null)
				&& (!listener.a(current, total))
				&& (total <= 0 || 100 * current / total < 75))
			return true;
		return false;
	}

	// Reads the stream to its end and closes it
	public static void a(InputStream is) {
		// Reads in 32 KB chunks and discards them. An IOException ends the draining, and the
		// stream is closed either way.
		byte buffer[] = new byte[32768];
		try {
	        int read;
	        do{
	            read = is.read(buffer, 0, 32768);
	        } while(read != -1);
	    }
	    catch(IOException e) { }
	    finally{
	        a((Closeable) is);
	    }
	}

	// Closes without reporting errors
	public static void a(Closeable closeable) {
		try {
			closeable.close();
		} catch (Exception e) {

		}
	}

}
