package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own servers (www/mobile/Download/software/cdn/qid.studyhub.example, the
 * other *.example hosts the code names, and the CC video hosts' info and file downloads). One
 * HttpServer on 127.0.0.1:80 answers every host; stubs/hosts maps the host names to 127.0.0.1 and
 * surefire passes it as -Djdk.net.hosts.file. Data: plain JSON files in stubs/data (accounts,
 * news, courses, topics, misc); what the app posts is kept in memory and returned on later reads.
 * Resource.zip and everstarversion.xml come from src/main/assets/Resource.zip.
 *
 * Tests: call {@code StubServer.start()} in @BeforeClass (idempotent, one server per JVM) and
 * {@code StubServer.reset()} before each test (reloads the data, forgets everything posted).
 * Test-only calls, which nothing in the app can reach: {@link #grantVip(String)},
 * {@link #markPaid(String)} (an order made through /xtk/prices/{id}/ok.do), {@link #publishApk},
 * {@link #publishResourceVersion(String)}, {@link #failVideo(String, int)},
 * {@link #holdVideo(String)} / {@link #releaseVideo(String)} (a transfer that stays under way),
 * {@link #orders()} and {@link #posts(String)} (the forms posted to a path). The https://
 * addresses are served on 443 with stubs/data/stub-tls.p12, which start() makes this JVM trust.
 * The account in stubs/data/accounts.json is 13800000001 / 123456; VIP or paid status is never
 * granted by the server itself.
 *
 * Reply conventions: www.* endpoints answer JSON with "code":1 on success (0 or another number
 * otherwise); /mobileUser/* endpoints answer "code":"200" on success; synans.do answers
 * {"ret":"true"}; plain id lists are comma separated. Login and register (/mobileUser/login.do,
 * register.do) take the form fields username and password (plain, or UserInfo.Md5 of it); an order
 * is /xtk/prices/{priceId}/ok.do?username= (optional fields count, coin, address ...) and answers
 * orderId, price, discount (percent), total.
 *
 * Run by hand: java -cp ... stubserver.StubServer [port] (port 80 needs the right to bind it).
 */
public final class StubServer {

    private static StubServer instance;

    private static final String TLS_PASSWORD = "stubpass";

    private final HttpServer server;
    private HttpsServer tlsServer;
    final Api api;

    private StubServer(int port) throws IOException {
        File root = findRoot();
        api = new Api(root);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        serve(server);
        File keyFile = new File(root, "stubs/data/stub-tls.p12");
        startTls(keyFile, Integer.getInteger("stubserver.tlsPort", port == 80 ? 443 : port + 1));
    }

    private void serve(HttpServer s) {
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
    }

    /**
     * The https:// addresses (www.edu-service.example: synans.do, note/questions.do; login and
     * register on mobile.studyhub.example; the avatar upload on www.avatar-service.example): the same
     * endpoints over TLS with the self-signed certificate in stubs/data/stub-tls.p12, which the
     * test JVM trusts from its start (javax.net.ssl.trustStore in surefire's argLine). Without
     * port 443 only plain HTTP is served.
     */
    private void startTls(File keyFile, int tlsPort) {
        try (FileInputStream in = new FileInputStream(keyFile)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 50);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(tlsServer);
        } catch (Exception e) {
            System.err.println("stub server: no TLS on port " + tlsPort + ": " + e);
        }
    }

    /** Starts the JVM's one server on port 80 (or -Dstubserver.port); later calls return it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("stubserver.port", 80));
            } catch (IOException e) {
                throw new IllegalStateException("stub server cannot listen", e);
            }
        }
        return instance;
    }

    /** Reloads the data files and forgets all that was posted. */
    public static void reset() {
        start().api.reset();
    }

    /** Test-only: the account gets VIP level 9, as a purchase would. */
    public static void grantVip(String username) {
        start().api.grantVip(username);
    }

    /** Test-only: sets the order as paid; its course, book or VIP package becomes the user's. */
    public static boolean markPaid(String orderId) {
        return start().api.markPaid(orderId);
    }

    /** Test-only: the version service now offers this apk. */
    public static void publishApk(int versionCode, String versionName, int updateType) {
        start().api.publishApk(versionCode, versionName, updateType);
    }

    /** Test-only: everstarversion.xml (and the one inside Resource.zip) now carry this DBVersion. */
    public static void publishResourceVersion(String dbVersion) {
        start().api.publishResourceVersion(dbVersion);
    }

    /** Test-only: the next {@code times} downloads of this video fail with 503 (then it serves again). */
    public static void failVideo(String videoId, int times) {
        start().api.failVideo(videoId, times);
    }

    /**
     * Test-only: until released, a transfer of this video's file sends a quarter of its bytes, then
     * 1 KB each 100 ms, and the rest once released; it ends when the client goes away (a paused
     * download: the transfer is not kept alive, so the client's disconnect closes it).
     */
    public static void holdVideo(String videoId) {
        start().api.holdVideo(videoId);
    }

    /** Test-only: ends {@link #holdVideo(String)}; reset() releases every held video too. */
    public static void releaseVideo(String videoId) {
        start().api.releaseVideo(videoId);
    }

    /** The forms (and query parameters) posted to this path since the last reset, oldest first. */
    public static List<Map<String, String>> posts(String path) {
        return start().api.posts(path);
    }

    /** Ids of the orders made since the last reset, oldest first. */
    public static List<String> orders() {
        return start().api.orderIds();
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) System.setProperty("stubserver.port", args[0]);
        start();
        System.out.println("stub server listening on 127.0.0.1:" + Integer.getInteger("stubserver.port", 80));
        Thread.currentThread().join();
    }

    private static File findRoot() {
        String dir = System.getProperty("stubserver.root");
        File f = new File(dir != null ? dir : ".").getAbsoluteFile();
        for (File d = f; d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/data/topics.json").exists()) return d;
        }
        return f;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        Resp resp;
        try {
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            int colon = host.indexOf(':');
            req.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
            req.path = ex.getRequestURI().getRawPath();
            req.path = decode(req.path);
            req.rawQuery = ex.getRequestURI().getRawQuery();
            parseForm(req.rawQuery, req.query);
            req.body = readAll(ex.getRequestBody());
            req.range = ex.getRequestHeaders().getFirst("Range");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (req.body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.form);
            }
            resp = api.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.text(500, "text/plain", "stub server error: " + e);
        }
        if (resp == null) resp = Resp.text(404, "text/plain", "not found: " + req.host + req.path);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        byte[] body = resp.body;
        if ("HEAD".equals(req.method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                int sent = resp.hold == null ? body.length : body.length / 4;
                out.write(body, 0, sent);
                while (sent < body.length && resp.hold != null && !resp.hold.await(100, TimeUnit.MILLISECONDS)) {
                    int n = Math.min(1024, body.length - sent);
                    out.write(body, sent, n);
                    out.flush();
                    sent += n;
                }
                out.write(body, sent, body.length - sent);
            } catch (IOException | InterruptedException ignored) {
                // the client went away (a paused download)
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** One request: host without port, decoded path, query and urlencoded form. */
    static final class Req {
        String method;
        String host;
        String path;
        String rawQuery;
        String range;
        byte[] body = new byte[0];
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();

        /** A form field, else a query parameter, else "". */
        String p(String name) {
            String v = form.get(name);
            if (v == null) v = query.get(name);
            return v == null ? "" : v;
        }

        boolean post() {
            return "POST".equals(method);
        }

        Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            all.putAll(form);
            return all;
        }
    }

    /** One reply. */
    static final class Resp {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
        /** Set for a held video (holdVideo): the body is sent slowly until this opens. */
        CountDownLatch hold;

        static Resp text(int status, String type, String text) {
            Resp r = new Resp();
            r.status = status;
            r.type = type.contains("charset") ? type : type + ";charset=utf-8";
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }
    }

    static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        if (list != null) for (Map<String, String> m : list) out.add(new LinkedHashMap<>(m));
        return out;
    }
}
