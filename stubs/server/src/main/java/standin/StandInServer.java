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

    /** The account's coins, flowers and pass cards, or null for an unknown account. */
    public long[] balance(String account) {
        synchronized (store) {
            Store.User u = store.user(account);
            return u == null ? null : new long[]{u.money, u.flowers, u.throughcard};
        }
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
