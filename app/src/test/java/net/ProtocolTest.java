/*
 * Checks the app's wire formats against local counterparts. A loopback ServerSocket plays the peer
 * for a Packet sent through MyApplication's shortConnection. A PKCS#8 key read from ../stubs/keys
 * opens what RSAHelper encodes. getErrorMessage is called with an unknown code and with 100. The
 * socket test passes everything the peer thread saw, or the exception it hit, through one blocking
 * queue, so the test thread can assert in order with timeouts.
 */
package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.util.Base64;

import com.app.MyApplication;
import com.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame the app sends and reads, the password encoding, and the result-code texts. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * Returns the CRC32 of the whole array as an unsigned 32-bit value in a long, which matches
	 * the frame's CRC field once that is read with & 0xffffffffL.
	 */
	private static long crc(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes);
		return crc.getValue();
	}

	@Test
	public void requestIsFramedWithCrcAndCompressedReplyIsRead() throws Exception {
		// Bytes cycle through 0..6, a repetitive body that compresses well, so the sender is
		// expected to send fewer than 300 bytes.
		byte[] request = new byte[300];
		for (int i = 0; i < request.length; i++) {
			request[i] = (byte) (i % 7);
		}
		byte[] reply = "章节内容 chapter content chapter content chapter content".getBytes(StandardCharsets.UTF_8);
		// Capacity 4 fits the peer's two entries and the listener's one message, with room for an
		// exception.
		BlockingQueue<Object> seen = new ArrayBlockingQueue<>(4);
		// Port 0 takes any free port; a backlog of 1 on loopback is enough because only one client
		// connects.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// The frame header is four big-endian ints: message id, CRC32 of the body as
					// sent, length before compression, and the length of the body that follows.
					int id = in.readInt();
					// & 0xffffffffL undoes sign extension, so an int of -1 becomes 4294967295 and
					// compares equal to crc()'s unsigned long.
					long crc = in.readInt() & 0xffffffffL;
					int rawLen = in.readInt();
					int sentLen = in.readInt();
					byte[] body = new byte[sentLen];
					in.readFully(body);
					// The header is recorded as a long array: the id, 1 if the CRC matches the
					// received body (else 0), the raw length and the sent length.
					seen.add(new long[] { id, crc == crc(body) ? 1 : 0, rawLen, sentLen });
					seen.add(RSAUtils.uncompress(body, rawLen));
					byte[] z = RSAUtils.compress(reply);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					// The reply uses the same frame with id 8193, so its message can be told apart
					// from the request's 8192.
					out.writeInt(8193);
					out.writeInt((int) crc(z));
					out.writeInt(reply.length);
					out.writeInt(z.length);
					out.write(z);
					out.flush();
				} catch (Exception e) {
					// A failure goes into the queue in place of the header, so the test's cast to
					// long[] fails at once instead of timing out silently.
					seen.add(e);
				}
			});
			peer.start();
			Packet packet = new Packet();
			packet.setMsgId(8192);
			packet.setSendData(request);
			packet.setIp("127.0.0.1");
			packet.setPort(server.getLocalPort());
			packet.setSocketListener(new SocketListener() {
				public void onComplete(Message message) {
					seen.add(message);
				}

				public void onError(Message message) {
					seen.add(message);
				}
			});
			MyApplication.getInstance().shortConnection.send(packet);

			// poll returns null if nothing arrives within 10 seconds, which the next line reports.
			long[] header = (long[]) seen.poll(10, TimeUnit.SECONDS);
			assertNotNull("no frame arrived", header);
			assertEquals(8192, header[0]);
			assertEquals("CRC of the body as sent", 1, header[1]);
			assertEquals(request.length, header[2]);
			assertTrue("a compressible body is sent compressed", header[3] < request.length);
			assertArrayEquals(request, (byte[]) seen.poll(10, TimeUnit.SECONDS));
			Message answer = (Message) seen.poll(10, TimeUnit.SECONDS);
			assertEquals("the reply's id", 8193, answer.what);
			// The listener's message should carry arg1 0 and, in obj, the reply decompressed back
			// to its raw bytes.
			assertEquals(0, answer.arg1);
			assertArrayEquals(reply, (byte[]) answer.obj);
		}
	}

	@Test
	public void passwordEncodedByTheAppOpensWithTheServersKey() throws Exception {
		String digest = Util.md5("secret123");
		byte[] sealed = Base64.decode(RSAHelper.getInstance().encode(digest), Base64.NO_WRAP);
		// 256 bytes is two 128-byte RSA blocks, which the loop below decrypts one at a time.
		assertTrue("fits the 256-byte password field", sealed.length <= 256);

		StringBuilder pem = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("../stubs/keys/rsa_private_key.pem"))) {
			// Keeps only the base64 body lines of the PEM, skipping # comments and the BEGIN/END
			// markers, so the joined text is plain base64 of the PKCS#8 key.
			if (!line.startsWith("#") && !line.startsWith("-----")) {
				pem.append(line.trim());
			}
		}
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(pem.toString())));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// Each 128-byte block, the size of a 1024-bit key, is decrypted on its own with PKCS#1
		// padding and the plain parts are joined. A 256-byte input takes two rounds, at off 0 and
		// off 128.
		for (int off = 0; off < sealed.length; off += 128) {
			cipher.init(Cipher.DECRYPT_MODE, key);
			plain.write(cipher.doFinal(sealed, off, 128));
		}
		assertEquals(digest, plain.toString("UTF-8"));
	}

	@Test
	public void resultCodesShowTheirTipAndCode100LogsOut() {
		MyApplication app = MyApplication.getInstance();
		// commit writes synchronously, so both values are stored before getErrorMessage reads or
		// clears them.
		app.preferencesEditor.putString("Account", "+8613800000000").putString("Token", "t").commit();

		// An unknown code gives the fallback text and leaves the saved account alone.
		assertEquals("未知的错误号:12345", app.getErrorMessage(12345));
		assertEquals("Account", "+8613800000000", app.getSavedAccount());

		String expired = app.getErrorMessage(100);
		assertTrue(expired, !expired.startsWith("未知的错误号"));
		// Code 100 sets the account and token to empty strings rather than removing them, so
		// getString with a null default returns "".
		assertEquals("code 100 logs out", "", app.getSavedAccount());
		assertEquals("", app.preferences.getString("Token", null));
	}
}
