/*
 * Compresses and inflates byte arrays with zlib. compress runs a Deflater to the end of its
 * stream, and uncompress inflates into an array of the length the caller states, checking that the
 * stream ends at exactly that length.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The codec of compressed frame bodies (ShortConnection sends and reads a body compressed only
 * when that makes it shorter, see the frame header there).
 *
 * Decision: the codec is zlib (java.util.zip Deflater/Inflater, default level, with the zlib
 * header and checksum), which the stand-in server reads and writes with the same classes.
 * uncompress is given the uncompressed length from the frame header and checks it.
 */
public class RSAUtils {

	/**
	 * zlib-compresses data; null or empty data gives the compressed empty stream.
	 */
	public static byte[] compress(byte[] data) {
		// finish is called before the loop, so deflate also writes the end of the stream, and the
		// loop runs until finished reports that end.
		Deflater deflater = new Deflater();
		try {
			if (data != null) {
				deflater.setInput(data);
			}
			deflater.finish();
			// The first capacity guess is half the input plus 16; for example, 1000 bytes start a
			// 516-byte buffer.
			ByteArrayOutputStream out = new ByteArrayOutputStream(data == null ? 16 : data.length / 2 + 16);
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				int n = deflater.deflate(buffer);
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			deflater.end();
		}
	}

	/**
	 * Inflates data, which must hold a zlib stream of exactly rawLen bytes; anything else throws
	 * IllegalArgumentException (ShortConnection then reports the request as failed).
	 */
	public static byte[] uncompress(byte[] data, int rawLen) {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			byte[] result = new byte[rawLen];
			// Once result is full, later calls inflate into this one-byte array, either reaching
			// the stream's end or yielding a byte past rawLen.
			byte[] extra = new byte[1];
			int length = 0;
			while (!inflater.finished()) {
				int n = length < rawLen ? inflater.inflate(result, length, rawLen - length)
						: inflater.inflate(extra);
				// A stream that stops short breaks out here with finished still false, so the
				// check below throws. With rawLen 10 and a stream holding 11 bytes, the extra byte
				// raises length to 11 and the check also throws.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				length += n;
			}
			if (length != rawLen || !inflater.finished()) {
				throw new IllegalArgumentException("compressed body does not hold " + rawLen + " bytes");
			}
			return result;
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e);
		} finally {
			// Frees the native inflater on every exit.
			inflater.end();
		}
	}
}
