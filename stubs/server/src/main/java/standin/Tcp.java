// Stand-in for the app's servers: the socket roles (login, main and push servers) of the binary protocol.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Answers each command of the login and main servers (one request, one reply, per connection) and keeps the push connections. */
final class Tcp {
    private final Store store;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    /** A push connection and the account it logged in as (16384). */
    static final class Session {
        final Socket socket;
        final DataOutputStream out;
        volatile String account;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }
    }

    /** A reply frame; NONE = close the connection without a frame (4112). */
    static final class Reply {
        static final Reply NONE = new Reply(0, null);
        final int id;
        final byte[] body;

        Reply(int id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }

    Tcp(Store store) {
        this.store = store;
    }

    /** Opens a listener on port (0 = free port) and returns the bound port. */
    int listen(int port, boolean push) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        listeners.add(ss);
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = ss.accept();
                    Thread w = new Thread(() -> {
                        if (push) {
                            servePush(s);
                        } else {
                            serveShort(s);
                        }
                    }, push ? "stand-in-push" : "stand-in-tcp");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stand-in-accept-" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    void stop() {
        running = false;
        for (ServerSocket ss : listeners) {
            close(ss);
        }
        for (Session s : sessions) {
            close(s.socket);
        }
        sessions.clear();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---- short connections (login and main servers) ----
    private void serveShort(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            Codec.Frame f = Codec.readFrame(in);
            if (f == null) {
                return;
            }
            Reply r;
            synchronized (store) {
                r = dispatch(f.id, f.body);
            }
            if (r != Reply.NONE) {
                Codec.writeFrame(out, r.id, r.body);
            }
        } catch (Exception e) {
            if (running) {
                e.printStackTrace();
            }
        }
    }

    /** Ids sent without the user-info prefix (BaseActivity.sendRequest). */
    private static boolean raw(int id) {
        return id == 4096 || id == 4098 || id == 4100 || id == 4102 || id == 4113 || id == 4114;
    }

    /** Result code for a request whose user-info prefix (or saved token) names no logged-in user: tips.xml 100, "登录已失效", which logs the app out. */
    static final int NOT_LOGGED_IN = 100;

    Reply dispatch(int id, byte[] body) throws IOException {
        Codec.In in = new Codec.In(body, 0);
        Store.User u = null;
        if (!raw(id)) {
            u = Codec.user(store, in);
        }
        Codec.Out o = new Codec.Out();
        switch (id) {
            case 4096: return login(in, o);
            case 4098: return register(in, o);
            case 4100: return resetPassword(in, o);
            case 4102: return smsCode(in, o);
            case 4112:
                if (u != null) {
                    u.token = "";
                }
                return Reply.NONE;
            case 4113: return thirdPartyLogin(in, o);
            case 4114: return thirdPartyRegister(in, o);
            case 4115: return bindPhone(u, in, o);
            case 8516: return config(in, o);
            case 8536: return bookDetail(in, o);
            case 8568: return price(u, in, o);
            case 8514: case 8710: return content(id, in, o);
            case 8504: return cryptoKey(in, o);
            case 8528: return chapters(u, in, o);
            case 8998: return shareStats(in, o);
            case 8578: return readCount(u, in, o, false);
            default: break;
        }
        if (u == null) {
            return reply(id, o.i16(NOT_LOGGED_IN));
        }
        switch (id) {
            case 8192: return reply(id, userInfo(u, o.i16(14017)));
            case 8210:
                u.setting = in.i64();
                return reply(id, o.i16(10252).i64(u.setting));
            case 8464: return profile(u, in, o);
            case 8520: return flowers(u, in, o);
            case 8530: return buy(u, body.length - in.pos(), in, o);
            case 8550: case 8582: case 8584: case 8592: return record(id, u, in, o);
            case 8576: return readCount(u, in, o, true);
            case 8736: case 8740: case 8742: case 8758: case 8768: return messages(id, u, in, o);
            case 8760: return works(u, o);
            case 8770:
                u.waits.put(in.i64(), in.ws());
                return reply(id, o.i16(20158));
            case 8962: return reply(id, balance(u, o.i16(20032)));
            case 8964: return buyWithCoins(u, in, o);
            case 8966: return consumes(u, in, o);
            case 8980: return reply(id, o.i16(20055).i16(0));
            case 8984: return recharges(u, o);
            case 8982: return orderStatus(u, in, o);
            case 8994: return shareReward(u, in, o);
            case 8996: case 9000: return newOrder(id, u, body.length - in.pos(), in, o);
            case 9008: return replyComment(u, in, o);
            default: return reply(id, o.i16(10999));
        }
    }

    private static Reply reply(int requestId, Codec.Out o) {
        return new Reply(requestId + 1, o.bytes());
    }

    // ---- login server ----
    private Reply loginReply(int replyId, Store.User u, Codec.Out o) {
        return new Reply(replyId, o.i16(10000).ps(u.account, 48).ps(store.newToken(u), 32)
                .ps(u.phone.isEmpty() ? "" : "+86" + u.phone, 16).bytes());
    }

    private Reply login(Codec.In in, Codec.Out o) throws IOException {
        in.i32();
        in.i32();
        in.fs(8);
        in.fs(64);
        in.fs(64);
        String phone = Store.normPhone(in.fs(48));
        String password = Codec.decryptText(in.fs(256));
        byte mode = in.i8();
        String token = in.fs(32);
        if (mode == 1) {
            for (Store.User u : store.users.values()) {
                if (!token.isEmpty() && token.equals(u.token) && (phone.isEmpty() || phone.equals(u.phone))) {
                    return new Reply(4097, o.i16(10000).ps(u.account, 48).ps(u.token, 32)
                            .ps(u.phone.isEmpty() ? "" : "+86" + u.phone, 16).bytes());
                }
            }
            return new Reply(4097, o.i16(NOT_LOGGED_IN).bytes());
        }
        Store.User u = store.byPhone(phone);
        if (u == null) {
            return new Reply(4097, o.i16(10113).bytes());
        }
        if (password == null || !Codec.samePassword(password, u.password)) {
            return new Reply(4097, o.i16(10002).bytes());
        }
        return loginReply(4097, u, o);
    }

    private Reply register(Codec.In in, Codec.Out o) throws IOException {
        in.i16();
        in.i16();
        in.fs(8);
        in.fs(64);
        in.fs(64);
        String phone = Store.normPhone(in.fs(16));
        String password = Codec.decryptText(in.fs(256));
        in.fs(64);
        in.i8();
        int code = in.i32();
        if (store.byPhone(phone) != null) {
            return new Reply(4099, o.i16(10112).bytes());
        }
        if (!Store.codeForm(code)) {
            return new Reply(4099, o.i16(10114).bytes());
        }
        if (password == null || phone.isEmpty()) {
            return new Reply(4099, o.i16(10103).bytes());
        }
        Store.User u = store.newUser(null, Codec.phoneAccount(phone));
        u.phone = phone;
        u.password = password;
        u.authed = true;
        return new Reply(4099, o.i16(10100).ps(u.account, 48).ps(store.newToken(u), 32).bytes());
    }

    private Reply resetPassword(Codec.In in, Codec.Out o) throws IOException {
        in.fs(48);
        in.fs(32);
        in.fs(32);
        in.i8();
        String phone = Store.normPhone(in.fs(16));
        in.fs(256);
        String password = Codec.decrypt(in.vbPadded(256));
        int code = in.i16();
        Store.User u = store.byPhone(phone);
        if (u == null) {
            return new Reply(4101, o.i16(10113).bytes());
        }
        if (!Store.codeForm(code)) {
            return new Reply(4101, o.i16(10114).bytes());
        }
        if (password == null) {
            return new Reply(4101, o.i16(10116).bytes());
        }
        u.password = password;
        return new Reply(4101, o.i16(10106).bytes());
    }

    private Reply smsCode(Codec.In in, Codec.Out o) throws IOException {
        int len = in.remaining();
        in.fs(48);
        int type = len == 52 + 2 + 20 ? in.i16() : in.i32();
        String phone = Store.normPhone(in.fs(16));
        Store.User u = store.byPhone(phone);
        if (phone.isEmpty()) {
            return new Reply(4103, o.i16(10109).bytes());
        }
        if ((type == 0 || type == 3) && u != null) {
            return new Reply(4103, o.i16(10112).bytes());
        }
        if (type == 1 && u == null) {
            return new Reply(4103, o.i16(10113).bytes());
        }
        long now = System.currentTimeMillis();
        Long sent = store.smsSent.get(type + ":" + phone);
        if (sent != null && now - sent < 60000) {
            return new Reply(4103, o.i16(10110).i32((int) ((60000 - (now - sent)) / 1000) + 1).bytes());
        }
        store.smsSent.put(type + ":" + phone, now);
        return new Reply(4103, o.i16(10108).i32(60).bytes());
    }

    /** The third-party identity: the union id for WeChat types (1, 120..150), else type and open id. */
    private static String openKey(int type, String openId, String unionId) {
        boolean wx = type == 1 || type >= 120 && type <= 150;
        return wx && !unionId.isEmpty() ? "wx:" + unionId : type + ":" + openId;
    }

    /** Login type of a Xiaomi account (R.string.LOGIN_TYPE_XIAOMI). */
    private static final int XIAOMI = 5;

    private Reply thirdPartyLogin(Codec.In in, Codec.Out o) throws IOException {
        int len = in.remaining();
        boolean shortHead = len == 709 || len == 969;
        if (shortHead) {
            in.i16();
            in.i16();
        } else {
            in.i32();
            in.i32();
        }
        in.fs(8);
        in.fs(64);
        in.fs(64);
        int type = in.i8();
        String openId = in.fs(256);
        in.fs(256);
        String unionId = in.remaining() >= 260 + 36 ? in.fs(256) : "";
        Store.User u = store.byOpenKey(openKey(type, openId, unionId));
        if (openId.isEmpty()) {
            return new Reply(4097, o.i16(10121).bytes());
        }
        if (u == null && type == XIAOMI) {
            // a Xiaomi account has no sign-up step (Splash and Register take only 10000): its first login makes it
            u = store.newUser(null, null);
            u.openKey = openKey(type, openId, unionId);
        }
        return u == null ? new Reply(4097, o.i16(10120).bytes()) : loginReply(4097, u, o);
    }

    private Reply thirdPartyRegister(Codec.In in, Codec.Out o) throws IOException {
        in.i32();
        in.i32();
        in.fs(8);
        in.fs(64);
        in.fs(64);
        String nickname = in.fs(64);
        in.i8();
        in.i16();
        in.i32();
        in.i8();
        in.i8();
        int type = in.i8();
        String openId = in.fs(256);
        in.fs(256);
        String unionId = in.remaining() >= 260 + 36 ? in.fs(256) : "";
        if (openId.isEmpty()) {
            return new Reply(4099, o.i16(10121).bytes());
        }
        String key = openKey(type, openId, unionId);
        Store.User u = store.byOpenKey(key);
        if (u == null) {
            u = store.newUser(nickname, null);
            u.openKey = key;
        }
        return new Reply(4099, o.i16(10100).ps(u.account, 48).ps(store.newToken(u), 32).bytes());
    }

    private Reply bindPhone(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        String phone = Store.normPhone(in.fs(48));
        String password = Codec.decrypt(in.vbPadded(256));
        int code = in.i16();
        if (u == null || !Store.codeForm(code) || password == null || phone.isEmpty()) {
            return reply(4115, o.i16(14016));
        }
        Store.User other = store.byPhone(phone);
        if (other != null && other != u) {
            return reply(4115, o.i16(14023));
        }
        u.phone = phone;
        u.password = password;
        u.authed = true;
        return reply(4115, o.i16(14015).ps(u.account, 48));
    }

    // ---- main server: account ----
    private Codec.Out userInfo(Store.User u, Codec.Out o) {
        long works = 0;
        for (Store.Book b : store.books.values()) {
            works += b.author.equals(u.account) ? 1 : 0;
        }
        return o.ps(u.account, 48).ps(u.nickname, 64).ps(u.img, 128).i8(u.authed ? 1 : 0).i64(u.money).i64(u.flowers)
                .i64(u.throughcard).i64(u.income).i64(works).i8(works > 0 ? 1 : 0).i64(u.setting);
    }

    private static Codec.Out balance(Store.User u, Codec.Out o) {
        return o.ps(u.account, 48).i64(u.money).i64(u.flowers).i64(u.throughcard);
    }

    private Reply profile(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        String json = in.fs(4096);
        try {
            JsonObject j = new JsonParser().parse(json).getAsJsonObject();
            String key = j.get("key").getAsString();
            String value = j.get("value").getAsString().trim();
            if ("nickname".equals(key) && !value.isEmpty()) {
                u.nickname = value;
            } else if ("cover".equals(key) && !value.isEmpty()) {
                u.img = value;
            } else {
                return reply(8464, o.i16(14019));
            }
        } catch (RuntimeException e) {
            return reply(8464, o.i16(14019));
        }
        return reply(8464, o.i16(14020));
    }

    // ---- main server: books ----
    private Reply config(Codec.In in, Codec.Out o) throws IOException {
        in.i64();
        String key = in.fs(64);
        JsonObject value = store.config(key);
        if (value == null) {
            return reply(8516, o.i16(20061));
        }
        return reply(8516, o.i16(20060).i64(0).ps(key, 64).pls(value.toString(), 1024));
    }

    private Reply bookDetail(Codec.In in, Codec.Out o) throws IOException {
        Store.Book b = store.book(in.i64());
        if (b == null) {
            return reply(8536, o.i16(20090));
        }
        o.i16(20091).ps(b.author, 48).ps(store.nickname(b.author), 64).ps(store.avatar(b.author), 128).i64(b.id).ps(b.name, 64)
                .i8(b.type).i8(b.state).ps(store.cover(b), 128).ps(b.desc, 2048).ps(store.labelName(b), 64).ps(b.style, 128)
                .i32((int) b.words()).i32(b.version).i8(b.publish)
                .i32((int) b.hot).i32(b.share).i32((int) b.love).i32(store.replyCount(b.id)).i32(b.chapters.size())
                .i8(0).i32(b.chapters.size()).i32(b.version)
                .i64(b.updatetime).i64(b.cryptoId).i8(0).ps(b.music, 64).i8(1);
        return reply(8536, o);
    }

    private Reply price(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        Store.Book b = store.book(in.i64());
        if (b == null) {
            return reply(8568, o.i16(20128));
        }
        return reply(8568, o.i16(20127).i64(b.id).i64(b.price).i64(b.originalPrice).i8(store.owns(u, b) ? 1 : 0)
                .i8(b.free == 1 || b.price <= 0 ? 1 : 0).i64(b.version));
    }

    private Reply content(int id, Codec.In in, Codec.Out o) throws IOException {
        Store.Book b = store.book(in.i64());
        if (b == null) {
            return reply(id, o.i16(20057));
        }
        return reply(id, o.i16(id == 8514 ? 20058 : 20015).i64(b.id).i64(b.cryptoId).i8(0).lb(bookBytes(b)));
    }

    /** The key 8504 gives for a book's crypto id. */
    private static String cryptoKey(Store.Book b) {
        return Long.toString(b.id * 31 + b.cryptoId);
    }

    /**
     * The book's XML as 8514/8710 send it: plain, or for a book with a crypto id Blowfish/ECB without padding (blank-filled
     * to 8 bytes) under the md5 hex of "bookId-cryptoId-cryptoKey-authorAccount", the key PreReadStoryActivity builds.
     */
    private static byte[] bookBytes(Store.Book b) throws IOException {
        byte[] xml = Codec.utf8(b.xml());
        if (b.cryptoId == 0) {
            return xml;
        }
        byte[] padded = java.util.Arrays.copyOf(xml, (xml.length + 7) / 8 * 8);
        java.util.Arrays.fill(padded, xml.length, padded.length, (byte) ' ');
        try {
            StringBuilder key = new StringBuilder();
            for (byte k : java.security.MessageDigest.getInstance("MD5").digest(
                    Codec.utf8(b.id + "-" + b.cryptoId + "-" + cryptoKey(b) + "-" + b.author))) {
                key.append(String.format("%02x", k));
            }
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("Blowfish/ECB/NoPadding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(Codec.utf8(key.toString()), "Blowfish"));
            return c.doFinal(padded);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Reply cryptoKey(Codec.In in, Codec.Out o) throws IOException {
        long cryptoId = in.i64();
        for (Store.Book b : store.books.values()) {
            if (cryptoId != 0 && b.cryptoId == cryptoId) {
                return reply(8504, o.i16(20051).i64(cryptoId).ps(cryptoKey(b), 64));
            }
        }
        return reply(8504, o.i16(20050));
    }

    private Reply chapters(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        long bookId = in.i64();
        Store.Book b = store.book(bookId);
        if (b == null) {
            return reply(8528, o.i16(20066).i64(bookId).i16(0));
        }
        o.i16(20067).i64(b.id).i16(b.chapters.size());
        for (Store.Chapter c : b.chapters) {
            // discount 0 (= full price) is the same 8 zero bytes read as f64 (Catalogue) or i64 (MyWorks)
            o.i64(c.index).ps(c.name, 64).i64(c.words).i64(c.price).f64(0).i64(0).i64(0).i64(b.updatetime)
                    .i8(store.ownsChapter(u, b, c) ? 1 : 0);
        }
        return reply(8528, o);
    }

    /** 8530: 24 or 20 bytes (bookId, two i32 or two i16, i64) buy the whole book; 12 bytes (bookId, i16 from, i16 to) buy chapters. */
    private Reply buy(Store.User u, int len, Codec.In in, Codec.Out o) throws IOException {
        long bookId = in.i64();
        int a = len == 24 ? in.i32() : in.i16();
        int c = len == 24 ? in.i32() : in.i16();
        Store.Book b = store.book(bookId);
        if (b == null) {
            return reply(8530, new Codec.Out().i16(20068).i64(bookId).i32(a).i32(c));
        }
        boolean ok = len == 12 ? store.buyChapters(u, b, a, c) : store.buyBook(u, b);
        if (!ok) {
            return reply(8530, new Codec.Out().i16(20070).i64(bookId).i32(a).i32(c));
        }
        return reply(8530, balance(u, new Codec.Out().i16(20069).i64(bookId).i32(a).i32(c)));
    }

    private Reply flowers(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        Store.Book b = store.book(in.i64());
        long count = in.i64();
        if (b == null || count <= 0) {
            return reply(8520, o.i16(20063));
        }
        if (u.flowers < count) {
            return reply(8520, o.i16(20065));
        }
        u.flowers -= count;
        b.flowers += count;
        return reply(8520, o.i16(20064).i64(u.flowers));
    }

    /** 8994: i64 bookId, i8 share type (1 coins, 3 tickets); credits the share_reward amounts, "setmoney" times a user, then 20149. */
    private Reply shareReward(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        Store.Book b = store.book(in.i64());
        in.i8();
        JsonObject reward = store.config("share_reward");
        if (b == null || !reward.has("money")) {
            return reply(8994, o.i16(10999));
        }
        if (u.shareRewards >= reward.get("setmoney").getAsInt()) {
            return reply(8994, o.i16(20149));
        }
        u.shareRewards++;
        u.money += reward.get("money").getAsLong();
        u.flowers += reward.get("flower").getAsLong();
        u.throughcard += reward.get("ticket").getAsLong();
        return reply(8994, o.i16(20151).i64(u.money).i64(u.flowers).i64(u.throughcard));
    }

    private Reply shareStats(Codec.In in, Codec.Out o) throws IOException {
        long id = in.i64();
        return reply(8998, o.i16(20159).i64(id).i64(0).i64(0).i64(store.seed.config.containsKey("share_reward") ? 1 : 0));
    }

    private Reply readCount(Store.User u, Codec.In in, Codec.Out o, boolean upload) throws IOException {
        long bookId = in.i64();
        int id = upload ? 8576 : 8578;
        if (u == null) {
            return reply(id, o.i16(NOT_LOGGED_IN));
        }
        if (upload) {
            u.readCounts.put(bookId, Math.max(u.readCounts.getOrDefault(bookId, 0L), in.i64()));
        }
        JsonObject j = new JsonObject();
        j.addProperty("readnum", u.readCounts.getOrDefault(bookId, 0L));
        return reply(id, o.i16(upload ? 20130 : 20132).i64(bookId).ps(j.toString(), 2048));
    }

    // ---- main server: reading records ----
    private Reply record(int id, Store.User u, Codec.In in, Codec.Out o) throws IOException {
        if (id == 8592) {
            in.i8();
        }
        long bookId = in.i64();
        String json = id == 8584 || id == 8592 ? in.ws() : null;
        int readType = in.i8();
        Store.Record r = u.records.computeIfAbsent(bookId + ":" + readType, k -> new Store.Record());
        switch (id) {
            case 8550:
                return reply(id, o.i16(20087).i64(bookId).i32(r.version).i64(r.lastTime).i8(readType));
            case 8582:
                return reply(id, o.i16(20089).i64(bookId).i32(r.version).i64(r.lastTime).rs(r.json).i8(readType));
            case 8584:
                r.json = json;
                r.lastTime = System.currentTimeMillis();
                return reply(id, o.i16(20083).i64(bookId).i32(r.version).i64(r.lastTime).i8(readType));
            default:
                if (u.throughcard <= 0) {
                    return reply(id, o.i16(20119));
                }
                u.throughcard--;
                r.version++;
                r.json = json;
                r.lastTime = System.currentTimeMillis();
                return reply(id, o.i16(20085).i64(bookId).i32(r.version).i64(r.lastTime).rs(r.json).i64(u.throughcard).i8(readType));
        }
    }

    // ---- main server: messages and works ----
    private static void entry(Store.Message m, Codec.Out o) {
        o.i64(m.id).ls(m.json, 32768).i32(m.read ? 1 : 0).i32(m.pushType).i64(m.time).i32(m.deleted ? 1 : 0);
    }

    private Reply messages(int id, Store.User u, Codec.In in, Codec.Out o) throws IOException {
        List<Store.Message> mine = store.messagesOf(u.account);
        switch (id) {
            case 8742:
                return reply(id, o.i16(20107).i16(mine.size()));
            case 8736: {
                int to = (int) Math.min(mine.size(), Math.max(0, in.i64()));
                int from = (int) Math.min(to, Math.max(0, in.i64()));
                o.i16(20099).i16(to - from);
                for (int i = to - 1; i >= from; i--) {
                    entry(mine.get(i), o);
                    mine.get(i).read = true;
                }
                return reply(id, o);
            }
            case 8768: {
                List<Store.Message> fresh = new ArrayList<>();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    if (!mine.get(i).delivered) {
                        fresh.add(mine.get(i));
                    }
                }
                o.i16(20148).i16(fresh.size());
                for (Store.Message m : fresh) {
                    entry(m, o);
                }
                return reply(id, o);
            }
            case 8740: {
                long msgId = in.i64();
                for (Store.Message m : mine) {
                    m.delivered |= m.id <= msgId;
                }
                return reply(id, o.i16(20103));
            }
            default: {
                in.i64();
                long msgId = in.i64();
                for (Store.Message m : mine) {
                    m.deleted |= msgId == 0 || m.id == msgId;
                }
                return reply(id, o.i16(20143));
            }
        }
    }

    private Reply works(Store.User u, Codec.Out o) {
        List<Store.Book> mine = new ArrayList<>();
        for (Store.Book b : store.books.values()) {
            if (b.author.equals(u.account)) {
                mine.add(b);
            }
        }
        o.i16(20146).i16(mine.size());
        for (Store.Book b : mine) {
            o.ps(u.account, 48).ps(u.nickname, 64).ps(store.avatar(u.account), 128).i64(b.id).ps(b.name, 64).i8(b.type).i8(b.state)
                    .ps(store.cover(b), 128).ps(b.desc, 2048).ps(store.labelName(b), 64).ps(b.style, 128).i32((int) b.words())
                    .i32(b.version).i8(b.publish).i32((int) b.hot).i32(b.share).i32((int) b.love).i32(store.replyCount(b.id))
                    .i32(b.chapters.size()).i8(0).i32(b.chapters.size()).i32(b.version).i64(b.updatetime).i64(b.cryptoId)
                    .i8(0).i8(0).ps(b.music, 64).i16(0).ps(u.penname, 64).i8(1);
        }
        return reply(8760, o);
    }

    // ---- main server: shop and orders ----
    private Reply buyWithCoins(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        int kind = in.i8();
        long count = in.i64();
        long activityId = in.i64();
        JsonObject cfg = store.seed.config.get(kind == 0 ? "buy_activity_flower" : "buy_activity_ticket");
        if (cfg == null || cfg.get("activityId").getAsLong() != activityId || count <= 0) {
            return reply(8964, o.i16(20144));
        }
        long cost = count * cfg.get("price").getAsLong();
        if (u.money < cost) {
            return reply(8964, o.i16(20070));
        }
        u.money -= cost;
        long got = count + Store.sectionReward(cfg, count);
        if (kind == 0) {
            u.flowers += got;
        } else {
            u.throughcard += got;
        }
        store.consume(u, kind == 0 ? 3 : 4, activityId, cfg.get("name").getAsString(), cost, got);
        return reply(8964, balance(u, o.i16(20034)));
    }

    private Reply consumes(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        int page = Math.max(0, in.i16());
        List<Store.Consume> all = u.consumes;
        List<Store.Consume> part = page * 20 >= all.size() ? new ArrayList<>() : all.subList(page * 20, Math.min(all.size(), page * 20 + 20));
        o.i16(20037).i16(part.size());
        for (Store.Consume c : part) {
            o.i8(c.type).i64(c.id).i64(c.target).ps(c.name, 64).i32(c.coins).i32(c.count).i64(c.time).i64(c.balance);
        }
        return reply(8966, o);
    }

    /** 8984: the account's coin orders, each i64 coins, i64 time (seconds), i8 status (2 paid, 0 not yet). */
    private Reply recharges(Store.User u, Codec.Out o) {
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order order : store.orders.values()) {
            if (order.account.equals(u.account) && "coin".equals(order.kind)) {
                mine.add(order);
            }
        }
        o.i16(20074).i16(mine.size());
        for (Store.Order order : mine) {
            o.i64(order.amount).i64(order.time).i8(order.paid ? 2 : 0);
        }
        return reply(8984, o);
    }

    private Reply orderStatus(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        Store.Order order = store.orders.get(in.fs(64));
        if (order == null || !order.account.equals(u.account)) {
            return reply(8982, o.i16(20071).i8(0).i64(u.money));
        }
        return reply(8982, o.i16(20072).i8(order.paid ? 1 : 0).i64(u.money));
    }

    /** 9000: f64 yuan, i64 activityId (coins). 8996: f64 yuan, FS(128), i8 bag, i64 (149 bytes, pass cards) or f32 yuan, FS(128) desc, i8 pay type, i64 bookId (145 bytes, a book). */
    private Reply newOrder(int id, Store.User u, int len, Codec.In in, Codec.Out o) throws IOException {
        Store.Order order;
        if (id == 9000) {
            double money = in.f64();
            long activityId = in.i64();
            JsonObject cfg = store.seed.config.get("buy_money_RMB_android");
            if (money <= 0 || cfg != null && cfg.get("activityId").getAsLong() != activityId) {
                return reply(id, o.i16(20163));
            }
            order = store.order(u, "coin", money, store.coinsFor(money), 0, "coins");
            return reply(id, o.i16(20162).ps(order.tradeNo, 64));
        }
        if (len == 8 + 132 + 1 + 8) {
            double money = in.f64();
            in.fs(128);
            in.i8();
            if (money <= 0) {
                return reply(id, o.i16(20156));
            }
            order = store.order(u, "ticket", money, Math.round(money * store.seed.ticketsPerYuan), 0, "pass cards");
        } else {
            double money = in.f32();
            String desc = in.fs(128);
            in.i8();
            // a single-book package's own book (ZhangYue: 646) need not be in the catalogue
            long bookId = in.i64();
            Store.Book b = store.book(bookId);
            if (money <= 0) {
                return reply(id, o.i16(20156));
            }
            order = store.order(u, "book", money, 0, bookId, desc.isEmpty() && b != null ? b.name : desc);
        }
        String info = "out_trade_no=" + order.tradeNo + "&total_fee=" + order.money + "&subject=" + order.info;
        return reply(id, o.i16(20155).ps(order.tradeNo, 64).ps(info, 512));
    }

    // ---- main server: comments ----
    private Reply replyComment(Store.User u, Codec.In in, Codec.Out o) throws IOException {
        long replyId = in.i64();
        String text = in.fs(512).trim();
        if (text.isEmpty() || store.comment(0, u.account, text, replyId) == null) {
            return reply(9008, o.i16(20166));
        }
        return reply(9008, o.i16(20165));
    }

    // ---- push server ----
    private void servePush(Socket s) {
        Session session;
        try {
            session = new Session(s);
        } catch (IOException e) {
            close(s);
            return;
        }
        sessions.add(session);
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Codec.Frame f;
            while (running && (f = Codec.readFrame(in)) != null) {
                Codec.In body = new Codec.In(f.body, 0);
                Store.User u;
                synchronized (store) {
                    u = Codec.pushUser(store, body);
                }
                if (f.id == 16384) {
                    session.account = u == null ? null : u.account;
                    Codec.writeFrame(session.out, 16385, new Codec.Out().i16(u == null ? 10262 : 10261).bytes());
                } else if (f.id == 16386) {
                    long t = body.remaining() >= 8 ? body.i64() : System.currentTimeMillis();
                    Codec.writeFrame(session.out, 16387, new Codec.Out().i16(10263).i64(t).bytes());
                }
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            sessions.remove(session);
            close(s);
        }
    }

    /** Sends a frame to every push connection of the account; returns how many got it. */
    int push(String account, int id, byte[] body, boolean thenClose) {
        int n = 0;
        for (Session s : sessions) {
            if (account.equals(s.account)) {
                try {
                    Codec.writeFrame(s.out, id, body);
                    n++;
                } catch (IOException e) {
                    close(s.socket);
                }
                if (thenClose) {
                    sessions.remove(s);
                    close(s.socket);
                }
            }
        }
        return n;
    }

    /** Accounts with an open push connection. */
    List<String> pushAccounts() {
        List<String> r = new ArrayList<>();
        for (Session s : sessions) {
            if (s.account != null) {
                r.add(s.account);
            }
        }
        return r;
    }
}
