/*
 * Reads frames on its own thread. start sets isStart before the thread begins, and release clears
 * it. Both the delivery step and the error path check the flag, so after release no later frame or
 * failure reaches the listener. Each frame goes through the same steps in order: header, body read
 * in 8 KB pieces, CRC check, inflating when needed, then a Message to the listener.
 */
package net;

import android.os.Message;

import com.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.zip.CRC32;

/**
 * Reads the frames the push server sends on the long connection (BackService) and hands each to
 * the listener. A frame has the layout ShortConnection uses: msgId, CRC32 of the body bytes as
 * sent, uncompressed length, sent length (all big-endian ints), then the body, which is
 * compressed (RSAUtils) when the sent length is below the uncompressed length.
 *
 * onComplete gets what = msgId, arg1 = 0, obj = body. A frame whose CRC does not match is
 * dropped. When the connection fails or ends while the thread has not been released, onError
 * gets what = -1 and arg1 = -1, and the thread stops.
 */
public class ReadThread extends Thread {
	private final Socket socket;
	private final SocketListener listener;
	/**
	 * Volatile because release and the reading loop run on different threads.
	 */
	private volatile boolean isStart = false;

	public ReadThread(Socket socket, SocketListener listener) {
		this.socket = socket;
		this.listener = listener;
	}

	@Override
	public synchronized void start() {
		// Set before super.start, so run sees true at its first check.
		isStart = true;
		super.start();
	}

	/**
	 * 停止读取；之后连接的错误不再通知
	 */
	public void release() {
		isStart = false;
		// interrupt does not end a read blocked on a socket stream; the loop sees the cleared flag
		// after the current frame, or stops when a read fails.
		interrupt();
	}

	public boolean getIsStart() {
		return isStart;
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (isStart) {
				int msgId = in.readInt();
				int crc = in.readInt();
				int rawLength = in.readInt();
				int sentLength = in.readInt();
				// With raw 5000 and sent 1200, 1200 bytes are read, CRC-checked and inflated to
				// 5000. With sent equal to or above raw, exactly raw bytes are read as they are.
				boolean compressed = sentLength < rawLength;
				byte[] body = readBody(in, compressed ? sentLength : rawLength);
				CRC32 crc32 = new CRC32();
				crc32.update(body);
				// getValue gives a long from 0 to 2^32-1; the cast keeps the low 32 bits so it
				// compares with the signed header int, and 0xFFFFFFFF is -1 on both sides.
				if ((int) crc32.getValue() != crc) {
					if (RSAHelper.isprint) {
						LogUtil.logDebug("push crc error msgId:0x" + Integer.toHexString(msgId));
					}
					// The body has already been read, so the stream stays lined up with the next
					// header.
					continue;
				}
				if (compressed) {
					// A body that does not inflate to rawLength throws IllegalArgumentException,
					// which the catch below handles like a lost connection.
					body = RSAUtils.uncompress(body, rawLength);
				}
				if (RSAHelper.isprint) {
					LogUtil.logDebug("长连接receive msgId:0x" + Integer.toHexString(msgId));
				}
				Message message = Message.obtain();
				message.what = msgId;
				message.arg1 = 0;
				message.obj = body;
				// Checked again, so a release during this frame's read holds it back.
				if (isStart) {
					listener.onComplete(message);
				}
			}
		} catch (Exception e) {
			// BackService.onError reconnects only while getIsStart() is true: a failed connection
			// is reconnected, a released one is not.
			if (isStart) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = -1;
				message.arg1 = -1;
				message.obj = null;
				listener.onError(message);
			}
			isStart = false;
		}
	}

	/**
	 * Reads in pieces, so a wrong length in a header does not allocate it up front.
	 */
	private static byte[] readBody(InputStream in, int length) throws IOException {
		// A negative length from a header ends the loop through the error path, as an EOF at any
		// read does.
		if (length < 0) {
			throw new IOException("Invalid message length: " + length);
		}
		// Capped at 8192, so a header claiming 1,000,000,000 bytes allocates 8 KB and grows only
		// as bytes actually arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
