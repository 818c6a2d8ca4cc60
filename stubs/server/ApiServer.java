package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The replacement of the app's server (stand-in, not the real service): one small HTTP server on
 * 127.0.0.1 that serves the main host's paths (/user, /book, /pay, /weixin, /alipay, /portal,
 * /search), the secondary host's media/api.go actions, the sign-in web endpoints that the
 * WeChat and Weibo stand-ins use, and the payment stand-ins' paid reports. Books come from
 * stubs/server/books.json and chapters.txt; users, purchases and orders live in memory. Every JSON
 * reply is the app's envelope {"status":{"code","message"},"data","systemDate"}.
 */
public class ApiServer implements HttpHandler {

    private static ApiServer shared;

    final Library library;
    final Accounts accounts;
    final Pages pages;
    private HttpServer http;
    private String url;

    ApiServer(File dataDir) throws IOException {
        library = new Library(dataDir);
        accounts = new Accounts(this);
        pages = new Pages(this);
    }

    /**
     * Starts the server once (data from stubs/server/ under the working directory) and points
     * the app's hosts and the sign-in web endpoints at it.
     */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                ApiServer server = new ApiServer(new File(System.getProperty("user.dir"), "stubs/server"));
                server.start();
                shared = server;
            } catch (IOException e) {
                throw new IllegalStateException("API replacement did not start", e);
            }
            System.setProperty("reader.baseUrl", shared.url);
            System.setProperty("reader.secondaryBaseUrl", shared.url);
            System.setProperty("reader.wechatApiUrl", shared.url);
            System.setProperty("reader.weiboApiUrl", shared.url);
            System.setProperty("reader.coverUrl", shared.url);
        }
        return shared;
    }

    void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    // ---- test-only: what a phone or a test's own call would do ----

    /** The last SMS code sent to this mobile, as the phone would receive it (null if none). */
    public String lastSmsCode(String mobile) {
        return accounts.smsCodes.get(mobile);
    }

    /** Sets the user's recharged diamonds and clears the bonus diamonds. */
    public void setMoney(String token, long money) {
        synchronized (accounts) {
            Accounts.User user = accounts.byToken(token);
            user.money = money;
            user.virtualMoney = 0;
        }
    }

    /** The user's whole balance (recharged plus bonus diamonds). */
    public long balance(String token) {
        synchronized (accounts) {
            return accounts.byToken(token).balance();
        }
    }

    /** The push registration id that the user's device reported (null if none). */
    public String registrationId(String token) {
        synchronized (accounts) {
            return accounts.byToken(token).registrationId;
        }
    }

    /** Sets the latest app version that the sidebar compares with the app's own. */
    public void setLatestVersion(String version) {
        library.latestVersion = version;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            // a password is taken from a form body only, never from a URL
            params.remove("password");
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Reply reply = route(path, params);
            byte[] body = reply.body;
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.httpCode, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = envelope(500, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }
    }

    Reply route(String path, Map<String, String> p) throws IOException {
        String token = p.get("token");
        if (path.endsWith("/media/api.go")) {
            return json(media(p.get("action"), token, p));
        }
        if (path.startsWith("/user/") || path.startsWith("/pay/") || path.startsWith("/weixin/")
                || path.startsWith("/alipay/") || path.startsWith("/notify/")) {
            if ("/user/findUserAccountLog.go".equals(path)) {
                return html(pages.accountLog(token, p.get("type")));
            }
            return json(accounts.handle(path, token, p));
        }
        if (path.startsWith("/book/")) {
            if ("/book/readThrough.go".equals(path)) {
                return html(pages.readThrough(p.get("bookId")));
            }
            return json(library.handle(path, accounts.byToken(token), p, this));
        }
        if ("/portal/portalIndex.go".equals(path)) {
            return html(pages.portal());
        }
        if ("/portal/rankList.go".equals(path)) {
            return html(pages.rankList());
        }
        if ("/portal/categoryIndex.go".equals(path)) {
            return html(pages.categories());
        }
        if ("/search/search.go".equals(path)) {
            return html(pages.search(p.get("searchText")));
        }
        if ("/search/searchIndex.go".equals(path)) {
            return html(pages.searchIndex());
        }
        if (path.startsWith("/sns/") || path.equals("/2/users/show.json")) {
            JSONObject answer = accounts.signInWeb(path, p);
            return new Reply(answer.containsKey("errcode") ? 400 : 200, "application/json; charset=utf-8",
                    answer.toJSONString());
        }
        if (path.startsWith("/cover/") || path.startsWith("/upload/cover/") || path.startsWith("/logo/")) {
            File file = new File(library.dir, path.startsWith("/logo/") ? "logo.png" : "cover.png");
            return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
        }
        return new Reply(404, "application/json; charset=utf-8", envelope(404, "没有这个接口", null));
    }

    /** The secondary host's actions. */
    Result media(String action, String token, Map<String, String> p) {
        if ("getMedia".equals(action) || "getAdFlagByBookId".equals(action)) {
            return library.media(action, p.get("bookId"), this);
        }
        return accounts.action(action, token, p);
    }

    /** A reply's status code, message and data; code 0 is success. */
    static class Result {
        final int code;
        final String message;
        final Object data;

        Result(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        static Result ok(Object data) {
            return new Result(0, "成功", data);
        }

        static Result fail(int code, String message) {
            return new Result(code, message, null);
        }
    }

    static class Reply {
        final int httpCode;
        final String type;
        final byte[] body;

        Reply(int httpCode, String type, byte[] body) {
            this.httpCode = httpCode;
            this.type = type;
            this.body = body;
        }

        Reply(int httpCode, String type, String body) {
            this(httpCode, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static Reply json(Result result) {
        return new Reply(200, "application/json; charset=utf-8", envelope(result.code, result.message, result.data));
    }

    static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    static String envelope(int code, String message, Object data) {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("message", message);
        JSONObject envelope = new JSONObject();
        envelope.put("status", status);
        envelope.put("data", data);
        envelope.put("systemDate", millis());
        return JSON.toJSONString(envelope);
    }

    /** Query or form pairs; the empty first pair the app sends ("?&a=b") is skipped. */
    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.isEmpty()) {
                continue;
            }
            params.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static final SecureRandom random = new SecureRandom();

    /** Letters and digits only: the app's parameter parser cuts at '=' and '&'. */
    static String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wall-clock time; under Robolectric, System.currentTimeMillis() in the classes it loads reads its own clock. */
    static long millis() {
        return new Date().getTime();
    }

    /** Adds the reply's date fields as text: currentDate and systemDate. */
    static JSONObject dated(JSONObject data) {
        data.put("currentDate", now());
        data.put("systemDate", String.valueOf(millis()));
        return data;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
