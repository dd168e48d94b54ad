// Stand-in for the app's servers: the main class, its command line and the API tests use.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One program playing every server role of the app on 127.0.0.1: the bootstrap server list and the
 * WebSrv, ImageSrv and ClientLogSrv roles on one HTTP port, and the login, main and push socket
 * servers on three TCP ports. State lives in memory, seeded from standin/seed.json.
 *
 * Command line: {@code java -cp ... standin.StandInServer [--http PORT] [--login PORT] [--main PORT] [--push PORT]}
 * (default 8888, 9001, 9002, 9003; 0 = a free port). Tests: {@code StandInServer s = StandInServer.start();}
 * (all free ports), then {@code s.getHttpPort()} for the server list URL, {@code s.stop()}.
 */
public final class StandInServer {
    private final Store store = new Store();
    private final Http http = new Http(store, this);
    private final Tcp tcp = new Tcp(store);
    private int httpPort, loginPort, mainPort, pushPort;

    private StandInServer() {
    }

    /** Starts on free ports. */
    public static StandInServer start() throws IOException {
        return start(0, 0, 0, 0);
    }

    /** Starts on the given ports (0 = a free port). */
    public static StandInServer start(int httpPort, int loginPort, int mainPort, int pushPort) throws IOException {
        StandInServer s = new StandInServer();
        try {
            s.loginPort = s.tcp.listen(loginPort, false);
            s.mainPort = s.tcp.listen(mainPort, false);
            s.pushPort = s.tcp.listen(pushPort, true);
            s.httpPort = s.http.start(httpPort);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        synchronized (s.store) {
            s.store.base = "http://127.0.0.1:" + s.httpPort;
        }
        return s;
    }

    public void stop() {
        http.stop();
        tcp.stop();
    }

    /** Port of the HTTP roles: GET /server/list, WebSrv, ImageSrv, ClientLogSrv. */
    public int getHttpPort() {
        return httpPort;
    }

    public int getLoginPort() {
        return loginPort;
    }

    public int getMainPort() {
        return mainPort;
    }

    public int getPushPort() {
        return pushPort;
    }

    /** The bootstrap URL the app's ServerListFetcher asks. */
    public String serverListUrl() {
        return "http://127.0.0.1:" + httpPort + "/server/list";
    }

    // ---- test hooks ----

    /** Trade numbers of the account's payment orders (8996 / 9000), oldest first. */
    public List<String> orders(String account) {
        synchronized (store) {
            List<String> r = new ArrayList<>();
            for (Store.Order o : store.orders.values()) {
                if (o.account.equals(account)) {
                    r.add(o.tradeNo);
                }
            }
            return r;
        }
    }

    /** Marks a payment order paid and credits what it bought (coins, pass cards or the book). False if unknown or already paid. */
    public boolean markOrderPaid(String tradeNo) {
        synchronized (store) {
            return store.markPaid(tradeNo);
        }
    }

    /**
     * Stores a message for the account (read by 8768 / 8736 in the layout MyMessageActivity and MainActivity parse;
     * json holds "action", "title", "content", ... as those parsers read) and sends 16390 on its push connections.
     * Returns the message id.
     */
    public long pushMessage(String account, String json) {
        long id;
        synchronized (store) {
            id = store.message(account, json, 1).id;
        }
        tcp.push(account, 16390, new byte[0], false);
        return id;
    }

    /** Messages of the account that the app has not acknowledged (8740) yet. */
    public int undeliveredMessages(String account) {
        synchronized (store) {
            int n = 0;
            for (Store.Message m : store.messagesOf(account)) {
                n += m.delivered ? 0 : 1;
            }
            return n;
        }
    }

    /** Sends 16400 (kick, code e.g. 10267) to the account's push connections and closes them; returns how many. */
    public int kick(String account, int code) {
        long numeric;
        try {
            numeric = Long.parseLong(account.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            numeric = 0;
        }
        return tcp.push(account, 16400, new Codec.Out().i16(code).i64(numeric).bytes(), true);
    }

    /** Accounts that hold a push connection (after 16384). */
    public List<String> pushAccounts() {
        return tcp.pushAccounts();
    }

    /** Registers a phone user as 4098 would (password stored as the md5 hex the app's login sends); returns the account, or null if the phone is taken. */
    public String addUser(String phone, String password) throws java.security.NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        synchronized (store) {
            String p = Store.normPhone(phone);
            if (store.byPhone(p) != null) {
                return null;
            }
            Store.User u = store.newUser(null, Codec.phoneAccount(p));
            u.phone = p;
            u.password = md5.toString();
            u.authed = true;
            return u.account;
        }
    }

    /**
     * Lets an existing account (e.g. a seed author, signed up without a phone) log in by this phone and password; its
     * bound-phone flag (authed) stays as it was. False if the account is unknown or the phone belongs to another.
     */
    public boolean setLogin(String account, String phone, String password) throws java.security.NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        synchronized (store) {
            String p = Store.normPhone(phone);
            Store.User u = store.user(account);
            Store.User other = store.byPhone(p);
            if (u == null || other != null && other != u) {
                return false;
            }
            u.phone = p;
            u.password = md5.toString();
            return true;
        }
    }

    /** Ids of the books on the account's cloud shelf, in the order they were added; null for an unknown account. */
    public List<Long> shelf(String account) {
        synchronized (store) {
            Store.User u = store.user(account);
            return u == null ? null : new ArrayList<>(u.shelf.keySet());
        }
    }

    /** Puts a book on the account's cloud shelf, as /book/collection/add from another device would. */
    public void shelve(String account, long bookId) {
        synchronized (store) {
            Store.User u = store.user(account);
            Store.Book b = store.book(bookId);
            if (u != null && b != null && !u.shelf.containsKey(bookId)) {
                u.shelf.put(bookId, System.currentTimeMillis());
                b.collections++;
            }
        }
    }

    /** Sets the account's coins, flowers and pass cards (as spending elsewhere would leave them); false for an unknown account. */
    public boolean setBalance(String account, long money, long flowers, long throughcard) {
        synchronized (store) {
            Store.User u = store.user(account);
            if (u == null) {
                return false;
            }
            u.money = money;
            u.flowers = flowers;
            u.throughcard = throughcard;
            return true;
        }
    }

    /** The account's reader settings bits as last saved (8210), or null for an unknown account. */
    public Long setting(String account) {
        synchronized (store) {
            Store.User u = store.user(account);
            return u == null ? null : u.setting;
        }
    }

    /** The account's reading record of the book as the app last uploaded it (8584/8592): {version, lastTime, json}; null if none. */
    public Object[] record(String account, long bookId) {
        synchronized (store) {
            Store.User u = store.user(account);
            Store.Record r = u == null ? null : u.records.get(bookId + ":0");
            return r == null ? null : new Object[]{r.version, r.lastTime, r.json};
        }
    }

    /** Stores a reading record of the book for the account as another device's upload (8584) would, dated now. */
    public void putRecord(String account, long bookId, String json) {
        synchronized (store) {
            Store.User u = store.user(account);
            if (u != null) {
                Store.Record r = u.records.computeIfAbsent(bookId + ":0", k -> new Store.Record());
                r.json = json;
                r.lastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Adds n copies of book `like` (same label, chapters and story; names "name·2", "name·3", ...; written by the
     * author "拾遗", account 20000099, so the seed authors' works stay as they are) to the catalogue and to every
     * special that holds it, so lists can page; returns the new ids.
     */
    public List<Long> addBooks(long like, int n) {
        synchronized (store) {
            Store.Book b = store.book(like);
            if (store.user("20000099") == null) {
                store.newUser("拾遗", "20000099").penname = "拾遗";
            }
            List<Long> ids = new ArrayList<>();
            long id = 1;
            for (long k : store.books.keySet()) {
                id = Math.max(id, k + 1);
            }
            for (int i = 0; i < n; i++) {
                Store.Book c = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(b), Store.Book.class);
                c.id = id++;
                c.name = b.name + "·" + (i + 2);
                c.author = "20000099";
                store.books.put(c.id, c);
                ids.add(c.id);
                for (Store.Special s : store.seed.specials) {
                    if (s.books.contains(like)) {
                        s.books.add(c.id);
                    }
                }
            }
            return ids;
        }
    }

    /** Takes books out of the catalogue and the specials, as when works are withdrawn. */
    public void removeBooks(List<Long> ids) {
        synchronized (store) {
            store.books.keySet().removeAll(ids);
            for (Store.Special s : store.seed.specials) {
                s.books.removeAll(ids);
            }
        }
    }

    /** The account's coins, flowers and pass cards, or null for an unknown account. */
    public long[] balance(String account) {
        synchronized (store) {
            Store.User u = store.user(account);
            return u == null ? null : new long[]{u.money, u.flowers, u.throughcard};
        }
    }

    /** Sets the account's author income (reported by user info 8192); false for an unknown account. */
    public boolean setIncome(String account, long income) {
        synchronized (store) {
            Store.User u = store.user(account);
            if (u == null) {
                return false;
            }
            u.income = income;
            return true;
        }
    }

    /** Sets the cloud config 8516 answers for a key (e.g. the channel name); null restores the seed's. */
    public void setConfig(String key, String json) {
        synchronized (store) {
            if (json == null) {
                store.configs.remove(key);
            } else {
                store.configs.put(key, new com.google.gson.JsonParser().parse(json).getAsJsonObject());
            }
        }
    }

    /**
     * Publishes an app package: /AppUpgrade describes it (path, md5, size, forced, desc) to an app of a lower version and
     * /download/shucheng.apk serves it. A null version withdraws it (path null again).
     */
    public void publishApp(String version, boolean forced, String desc, byte[] apk) {
        synchronized (store) {
            store.app = version == null ? null : pkg(version, forced, desc, apk);
        }
    }

    /** Publishes a resource package (a zip) for /updateresource; a null version withdraws it (success false). */
    public void publishResources(String version, byte[] zip) {
        synchronized (store) {
            store.res = version == null ? null : pkg(version, false, "", zip);
        }
    }

    private static Store.Package pkg(String version, boolean forced, String desc, byte[] bytes) {
        Store.Package p = new Store.Package();
        p.version = version;
        p.forced = forced;
        p.desc = desc;
        p.time = System.currentTimeMillis() / 1000;
        p.bytes = bytes.clone();
        return p;
    }

    /** Analytics records received on /analysislog: {type, data}. */
    public List<String[]> analysisLogs() {
        synchronized (store) {
            return new ArrayList<>(store.analysisLogs);
        }
    }

    /** Crash reports received on /clientlog/: the multipart fields of each. */
    public List<Map<String, String>> crashLogs() {
        synchronized (store) {
            return new ArrayList<>(store.crashLogs);
        }
    }

    public static void main(String[] args) throws Exception {
        int[] ports = {8888, 9001, 9002, 9003};
        String[] names = {"--http", "--login", "--main", "--push"};
        for (int i = 0; i < args.length; i++) {
            int k = java.util.Arrays.asList(names).indexOf(args[i]);
            if (k < 0 || i + 1 >= args.length) {
                System.err.println("usage: StandInServer [--http PORT] [--login PORT] [--main PORT] [--push PORT]  (0 = free port)");
                System.exit(2);
            }
            ports[k] = Integer.parseInt(args[++i]);
        }
        StandInServer s = start(ports[0], ports[1], ports[2], ports[3]);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in server: http " + s.httpPort + " (server list " + s.serverListUrl() + "), login " + s.loginPort
                + ", main " + s.mainPort + ", push " + s.pushPort);
        Thread.currentThread().join();
    }
}
