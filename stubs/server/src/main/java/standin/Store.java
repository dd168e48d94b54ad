// Stand-in for the app's servers: the state in memory (users, books, shelves, comments, orders, messages), seeded from seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All state. Callers hold the monitor of the store (synchronized (store)) around each request. */
final class Store {
    // ---- shapes of seed.json (read with Gson) ----
    static final class Seed {
        User newUser;
        int coinsPerYuan = 100;
        int ticketsPerYuan = 1;
        List<User> authors = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        List<Book> books = new ArrayList<>();
        List<Special> specials = new ArrayList<>();
        List<Module> modules = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<String> trending = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        Map<String, JsonObject> config = new HashMap<>();
        JsonObject appConfig = new JsonObject();
        JsonObject singleAdvertisement = new JsonObject();
        JsonObject moreGame = new JsonObject();
        String appVersion = "1.0.0";
    }

    static final class Label {
        long id;
        String label;
        int labelorder;
    }

    static final class Chapter {
        int index;
        String name;
        long words;
        long price;
    }

    static final class Book {
        long id;
        String name, author, desc = "", guide = "", style = "", music = "";
        int label, type, state, free, version = 1, share, recommend, isnew, publish = 1;
        long price, originalPrice, hot, love, flowers, collections, createtime, updatetime, cryptoId;
        List<Chapter> chapters = new ArrayList<>();
        List<String> content = new ArrayList<>();

        String xml() {
            return String.join("\n", content);
        }

        long words() {
            long w = 0;
            for (Chapter c : chapters) {
                w += c.words;
            }
            return w;
        }

        Chapter chapter(int index) {
            for (Chapter c : chapters) {
                if (c.index == index) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class Special {
        long id, starttime, endtime;
        String title, content;
        List<Long> books = new ArrayList<>();
    }

    static final class Module {
        int id, type, order;
        String name, superscript = "";
        List<Long> books = new ArrayList<>();
        long special;
    }

    static final class Ad {
        long id, book, special;
        int type;
        String title, url = "";
    }

    static final class Comment {
        int id;
        long book;
        String account, context, time;
        long replyTo = -1;
        List<Comment> replies = new ArrayList<>();
    }

    static final class Record {
        int version = 1;
        long lastTime;
        String json = "{\"current\":0,\"path\":[],\"read_flag\":[],\"chapterfirst\":[]}";
    }

    static final class Consume {
        byte type;
        long id, target, time, balance;
        String name;
        int coins, count;
    }

    static final class Order {
        String tradeNo, account, kind, info;
        double money;
        long amount, bookId, time;
        boolean paid;
    }

    /** A published package (app or resources), described to the app by version, md5 and size. */
    static final class Package {
        String version, desc = "";
        boolean forced;
        long time;
        byte[] bytes;
    }

    static final class Message {
        long id, time;
        String account, json;
        int pushType;
        boolean read, delivered, deleted;
    }

    static final class User {
        String account, nickname = "", penname = "", phone = "", password = "", token = "", img = "", openKey = "";
        long money, flowers, throughcard, income, setting;
        int shareRewards;
        boolean authed;
        final Set<Long> bought = new HashSet<>();
        final Map<Long, Set<Integer>> chapters = new HashMap<>();
        final LinkedHashMap<Long, Long> shelf = new LinkedHashMap<>();
        final Set<Long> liked = new HashSet<>();
        final Map<String, Record> records = new HashMap<>();
        final Map<Long, Long> readCounts = new HashMap<>();
        final Map<Long, String> waits = new HashMap<>();
        final List<Consume> consumes = new ArrayList<>();
    }

    // ---- state ----
    final Seed seed;
    final Map<Long, Book> books = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Long> smsSent = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String[]> analysisLogs = new ArrayList<>();
    final List<Map<String, String>> crashLogs = new ArrayList<>();
    /** The newest app package (/AppUpgrade) and resource package (/updateresource); null while none is published. */
    Package app, res;
    /** Cloud config set by a test, in place of the seed's for its key. */
    final Map<String, JsonObject> configs = new HashMap<>();
    /** "http://127.0.0.1:port" of the HTTP roles; set at start. */
    String base = "";
    private final SecureRandom random = new SecureRandom();
    private long nextAccount = 10000001L, nextMessage = 1, nextRecord = 1, nextFid = 1;
    private int nextComment = 1;

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        for (Book b : seed.books) {
            books.put(b.id, b);
        }
        for (User a : seed.authors) {
            User u = new User();
            u.account = a.account;
            u.nickname = a.nickname;
            u.penname = a.penname;
            u.img = "img/avatar/" + a.account + ".png";
            users.put(u.account, u);
        }
        for (Comment c : seed.comments) {
            Comment top = comment(c.book, c.account, c.context, -1);
            for (Comment r : c.replies) {
                comment(c.book, r.account, r.context, top.id);
            }
        }
    }

    // ---- users ----
    User user(String account) {
        return account == null ? null : users.get(account);
    }

    /** The user whose token this is, or null. */
    User authed(String account, String token) {
        User u = user(account);
        return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    User byPhone(String phone) {
        String p = normPhone(phone);
        for (User u : users.values()) {
            if (!p.isEmpty() && p.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User byOpenKey(String key) {
        for (User u : users.values()) {
            if (u.openKey.equals(key)) {
                return u;
            }
        }
        return null;
    }

    static String normPhone(String phone) {
        String p = phone == null ? "" : phone.trim();
        return p.startsWith("+86") ? p.substring(3) : p;
    }

    /** A new user with the seed's starting balances; account null = a new numeric account. */
    User newUser(String nickname, String account) {
        User u = new User();
        u.account = account != null ? account : String.valueOf(nextAccount++);
        u.nickname = nickname == null || nickname.isEmpty() ? seed.newUser.nickname + u.account.substring(Math.max(0, u.account.length() - 4)) : nickname;
        u.money = seed.newUser.money;
        u.flowers = seed.newUser.flowers;
        u.throughcard = seed.newUser.throughcard;
        u.img = "img/avatar/" + u.account + ".png";
        users.put(u.account, u);
        return u;
    }

    String newToken(User u) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        u.token = sb.toString();
        return u.token;
    }

    /** The SMS code form the app sends: 4 to 6 digits. Any such code is accepted. */
    static boolean codeForm(long code) {
        return code >= 1000 && code <= 999999;
    }

    boolean isAuthor(User u) {
        for (Book b : books.values()) {
            if (b.author.equals(u.account)) {
                return true;
            }
        }
        return false;
    }

    String nickname(String account) {
        User u = user(account);
        return u == null ? account : u.nickname;
    }

    // ---- books ----
    Book book(long id) {
        return books.get(id);
    }

    Label label(int id) {
        for (Label l : seed.labels) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    String labelName(Book b) {
        Label l = label(b.label);
        return l == null ? "" : l.label;
    }

    String cover(Book b) {
        return base + "/img/cover/" + b.id + ".png";
    }

    String avatar(String account) {
        User u = user(account);
        return base + "/" + (u == null ? "img/avatar/" + account + ".png" : u.img);
    }

    boolean owns(User u, Book b) {
        return b.free == 1 || b.price <= 0 || u != null && (u.bought.contains(b.id) || u.account.equals(b.author));
    }

    boolean ownsChapter(User u, Book b, Chapter c) {
        return c.price <= 0 || owns(u, b) || u != null && u.chapters.getOrDefault(b.id, new HashSet<>()).contains(c.index);
    }

    int replyCount(long bookId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.book == bookId && c.replyTo < 0) {
                n++;
            }
        }
        return n;
    }

    // ---- money ----
    void consume(User u, int type, long target, String name, long coins, long count) {
        Consume c = new Consume();
        c.type = (byte) type;
        c.id = nextRecord++;
        c.target = target;
        c.name = name;
        c.coins = (int) coins;
        c.count = (int) count;
        c.time = System.currentTimeMillis() / 1000;
        c.balance = u.money;
        u.consumes.add(0, c);
    }

    /** Buys the whole book with coins; false when coins are short. */
    boolean buyBook(User u, Book b) {
        if (owns(u, b)) {
            return true;
        }
        if (u.money < b.price) {
            return false;
        }
        u.money -= b.price;
        u.bought.add(b.id);
        consume(u, 1, b.id, b.name, b.price, 1);
        return true;
    }

    /** Buys chapters from..to with coins at their prices; false when coins are short. */
    boolean buyChapters(User u, Book b, int from, int to) {
        long cost = 0;
        List<Chapter> wanted = new ArrayList<>();
        for (Chapter c : b.chapters) {
            if (c.index >= Math.min(from, to) && c.index <= Math.max(from, to) && !ownsChapter(u, b, c)) {
                cost += c.price;
                wanted.add(c);
            }
        }
        if (u.money < cost) {
            return false;
        }
        u.money -= cost;
        for (Chapter c : wanted) {
            u.chapters.computeIfAbsent(b.id, k -> new HashSet<>()).add(c.index);
        }
        if (!wanted.isEmpty()) {
            consume(u, 2, b.id, b.name, cost, wanted.size());
        }
        return true;
    }

    /** Reward for buying n items from a "sectioncost" list of the config. */
    static long sectionReward(JsonObject cfg, long n) {
        if (cfg == null || !cfg.has("sectioncost")) {
            return 0;
        }
        for (com.google.gson.JsonElement e : cfg.getAsJsonArray("sectioncost")) {
            JsonObject o = e.getAsJsonObject();
            long to = o.get("to").getAsLong();
            if (n >= o.get("from").getAsLong() && (n <= to || to == -1)) {
                return o.get("reward").getAsLong();
            }
        }
        return 0;
    }

    /** Config value for a key; keys not in the data file get the "*" entry (the channel flags). */
    JsonObject config(String key) {
        JsonObject o = configs.containsKey(key) ? configs.get(key) : seed.config.get(key);
        return o != null ? o : seed.config.get("*");
    }

    // ---- orders ----
    Order order(User u, String kind, double money, long amount, long bookId, String info) {
        Order o = new Order();
        o.tradeNo = "SI" + System.currentTimeMillis() + (orders.size() + 1);
        o.account = u.account;
        o.kind = kind;
        o.money = money;
        o.amount = amount;
        o.bookId = bookId;
        o.info = info;
        o.time = System.currentTimeMillis() / 1000;
        orders.put(o.tradeNo, o);
        return o;
    }

    /** Coins for a recharge of money yuan: coinsPerYuan each, plus the tier reward of buy_money_RMB_android. */
    long coinsFor(double money) {
        long coins = (long) (money * seed.coinsPerYuan);
        JsonObject cfg = seed.config.get("buy_money_RMB_android");
        if (cfg != null && cfg.has("cost")) {
            for (com.google.gson.JsonElement e : cfg.getAsJsonArray("cost")) {
                JsonObject o = e.getAsJsonObject();
                long to = o.get("to").getAsLong();
                if (coins >= o.get("from").getAsLong() && (coins <= to || to == -1)) {
                    return coins + (long) (coins * Float.parseFloat(o.get("discount").getAsString()));
                }
            }
        }
        return coins;
    }

    /** Test hook: marks the order paid and credits what it bought. False if unknown or already paid. */
    boolean markPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null || o.paid) {
            return false;
        }
        User u = user(o.account);
        o.paid = true;
        if ("coin".equals(o.kind)) {
            u.money += o.amount;
        } else if ("ticket".equals(o.kind)) {
            u.throughcard += o.amount;
        } else if ("book".equals(o.kind)) {
            u.bought.add(o.bookId);
        }
        return true;
    }

    // ---- comments ----
    Comment comment(long book, String account, String context, long replyTo) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.book = book;
        c.account = account;
        c.context = context;
        c.replyTo = replyTo;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        if (replyTo >= 0) {
            Comment parent = commentById(replyTo);
            if (parent == null) {
                return null;
            }
            c.book = parent.book;
            parent.replies.add(c);
        } else {
            comments.add(0, c);
        }
        return c;
    }

    Comment commentById(long id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    // ---- messages ----
    Message message(String account, String json, int pushType) {
        Message m = new Message();
        m.id = nextMessage++;
        m.account = account;
        m.json = json;
        m.pushType = pushType;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** The user's messages that are not deleted, oldest first. */
    List<Message> messagesOf(String account) {
        List<Message> r = new ArrayList<>();
        for (Message m : messages) {
            if (m.account.equals(account) && !m.deleted) {
                r.add(m);
            }
        }
        return r;
    }

    // ---- uploads ----
    String newFid() {
        return "u" + Long.toHexString(System.currentTimeMillis()) + String.format("%04x", nextFid++);
    }
}
