// Stand-in for the app's servers: frame format and body codec of the socket protocol (net/ShortConnection, com/net/BytesReader/BytesWriter).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;

/** Frames, big-endian body reader/writer, compression and password decoding, as the app's client classes do them. */
final class Codec {
    private Codec() {
    }

    /** One frame: message id and the (uncompressed) body. */
    static final class Frame {
        final int id;
        final byte[] body;

        Frame(int id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }

    /** Reads one frame; returns null at a clean end of stream. A CRC mismatch throws. */
    static Frame readFrame(DataInputStream in) throws IOException {
        int id;
        try {
            id = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        int crc = in.readInt();
        int rawLen = in.readInt();
        int sentLen = in.readInt();
        boolean compressed = sentLen < rawLen;
        byte[] sent = new byte[compressed ? sentLen : rawLen];
        in.readFully(sent);
        if (crc(sent) != crc) {
            throw new IOException("crc mismatch in frame " + id);
        }
        return new Frame(id, compressed ? uncompress(sent, rawLen) : sent);
    }

    /** Writes one frame uncompressed (sentLen == rawLen), as the client accepts. */
    static void writeFrame(DataOutputStream out, int id, byte[] body) throws IOException {
        synchronized (out) {
            out.writeInt(id);
            out.writeInt(crc(body));
            out.writeInt(body.length);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    static int crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return (int) c.getValue();
    }

    /** Reads what BytesWriter writes: FS(n) = i32 len + bytes + zero pad to n, WS = i16 len + bytes, VB = i32 len + bytes. */
    static final class In {
        private final byte[] b;
        private int p;

        In(byte[] b, int start) {
            this.b = b == null ? new byte[0] : b;
            this.p = start;
        }

        int remaining() {
            return b.length - p;
        }

        int pos() {
            return p;
        }

        private void need(int n) throws IOException {
            if (n < 0 || p + n > b.length) {
                throw new IOException("body too short");
            }
        }

        byte i8() throws IOException {
            need(1);
            return b[p++];
        }

        short i16() throws IOException {
            need(2);
            short v = (short) (((b[p] & 0xff) << 8) | (b[p + 1] & 0xff));
            p += 2;
            return v;
        }

        int i32() throws IOException {
            need(4);
            int v = ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
            p += 4;
            return v;
        }

        long i64() throws IOException {
            return ((long) i32() << 32) | (i32() & 0xffffffffL);
        }

        float f32() throws IOException {
            return Float.intBitsToFloat(i32());
        }

        double f64() throws IOException {
            return Double.longBitsToDouble(i64());
        }

        byte[] bytes(int n) throws IOException {
            need(n);
            byte[] r = new byte[n];
            System.arraycopy(b, p, r, 0, n);
            p += n;
            return r;
        }

        /** FS(n). */
        String fs(int n) throws IOException {
            int len = i32();
            if (len < 0 || len > n) {
                throw new IOException("bad fixed string length " + len);
            }
            String s = new String(bytes(len), StandardCharsets.UTF_8);
            bytes(n - len);
            return s;
        }

        /** WS. */
        String ws() throws IOException {
            int len = i16() & 0xffff;
            return new String(bytes(len), StandardCharsets.UTF_8);
        }

        /** VB, then zero padding up to pad bytes (4100, 4115). */
        byte[] vbPadded(int pad) throws IOException {
            int len = i32();
            if (len == 65535) {
                len = i16() & 0xffff;
            }
            byte[] r = bytes(len);
            if (pad > len) {
                bytes(pad - len);
            }
            return r;
        }
    }

    /** Writes what BytesReader reads: PS(n) = u16 len + bytes + pad, PLS(n) = i32 len + bytes + pad, RS, LS, LB. */
    static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out i8(int v) {
            o.write(v);
            return this;
        }

        Out i16(int v) {
            o.write(v >>> 8);
            o.write(v);
            return this;
        }

        Out i32(int v) {
            i16(v >>> 16);
            return i16(v);
        }

        Out i64(long v) {
            i32((int) (v >>> 32));
            return i32((int) v);
        }

        Out f64(double v) {
            return i64(Double.doubleToLongBits(v));
        }

        Out raw(byte[] v) {
            o.write(v, 0, v.length);
            return this;
        }

        /** PS(n): u16 length, bytes, zero padding to n. */
        Out ps(String s, int n) {
            byte[] v = cut(s, n);
            i16(v.length);
            raw(v);
            return raw(new byte[n - v.length]);
        }

        /** PLS(n): i32 length, bytes, zero padding to n. */
        Out pls(String s, int n) {
            byte[] v = cut(s, n);
            i32(v.length);
            raw(v);
            return raw(new byte[n - v.length]);
        }

        /** RS: i32 length, bytes. */
        Out rs(String s) {
            byte[] v = utf8(s);
            i32(v.length);
            return raw(v);
        }

        /** LS(n): u16 length, bytes (at most n). */
        Out ls(String s, int n) {
            byte[] v = cut(s, n);
            i16(v.length);
            return raw(v);
        }

        /** LB: i32 length, bytes. */
        Out lb(byte[] v) {
            i32(v.length);
            return raw(v);
        }

        byte[] bytes() {
            return o.toByteArray();
        }
    }

    static byte[] utf8(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    /** UTF-8 bytes of s, cut at a character boundary so that at most n bytes remain. */
    static byte[] cut(String s, int n) {
        String t = s == null ? "" : s;
        byte[] v = utf8(t);
        while (v.length > n) {
            t = t.substring(0, Character.isLowSurrogate(t.charAt(t.length() - 1)) && t.length() > 1 ? t.length() - 2 : t.length() - 1);
            v = utf8(t);
        }
        return v;
    }

    /** zlib, the codec of net.RSAUtils; the result must be exactly rawLen bytes. */
    static byte[] uncompress(byte[] data, int rawLen) throws IOException {
        Inflater inf = new Inflater();
        try {
            inf.setInput(data);
            byte[] r = new byte[rawLen];
            int n = 0;
            while (n < rawLen && !inf.finished()) {
                int k = inf.inflate(r, n, rawLen - n);
                if (k == 0 && (inf.needsInput() || inf.needsDictionary())) {
                    break;
                }
                n += k;
            }
            if (n != rawLen) {
                throw new IOException("compressed body does not hold " + rawLen + " bytes");
            }
            return r;
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inf.end();
        }
    }

    private static PrivateKey key;

    /** The private half of net.RSAHelper.PUBLIC_KEY (stubs/keys/rsa_private_key.pem, copied to the class path by the pom). */
    private static synchronized PrivateKey key() throws Exception {
        if (key == null) {
            StringBuilder b64 = new StringBuilder();
            try (InputStream in = Codec.class.getResourceAsStream("/standin/rsa_private_key.pem")) {
                if (in == null) {
                    throw new IOException("rsa_private_key.pem not on the class path");
                }
                for (String line : new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\\r?\\n")) {
                    if (!line.startsWith("#") && !line.startsWith("-----")) {
                        b64.append(line.trim());
                    }
                }
            }
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.toString())));
        }
        return key;
    }

    /** Decrypts what RSAHelper.encrypt made (RSA/ECB/PKCS1Padding, one 128-byte block per 100 bytes of text); null if it is not such data. */
    static String decrypt(byte[] cipherText) {
        try {
            if (cipherText.length == 0 || cipherText.length % 128 != 0) {
                return null;
            }
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < cipherText.length; i += 128) {
                out.write(c.doFinal(cipherText, i, 128));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts RSAHelper.encode output (Base64 text of the cipher bytes); null if it is not such text. */
    static String decryptText(String base64) {
        try {
            return base64 == null || base64.isEmpty() ? null : decrypt(Base64.getDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- agreements with com.utils.Util ----

    /** Reads the user-info prefix of a request (Util.getUserInfoBytes: FS(48) Account, FS(32) Token) and returns its logged-in user, or null. */
    static Store.User user(Store store, In in) throws IOException {
        if (in.remaining() < 4 + 48 + 4 + 32) {
            return null;
        }
        String account = in.fs(48);
        String token = in.fs(32);
        return store.authed(account, token);
    }

    /** Reads the push header (Util.getPacketHeader: the same 88 bytes) and returns its logged-in user, or null. */
    static Store.User pushUser(Store store, In in) throws IOException {
        return user(store, in);
    }

    /** The account of a phone user (net.RSAHelper.getAccount): "+86" + phone. */
    static String phoneAccount(String phone) {
        return "+86" + phone;
    }

    /** Whether a password decoded from a login equals the one stored at registration / reset / binding (both Util.md5 of the text). */
    static boolean samePassword(String login, String stored) {
        return !stored.isEmpty() && login.equals(stored);
    }
}
