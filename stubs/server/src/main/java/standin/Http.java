// Stand-in for the app's servers: the HTTP roles (server list, WebSrv, ImageSrv, ClientLogSrv) on one com.sun.net.httpserver port.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Answers every HTTP request the app makes, in the JSON layout its callback parses. */
final class Http {
    private final Store store;
    private final StandInServer server;
    private HttpServer http;

    Http(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** A request: path, merged query and form parameters, raw body and content type. */
    static final class Req {
        String method, path, type = "";
        final Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];

        String get(String k, String d) {
            String v = p.get(k);
            return v == null ? d : v;
        }

        int num(String k, int d) {
            try {
                return Integer.parseInt(get(k, "").trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }

        long lng(String k, long d) {
            try {
                return Long.parseLong(get(k, "").trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    /** A reply: status, content type and bytes. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(JsonElement e) {
            return new Res(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String s) {
            return new Res(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getRawPath();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            q.type = ct == null ? "" : ct;
            parseForm(ex.getRequestURI().getRawQuery(), q.p);
            q.body = readAll(ex.getRequestBody());
            if (q.type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(q.body, StandardCharsets.UTF_8), q.p);
            }
            synchronized (store) {
                res = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(res.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            o.write(buf, 0, n);
        }
        return o.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Res route(Req q) throws IOException {
        String path = q.path;
        switch (path) {
            case "/server/list": return Res.json(serverList());
            // home page and modules
            case "/module/getmodulelist": return Res.json(moduleList());
            case "/module/labellist": return Res.json(labelList(q));
            case "/module/advertisementlist": return Res.json(adList());
            case "/module/getmoduleinfo": return Res.json(moduleInfo(q));
            case "/module/specialadvertisement": return Res.json(specialColumn(q));
            case "/module/modulespecial": return Res.html(specialPage(q));
            case "/module/labelbook": return Res.json(labelBooks(q));
            // search
            case "/module/trendingsearches": return Res.json(trending());
            case "/module/fuzzysearch": return Res.json(fuzzy(q));
            case "/module/searchresult": return Res.json(search(q));
            // book detail
            case "/book/h5/detailv2": return Res.json(detailV2(q));
            case "/module/randombook": return Res.json(randomBooks(q));
            case "/book/h5/getbookdetail": return Res.json(bookDetail(q));
            case "/book/love": return Res.json(love(q));
            // bookshelf
            case "/book/collection/list": return Res.json(collectionList(q));
            case "/book/collection/add": return Res.json(collectionAdd(q, 14008));
            case "/book/collectionlocal/add": return Res.json(collectionAdd(q, 14021));
            // comments
            case "/module/modulebookreply": return Res.json(bookReplies(q));
            case "/module/replyreplylist": return Res.json(replyReplies(q));
            case "/book/reply/new": return Res.json(newReply(q));
            // start-up, styles, third-party login, updates
            case "/book/single/config": return Res.json(appConfig(q));
            case "/book/single/advertisement": return Res.json(singleAd());
            case "/book/style/detail": return Res.json(styleDetail(q));
            case "/weixin/access_token": return Res.json(weixinToken(q));
            // WeChat's open API as WeiXin.requestUserInfo asks it (Constant.weixinApiHost points here)
            case "/sns/userinfo": return Res.json(weixinUserInfo(q));
            case "/AppUpgrade": return Res.json(upgrade(q));
            case "/updateresource": return Res.json(resourceUpdate());
            // the packages those two point at
            case "/download/" + APK: case "/download/" + RES: return download(path.substring(10));
            // WebView pages
            case "/bookhome": case "/booknew": case "/bookhot": case "/bookrecommend": case "/bookh5/index.html":
                return Res.html(rankingPage(path));
            case "/bookdetails": case "/bookh5/detail.html": return Res.html(detailPage(q));
            // ImageSrv
            case "/dir/assign": return Res.json(assign());
            // ClientLogSrv
            case "/analysislog": return Res.json(analysisLog(q));
            case "/clientlog": case "/clientlog/": return crashLog(q);
            default: break;
        }
        if (path.startsWith("/img/")) {
            return new Res(200, "image/png", png(path));
        }
        if (path.matches("/style/[^/]+\\.zip") && styleKnown(path.substring(7, path.length() - 4))) {
            return new Res(200, "application/zip", styleZip(path.substring(7, path.length() - 4)));
        }
        if (path.matches("/204/[^/]*/[^/]*/index\\.html")) {
            JsonObject o = new JsonObject();
            JsonObject game = store.seed.moreGame.deepCopy();
            if (game.has("MoreGameUrl") && game.get("MoreGameUrl").getAsString().startsWith("/")) {
                // the app opens the page as it comes (AdvertisementActivity): a path of ours becomes a full address
                game.addProperty("MoreGameUrl", store.base + game.get("MoreGameUrl").getAsString());
            }
            o.add("GameConfigInfo", game);
            return Res.json(o);
        }
        String name = path.substring(1);
        if ("POST".equals(q.method) && name.matches("u[0-9a-f]+(_1)?")) {
            return Res.json(upload(name, q));
        }
        if (store.uploads.containsKey(name)) {
            return new Res(200, "image/jpeg", store.uploads.get(name));
        }
        return new Res(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- server list ----
    private JsonArray serverList() {
        JsonArray a = new JsonArray();
        int[][] roles = {{0, server.getLoginPort()}, {1, server.getMainPort()}, {3, server.getPushPort()},
                {5, server.getHttpPort()}, {11, server.getHttpPort()}, {23, server.getHttpPort()}};
        for (int[] r : roles) {
            JsonObject o = new JsonObject();
            o.addProperty("type", r[0]);
            o.addProperty("ip", "127.0.0.1");
            o.addProperty("port", r[1]);
            a.add(o);
        }
        return a;
    }

    // ---- book layouts ----
    /** "module book item" of ModuleListCallback / ModuleDetailCallback / search callbacks. */
    private JsonObject item(Store.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("bookid", b.id);
        o.addProperty("name", b.name);
        o.addProperty("author", store.nickname(b.author));
        o.addProperty("type", b.type);
        o.addProperty("state", b.state);
        o.addProperty("bookcover", store.cover(b));
        o.addProperty("hot", (int) b.hot);
        o.addProperty("introduction", b.desc);
        o.addProperty("lable", store.labelName(b));
        o.addProperty("updatetime", b.updatetime);
        o.addProperty("guide", b.guide);
        o.addProperty("money", (int) b.originalPrice);
        o.addProperty("dmoney", (int) b.price);
        o.addProperty("timelimit", b.price < b.originalPrice);
        o.addProperty("chapter", b.chapters.size());
        o.addProperty("parentlabel", store.labelName(b));
        o.addProperty("isnew", b.isnew);
        return o;
    }

    /** "book object" of BookDetailCallback / BookListCallback / CategoryBookListCallback. */
    private JsonObject bookObject(Store.Book b) {
        Store.User a = store.user(b.author);
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("author_account", b.author);
        o.addProperty("author_nickname", store.nickname(b.author));
        o.addProperty("author_cover", store.avatar(b.author));
        o.addProperty("type", b.type);
        o.addProperty("state", b.state);
        o.addProperty("cover", store.cover(b));
        o.addProperty("wxcover", store.cover(b));
        o.addProperty("hot", b.hot);
        o.addProperty("share", b.share);
        o.addProperty("desc", b.desc);
        o.addProperty("label", store.labelName(b));
        o.addProperty("size", b.words());
        o.addProperty("version", b.version);
        o.addProperty("publish", b.publish);
        o.addProperty("love", b.love);
        o.addProperty("reply", store.replyCount(b.id));
        o.addProperty("flowers", b.flowers);
        o.addProperty("collections", b.collections);
        o.addProperty("chapter", b.chapters.size());
        o.addProperty("price", String.valueOf(b.price));
        o.addProperty("updatetime", b.updatetime);
        o.addProperty("createtime", b.createtime);
        o.addProperty("review", 0);
        o.addProperty("reviewtime", 0);
        o.addProperty("reviewaccount", "");
        o.addProperty("chapternum", b.chapters.size());
        o.addProperty("reviewchapter", b.chapters.size());
        o.addProperty("reviewversion", b.version);
        o.addProperty("style", b.style);
        o.addProperty("compress", 0);
        o.addProperty("EncryptPolicy", 0);
        o.addProperty("cryptoid", b.cryptoId);
        o.addProperty("music", b.music);
        o.addProperty("order", (int) b.id);
        o.addProperty("isnew", b.isnew);
        o.addProperty("isonline", 1);
        o.addProperty("sign", 0);
        o.addProperty("signtime", 0L);
        o.addProperty("guide", b.guide);
        o.addProperty("penname", a == null ? "" : a.penname);
        o.addProperty("isshare", 1);
        o.addProperty("recommend", b.recommend);
        return o;
    }

    private List<Store.Book> books(List<Long> ids) {
        List<Store.Book> r = new ArrayList<>();
        for (Long id : ids) {
            Store.Book b = store.book(id);
            if (b != null) {
                r.add(b);
            }
        }
        return r;
    }

    /** The page of list asked for (page is 0-based), and "next page" = page + 1 as the callbacks send back. */
    private static <T> List<T> page(List<T> list, Req q, int defCount) {
        int count = Math.max(1, q.num("count", defCount));
        int from = Math.max(0, q.num("page", 0)) * count;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + count));
    }

    private static int nextPage(Req q) {
        return Math.max(0, q.num("page", 0)) + 1;
    }

    // ---- home page ----
    private Store.Module module(int id) {
        for (Store.Module m : store.seed.modules) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private Store.Special special(long id) {
        for (Store.Special s : store.seed.specials) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private JsonObject moduleList() {
        JsonArray list = new JsonArray();
        for (Store.Module m : store.seed.modules) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("module_name", m.name);
            o.addProperty("module_superscript", m.superscript);
            o.addProperty("module_cover", store.base + "/img/module/" + m.id + ".png");
            o.addProperty("module_type", m.type);
            o.addProperty("module_order", m.order);
            for (String f : new String[]{"label", "new", "price", "discount", "hot", "time"}) {
                o.addProperty("module_show_" + f, 1);
            }
            if (m.type == 1) {
                JsonArray a = new JsonArray();
                for (Store.Book b : books(m.books)) {
                    a.add(item(b));
                }
                o.add("modulebook", a);
            } else if (m.type == 0) {
                JsonArray a = new JsonArray();
                int order = 0;
                for (Store.Book b : books(m.books)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", b.id);
                    p.addProperty("home_id", m.id);
                    p.addProperty("module_cover", store.cover(b));
                    p.addProperty("book_id", b.id);
                    p.addProperty("shelves_time", b.updatetime);
                    p.addProperty("shelves", 1);
                    p.addProperty("order", order++);
                    p.addProperty("time", b.updatetime);
                    p.addProperty("isnew", b.isnew);
                    a.add(p);
                }
                o.add("modulepicture", a);
            } else if (m.type == 2 && special(m.special) != null) {
                Store.Special s = special(m.special);
                JsonObject p = new JsonObject();
                p.addProperty("id", s.id);
                p.addProperty("home_id", m.id);
                p.addProperty("cover", store.base + "/img/special/" + s.id + ".png");
                p.addProperty("title", s.title);
                o.add("modulespecial", p);
            }
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("modulelist", list);
        return r;
    }

    private JsonObject labelList(Req q) {
        List<Store.Label> labels = new ArrayList<>(store.seed.labels);
        labels.sort((a, b) -> Integer.compare(a.labelorder, b.labelorder));
        JsonArray a = new JsonArray();
        // count -1 (CategoryActivity) asks for every label
        for (Store.Label l : q.num("count", 8) < 0 ? labels : page(labels, q, 8)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("cover", store.base + "/img/label/" + l.id + ".png");
            o.addProperty("label", l.label);
            o.addProperty("labelorder", l.labelorder);
            o.addProperty("shelves", 1);
            a.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("labels", a);
        return r;
    }

    private JsonObject adList() {
        JsonArray a = new JsonArray();
        for (Store.Ad ad : store.seed.ads) {
            Store.Book b = store.book(ad.book);
            JsonObject o = new JsonObject();
            o.addProperty("id", ad.id);
            o.addProperty("contentid", ad.type == 8 ? ad.special : ad.book);
            o.addProperty("url", ad.type == 3 && b != null ? store.base + "/bookdetails?id=" + b.id + "&ostype=1"
                    : ad.type == 8 ? store.base + "/module/modulespecial?specialid=" + ad.special : store.base + ad.url);
            o.addProperty("image", store.base + "/img/ad/" + ad.id + ".png");
            o.addProperty("type", ad.type);
            o.addProperty("bookid", b == null ? "" : String.valueOf(b.id));
            o.addProperty("title", ad.title);
            o.addProperty("bookname", b == null ? "" : b.name);
            o.addProperty("bookcover", b == null ? "" : store.cover(b));
            o.addProperty("account", b == null ? "" : b.author);
            o.addProperty("cryptoid", b == null ? 0 : b.cryptoId);
            o.addProperty("compress", 0);
            if (b != null) {
                o.addProperty("chapter", 1);
            }
            a.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("advertisementlist", a);
        r.addProperty("encrypt_policy", 0);
        return r;
    }

    private JsonObject moduleHeader(Store.Module m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("module_name", m.name);
        o.addProperty("module_superscript", m.superscript);
        o.addProperty("module_cover", store.base + "/img/module/" + m.id + ".png");
        o.addProperty("module_type", m.type);
        o.addProperty("module_order", m.order);
        for (String f : new String[]{"label", "new", "price", "discount", "hot", "time"}) {
            o.addProperty("module_inner_show_" + f, 1);
        }
        return o;
    }

    private JsonObject moduleInfo(Req q) {
        Store.Module m = module(q.num("homeid", -1));
        JsonObject r = new JsonObject();
        if (m == null) {
            r.addProperty("result", false);
            return r;
        }
        r.addProperty("page", nextPage(q));
        r.add("modulehome", moduleHeader(m));
        if (m.type == 2) {
            List<Store.Special> specials = new ArrayList<>();
            for (Store.Special s : store.seed.specials) {
                if (s.id == m.special) {
                    specials.add(s);
                }
            }
            r.addProperty("infocount", specials.size());
            JsonArray a = new JsonArray();
            for (Store.Special s : page(specials, q, 7)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("home_id", m.id);
                o.addProperty("cover", store.base + "/img/special/" + s.id + ".png");
                o.addProperty("starttime", s.starttime);
                o.addProperty("endtime", s.endtime);
                o.addProperty("order", s.id);
                o.addProperty("specialstate", 1);
                o.addProperty("title", s.title);
                o.addProperty("parentlabel", m.name);
                a.add(o);
            }
            r.add("modulespecial", a);
        } else {
            List<Store.Book> list = books(m.books);
            r.addProperty("infocount", list.size());
            JsonArray a = new JsonArray();
            for (Store.Book b : page(list, q, 7)) {
                a.add(item(b));
            }
            r.add("booklist", a);
        }
        return r;
    }

    private JsonObject specialColumn(Req q) {
        Store.Special s = special(q.lng("contentid", -1));
        JsonObject r = new JsonObject();
        if (s == null) {
            r.addProperty("result", false);
            return r;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", q.lng("advertisementid", s.id));
        info.addProperty("image", store.base + "/img/special/" + s.id + ".png");
        info.addProperty("content", s.content);
        info.addProperty("time", s.starttime);
        r.add("advertisementinfo", info);
        List<Store.Book> list = books(s.books);
        r.addProperty("page", nextPage(q));
        r.addProperty("bookcount", list.size());
        JsonArray a = new JsonArray();
        int order = 0;
        for (Store.Book b : page(list, q, 10)) {
            JsonObject o = item(b);
            o.addProperty("homeid", s.id);
            o.addProperty("bookorder", order++);
            a.add(o);
        }
        r.add("advertisementbooks", a);
        return r;
    }

    private JsonObject labelBooks(Req q) {
        int parent = q.num("parentid", 0);
        List<Store.Book> list = new ArrayList<>();
        for (Store.Book b : store.books.values()) {
            if (parent == -1 ? b.free == 1 : parent == 0 || b.label == parent) {
                list.add(b);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("page", nextPage(q));
        r.addProperty("bookcount", list.size());
        List<Store.Book> part = page(list, q, 20);
        if (!part.isEmpty()) {
            JsonArray a = new JsonArray();
            for (Store.Book b : part) {
                a.add(bookObject(b));
            }
            r.add("booklist", a);
        }
        return r;
    }

    // ---- search ----
    private JsonObject trending() {
        JsonArray a = new JsonArray();
        for (String k : store.seed.trending) {
            a.add(k);
        }
        JsonObject r = new JsonObject();
        r.add("keywords", a);
        return r;
    }

    /** 0 = the keyword hits the author, 1 = the name, 2 = both, -1 = neither. */
    private int hit(Store.Book b, String kw) {
        if (kw.isEmpty()) {
            return -1;
        }
        boolean byAuthor = store.nickname(b.author).contains(kw);
        boolean byName = b.name.contains(kw);
        return byAuthor && byName ? 2 : byName ? 1 : byAuthor ? 0 : -1;
    }

    private JsonObject fuzzy(Req q) {
        String kw = q.get("keyword", "").trim();
        JsonArray a = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Store.Book b : store.books.values()) {
            int h = hit(b, kw);
            if (h == 1 || h == 2) {
                a.add(keyword(b.name, 1, b.id));
            }
            String author = store.nickname(b.author);
            if ((h == 0 || h == 2) && !seen.contains(author)) {
                seen.add(author);
                a.add(keyword(author, 0, b.id));
            }
        }
        JsonObject r = new JsonObject();
        r.add("nameinfo", a);
        return r;
    }

    private static JsonObject keyword(String k, int type, long bookId) {
        JsonObject o = new JsonObject();
        o.addProperty("keyword", k);
        o.addProperty("keywordtype", type);
        o.addProperty("bookid", bookId);
        return o;
    }

    private JsonObject search(Req q) {
        String kw = q.get("keyword", "").trim();
        int type = q.num("keywordtype", -1);
        List<Store.Book> list = new ArrayList<>();
        List<Integer> hits = new ArrayList<>();
        for (Store.Book b : store.books.values()) {
            int h = hit(b, kw);
            if (h >= 0 && (type < 0 || type == 2 || h == 2 || h == type)) {
                list.add(b);
                hits.add(h);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("page", nextPage(q));
        r.addProperty("bookcount", list.size());
        List<Store.Book> part = page(list, q, 20);
        if (!part.isEmpty()) {
            JsonArray a = new JsonArray();
            for (Store.Book b : part) {
                JsonObject o = item(b);
                o.addProperty("homeid", 0);
                o.addProperty("keywordtype", hits.get(list.indexOf(b)));
                a.add(o);
            }
            r.add("booklist", a);
        }
        return r;
    }

    // ---- book detail ----
    private Store.Book bookParam(Req q, String... keys) {
        for (String k : keys) {
            Store.Book b = store.book(q.lng(k, -1));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private JsonObject detailV2(Req q) {
        Store.Book b = bookParam(q, "id", "bookid");
        JsonObject r = new JsonObject();
        if (b == null) {
            r.addProperty("result", false);
            return r;
        }
        r.addProperty("basepath", store.base);
        r.add("book", bookObject(b));
        r.addProperty("dmoney", (double) b.price);
        r.addProperty("money", (double) b.originalPrice);
        r.addProperty("time_limit", b.price < b.originalPrice);
        r.addProperty("updatetime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(b.updatetime * 1000)));
        r.addProperty("words", (int) b.words());
        return r;
    }

    private JsonObject randomBooks(Req q) {
        long id = q.lng("bookid", q.lng("id", -1));
        List<Store.Book> others = new ArrayList<>();
        for (Store.Book b : store.books.values()) {
            if (b.id != id) {
                others.add(b);
            }
        }
        Collections.shuffle(others);
        JsonArray a = new JsonArray();
        for (Store.Book b : others.subList(0, Math.min(3, others.size()))) {
            a.add(bookObject(b));
        }
        JsonObject r = new JsonObject();
        r.add("booklist", a);
        return r;
    }

    private JsonObject bookDetail(Req q) {
        Store.Book b = bookParam(q, "id");
        JsonObject r = new JsonObject();
        r.addProperty("result", b != null);
        r.addProperty("error", b == null ? "no such book" : "");
        JsonObject d = new JsonObject();
        if (b != null) {
            d.addProperty("wxcover", store.cover(b));
            d.addProperty("guide", b.guide);
        }
        r.addProperty("detail", d.toString());
        return r;
    }

    private static JsonObject result(boolean ok, int err) {
        JsonObject r = new JsonObject();
        r.addProperty("result", ok);
        r.addProperty("err", err);
        return r;
    }

    /** err for a request whose account/token does not match a logged-in user. */
    static final int ERR_NOT_LOGGED_IN = 14001;

    private JsonObject love(Req q) {
        Store.User u = store.authed(q.get("account", ""), q.get("token", ""));
        Store.Book b = bookParam(q, "book_id");
        if (u == null) {
            return result(false, ERR_NOT_LOGGED_IN);
        }
        if (b == null) {
            return result(false, 14024);
        }
        if (!u.liked.add(b.id)) {
            return result(true, 14025);
        }
        b.love++;
        return result(true, 14000);
    }

    // ---- bookshelf ----
    private JsonObject collectionList(Req q) {
        Store.User u = store.authed(q.get("account", ""), q.get("token", ""));
        if (u == null) {
            JsonObject r = result(false, ERR_NOT_LOGGED_IN);
            r.addProperty("count", 0);
            return r;
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, Long> e : u.shelf.entrySet()) {
            Store.Book b = store.book(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            o.addProperty("cover", store.cover(b));
            o.addProperty("chapter", b.chapters.size());
            o.addProperty("updatetime", b.updatetime);
            o.addProperty("author", b.author);
            o.addProperty("encrypt_id", b.cryptoId);
            o.addProperty("compress", 0);
            o.addProperty("encrypt_policy", 0);
            a.add(o);
        }
        JsonObject r = result(true, 14006);
        r.addProperty("count", a.size());
        r.add("data", a);
        return r;
    }

    private JsonObject collectionAdd(Req q, int okErr) {
        Store.User u = store.authed(q.get("account", ""), q.get("token", ""));
        if (u == null) {
            return result(false, ERR_NOT_LOGGED_IN);
        }
        JsonArray data;
        try {
            data = new JsonParser().parse(q.get("data", "{}")).getAsJsonObject().getAsJsonArray("data");
        } catch (Exception e) {
            return result(false, 14007);
        }
        if (data == null) {
            return result(false, 14007);
        }
        for (JsonElement e : data) {
            JsonObject o = e.getAsJsonObject();
            long id;
            try {
                id = Long.parseLong(o.get("book_id").getAsString().trim());
            } catch (Exception ex) {
                continue;
            }
            Store.Book b = store.book(id);
            if (b == null) {
                continue;
            }
            boolean add = !o.has("state") || !"0".equals(o.get("state").getAsString());
            if (add && !u.shelf.containsKey(id)) {
                u.shelf.put(id, System.currentTimeMillis());
                b.collections++;
            } else if (!add && u.shelf.remove(id) != null) {
                b.collections--;
            }
        }
        return result(true, okErr);
    }

    // ---- comments ----
    private JsonObject subReply(Store.Comment c, long parent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("account", c.account);
        o.addProperty("nickname", store.nickname(c.account));
        o.addProperty("cover", store.avatar(c.account));
        o.addProperty("context", c.context);
        o.addProperty("createtime", c.time);
        o.addProperty("reply_id", parent);
        return o;
    }

    private JsonObject bookReplies(Req q) {
        long bookId = q.lng("bookid", q.lng("id", -1));
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments) {
            if (c.book == bookId && c.replyTo < 0) {
                list.add(c);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Comment c : page(list, q, 20)) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", c.id);
            o.addProperty("BookID", c.book);
            o.addProperty("Account", c.account);
            o.addProperty("NickName", store.nickname(c.account));
            o.addProperty("Cover", store.avatar(c.account));
            o.addProperty("ReplyAccount", "");
            o.addProperty("ReplyNickName", "");
            o.addProperty("ReplyCover", "");
            o.addProperty("Context", c.context);
            o.addProperty("CreateTime", c.time);
            JsonArray rr = new JsonArray();
            for (Store.Comment r : c.replies) {
                rr.add(subReply(r, c.id));
            }
            o.add("ReplyReply", rr);
            a.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Page", nextPage(q));
        r.addProperty("ReplyCount", list.size());
        r.add("reply", a);
        return r;
    }

    private JsonObject replyReplies(Req q) {
        Store.Comment c = store.commentById(q.lng("replyid", -1));
        List<Store.Comment> list = c == null ? new ArrayList<>() : c.replies;
        JsonArray a = new JsonArray();
        for (Store.Comment r : page(list, q, 20)) {
            a.add(subReply(r, c.id));
        }
        JsonObject r = new JsonObject();
        r.addProperty("page", nextPage(q));
        r.addProperty("replycount", list.size());
        r.add("replys", a);
        return r;
    }

    private JsonObject newReply(Req q) {
        Store.User u = store.authed(q.get("account", ""), q.get("token", ""));
        if (u == null) {
            return result(false, ERR_NOT_LOGGED_IN);
        }
        Store.Book b = bookParam(q, "book_id");
        String text = q.get("context", "").trim();
        if (b == null || text.isEmpty()) {
            return result(false, 14003);
        }
        long to = q.lng("reply_id", -1);
        Store.Comment c = store.comment(b.id, u.account, text, to);
        return c == null ? result(false, 14003) : result(true, 14002);
    }

    // ---- start-up, styles, updates ----
    private JsonObject appConfig(Req q) {
        JsonObject r = new JsonObject();
        boolean ok = "app_config".equals(q.get("key", ""));
        r.addProperty("result", ok);
        r.addProperty("value", ok ? store.seed.appConfig.toString() : "");
        return r;
    }

    private JsonObject singleAd() {
        Store.Book b = store.book(store.seed.singleAdvertisement.has("book") ? store.seed.singleAdvertisement.get("book").getAsLong() : -1);
        JsonObject r = new JsonObject();
        r.addProperty("img", b == null ? "" : store.cover(b));
        r.addProperty("url", b == null ? "" : store.base + "/bookdetails?id=" + b.id + "&ostype=1");
        return r;
    }

    /** A book's style name gets the ImageSrv path of its package (desc {"android": path}); other names "no such style". */
    private JsonObject styleDetail(Req q) {
        String name = q.get("name", "");
        JsonObject r = new JsonObject();
        r.addProperty("result", styleKnown(name));
        r.addProperty("err", styleKnown(name) ? "" : "no such style");
        JsonObject desc = new JsonObject();
        desc.addProperty("android", "style/" + name + ".zip");
        r.addProperty("desc", styleKnown(name) ? desc.toString() : "");
        return r;
    }

    private boolean styleKnown(String name) {
        for (Store.Book b : store.books.values()) {
            if (!b.style.isEmpty() && b.style.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A style package as PreReadStoryActivity.parseStyle reads it: style.txt (text, button, end and wait colours) and the
     * background, text-frame and button pictures, plain placeholder PNGs.
     */
    private byte[] styleZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("style.txt"));
            zip.write(("{\"text\":{\"fontcolor\":\"#1e3c5a\",\"chaptercolor\":\"#24c8e0\",\"chapterwidth\":120,\"chapterheight\":30},"
                    + "\"button\":{\"fontcolor\":\"#fff0c8\"},\"end\":{\"fontcolor\":\"#fff0c8\"},\"wait\":{\"fontcolor\":\"#888888\"}}")
                    .getBytes(StandardCharsets.UTF_8));
            for (String picture : new String[]{"bg.jpg", "qianjing@2x.png", "wenzibg@2x.9.png", "btn_dis@3x.png", "btn_hover@3x.png",
                    "btn_nor@3x.png", "btn_dis_1@3x.png", "btn_hover_1@3x.png", "btn_nor_1@3x.png", "jbmb@2x.9.png", "chonglai@2x.png",
                    "zj_zstl@2x.png", "zj_zstr.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(picture));
                zip.write(png(name + "/" + picture));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The web server's WeChat code exchange: signature must be the MD5 of "code-ostype-osver-appver-pid"
     * (net.RSAHelper.getSession); the code then maps to a stable open id.
     */
    private JsonObject weixinToken(Req q) {
        String code = q.get("code", "");
        String signed = code + "-" + q.get("ostype", "") + "-" + q.get("osver", "") + "-" + q.get("appver", "") + "-" + q.get("pid", "");
        JsonObject r = new JsonObject();
        if (code.isEmpty() || !md5(signed).equals(q.get("signature", ""))) {
            r.addProperty("errcode", code.isEmpty() ? "40029" : "40001");
            r.addProperty("errmsg", code.isEmpty() ? "invalid code" : "invalid signature");
            return r;
        }
        r.addProperty("access_token", "wxat-" + code);
        r.addProperty("expires_in", "7200");
        r.addProperty("refresh_token", "wxrt-" + code);
        r.addProperty("openid", "wxopen-" + code);
        r.addProperty("scope", "snsapi_userinfo");
        r.addProperty("unionid", "wxunion-" + code);
        return r;
    }

    /** The profile of the WeChat user a token of weixinToken belongs to; other tokens get WeChat's error form. */
    private JsonObject weixinUserInfo(Req q) {
        String token = q.get("access_token", "");
        String code = token.startsWith("wxat-") ? token.substring(5) : "";
        JsonObject r = new JsonObject();
        if (code.isEmpty() || !q.get("openid", "").equals("wxopen-" + code)) {
            r.addProperty("errcode", 40001);
            r.addProperty("errmsg", "invalid credential");
            return r;
        }
        // Only openid, nickname, sex, headimgurl and unionid come back, while WeChat's own
        // userinfo answer also carries province, city, country and privilege; any token of the
        // form wxat- plus a code passes here when openid matches, whereas WeChat checks that the
        // token was issued and has not expired.
        r.addProperty("openid", "wxopen-" + code);
        r.addProperty("nickname", "微信用户" + code);
        r.addProperty("sex", 1);
        r.addProperty("headimgurl", store.base + "/img/avatar/wx-" + code + ".png");
        r.addProperty("unionid", "wxunion-" + code);
        return r;
    }

    static final String APK = "shucheng.apk", RES = "res.zip";

    /** "1.2.3" -> 123, as the app's UpdateChecker.versionToInt counts. */
    private static int versionNum(String v) {
        String d = v.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /**
     * The published package when it is newer than the asking app's appversion; otherwise path is null and version is
     * the seed's appVersion.
     */
    private JsonObject upgrade(Req q) {
        Store.Package p = store.app;
        boolean newer = p != null && versionNum(p.version) > versionNum(q.get("appversion", ""));
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        if (newer) {
            r.addProperty("path", store.base + "/download/" + APK);
        } else {
            r.add("path", JsonNull.INSTANCE);
        }
        r.addProperty("desc", newer ? p.desc : "");
        r.addProperty("forced", newer && p.forced);
        r.addProperty("md5", newer ? md5(p.bytes) : "");
        r.addProperty("size", newer ? p.bytes.length : 0L);
        r.addProperty("time", newer ? p.time : 0L);
        r.addProperty("version", newer ? p.version : store.seed.appVersion);
        return r;
    }

    /** The published resource package (the app compares its version with its own); success false while none is. */
    private JsonObject resourceUpdate() {
        Store.Package p = store.res;
        JsonObject r = new JsonObject();
        r.addProperty("success", p != null);
        if (p == null) {
            r.add("path", JsonNull.INSTANCE);
            return r;
        }
        r.addProperty("path", store.base + "/download/" + RES);
        r.addProperty("version", p.version);
        r.addProperty("md5", md5(p.bytes));
        return r;
    }

    private Res download(String name) {
        Store.Package p = APK.equals(name) ? store.app : store.res;
        return p == null ? new Res(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                : new Res(200, "application/octet-stream", p.bytes);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- WebView pages (jsbridge handlers of the app) ----
    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title>"
                + "<script>function call(n,d){if(window.WebViewJavascriptBridge){WebViewJavascriptBridge.callHandler(n,JSON.stringify(d),function(r){});}}</script>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private String bookLink(Store.Book b) {
        JsonObject d = new JsonObject();
        d.addProperty("url", store.base + "/bookdetails?id=" + b.id + "&ostype=1");
        d.addProperty("bookid", String.valueOf(b.id));
        d.addProperty("bookname", b.name);
        d.addProperty("bookcover", store.cover(b));
        d.addProperty("account", b.author);
        d.addProperty("cryptoid", b.cryptoId);
        d.addProperty("compress", 0);
        d.addProperty("chapter", 1);
        d.addProperty("encrypt_policy", 0);
        return "<li><a href='javascript:void(0)' onclick='call(\"gotoBookDetails\"," + esc(d.toString()) + ")'>"
                + esc(b.name) + "</a> " + esc(store.nickname(b.author)) + " 热度" + b.hot + "</li>";
    }

    private String rankingPage(String path) {
        List<Store.Book> list = new ArrayList<>(store.books.values());
        if (path.equals("/bookhot")) {
            list.sort((a, b) -> Long.compare(b.hot, a.hot));
        } else if (path.equals("/booknew")) {
            list.sort((a, b) -> Long.compare(b.updatetime, a.updatetime));
        } else if (path.equals("/bookrecommend")) {
            list.removeIf(b -> b.recommend == 0);
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (Store.Book b : list) {
            sb.append(bookLink(b));
        }
        return page("书城", sb.append("</ul>").toString());
    }

    private String detailPage(Req q) {
        Store.Book b = bookParam(q, "id");
        if (b == null) {
            return page("书籍不存在", "");
        }
        String id = "{\"bookid\":\"" + b.id + "\",\"bookname\":\"" + b.name + "\"}";
        return page(b.name, "<p>" + esc(store.nickname(b.author)) + " 著</p><p>" + esc(b.desc) + "</p>"
                + "<p>点赞 " + b.love + " · 鲜花 " + b.flowers + " · 评论 " + store.replyCount(b.id) + "</p>"
                + "<button onclick='call(\"gotoChapter\"," + esc(id) + ")'>目录</button>"
                + "<button onclick='call(\"gotoBookLove\"," + esc(id) + ")'>点赞</button>"
                + "<button onclick='call(\"gotoTip\"," + esc(id) + ")'>打赏</button>"
                + "<button onclick='call(\"gotoBookReply\"," + esc(id) + ")'>评论</button>");
    }

    private String specialPage(Req q) {
        Store.Special s = special(q.lng("specialid", -1));
        if (s == null) {
            return page("专题不存在", "");
        }
        StringBuilder sb = new StringBuilder(s.content).append("<ul>");
        for (Store.Book b : books(s.books)) {
            sb.append(bookLink(b));
        }
        return page(s.title, sb.append("</ul>").toString());
    }

    // ---- ImageSrv ----
    private JsonObject assign() {
        JsonObject r = new JsonObject();
        r.addProperty("count", 2);
        r.addProperty("fid", store.newFid());
        r.addProperty("url", "127.0.0.1:" + server.getHttpPort());
        r.addProperty("publicUrl", "127.0.0.1:" + server.getHttpPort());
        return r;
    }

    private JsonObject upload(String name, Req q) {
        byte[] file = multipart(q).get("uploadfile");
        JsonObject r = new JsonObject();
        if (file == null) {
            r.addProperty("code", 1);
            r.addProperty("errcode", "1");
            r.addProperty("size", 0);
            return r;
        }
        store.uploads.put(name, file);
        r.addProperty("code", 0);
        r.addProperty("errcode", "0");
        r.addProperty("fid", name);
        r.addProperty("name", name);
        r.addProperty("size", file.length);
        return r;
    }

    /** Parts of a multipart/form-data body by field name (the app's boundary is "*****"). */
    static Map<String, byte[]> multipart(Req q) {
        Map<String, byte[]> parts = new HashMap<>();
        int bi = q.type.indexOf("boundary=");
        if (bi < 0) {
            return parts;
        }
        byte[] delim = ("--" + q.type.substring(bi + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = q.body;
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(b, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                int ni = head.indexOf("name=\"");
                if (ni >= 0) {
                    String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
                    int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                    byte[] v = new byte[end - (headEnd + 4)];
                    System.arraycopy(b, headEnd + 4, v, 0, v.length);
                    parts.put(name, v);
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (b[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small solid PNG whose colour follows the path, for covers, avatars, ads and labels. */
    static byte[] png(String path) throws IOException {
        int w = 60, h = 80, c = path.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (c >> 16 | 0x40);
                raw[row + 2 + x * 3] = (byte) (c >> 8 | 0x40);
                raw[row + 3 + x * 3] = (byte) (c | 0x40);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", new Codec.Out().i32(w).i32(h).i8(8).i8(2).i8(0).i8(0).i8(0).bytes());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.write(new Codec.Out().i32(data.length).bytes());
        o.write(t);
        o.write(data);
        o.write(new Codec.Out().i32((int) crc.getValue()).bytes());
    }

    // ---- ClientLogSrv ----
    private JsonObject analysisLog(Req q) {
        store.analysisLogs.add(new String[]{q.get("type", ""), q.get("data", "")});
        return result(true, 0);
    }

    private Res crashLog(Req q) {
        Map<String, String> entry = new HashMap<>();
        for (Map.Entry<String, byte[]> e : multipart(q).entrySet()) {
            entry.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        if (entry.isEmpty()) {
            return new Res(400, "text/plain", "no parts".getBytes(StandardCharsets.UTF_8));
        }
        store.crashLogs.add(entry);
        return new Res(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }
}
