// Replacement backend for local runs and tests: HTTPS server on 127.0.0.1:443 answering every API host, pictures and Qiniu uploads.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class NewsServer {

    /** JVM-wide handle, so a copy of this class loaded by another class loader can find and stop a running server. */
    public interface Control {
        void stop();

        String getInstanceId();
    }

    /** The loopback address to listen on; the hosts file given to the JVM points the app's host names at it. */
    public static final String HOST = System.getProperty("backend.address", "127.0.0.1");
    public static final int PORT = 443;
    public static final String KEYSTORE = "stubs/server.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";
    private static final String[] PREFIXES = {"/app-mobile", "/newshub-mobile", "/mobile-api", "/news-mobile", "/guduo-mobile"};
    private static final String MBEAN = "backend:type=NewsServer";

    private static NewsServer instance;

    public final Store store;
    private final Api api;
    private final String instanceId = UUID.randomUUID().toString();
    private final Gson gson = new Gson();
    private HttpsServer server;
    private ExecutorService executor;
    private volatile boolean running;

    private NewsServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts the server once per JVM (seeded from stubs/seed.json) and returns it; later calls return the same one. */
    public static synchronized NewsServer start() {
        if (instance != null && instance.running && instance.isRegistered()) {
            return instance;
        }
        stopRegistered();
        try {
            NewsServer s = new NewsServer(Store.load());
            s.open();
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Marks an Alipay / WeChat order paid (as the payment provider would) and applies it; false if unknown or already paid. */
    public boolean markPaid(String orderNo) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            // A withdrawal is paid only from the balance with the pay password (payment), never by a provider.
            return o != null && !"withdraw".equals(o.kind) && api.settle(o, o.method == 1 ? 1 : 0);
        }
    }

    /** Last SMS code issued to a phone number, or null. */
    public String lastValidCode(String mobileNo) {
        synchronized (store) {
            return store.lastCodes.get(mobileNo);
        }
    }

    /** Id of the user registered with a phone number, or null. */
    public String userIdOf(String mobileNo) {
        synchronized (store) {
            return store.userByMobile.get(mobileNo);
        }
    }

    /** Newest order of a user, or null. */
    public Store.Order lastOrder(String userId) {
        synchronized (store) {
            Store.Order last = null;
            for (Store.Order o : store.orders.values()) {
                if (o.userId.equals(userId)) {
                    last = o;
                }
            }
            return last;
        }
    }

    public synchronized void stop() {
        running = false;
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN);
            if (isRegistered()) {
                mbs.unregisterMBean(name);
            }
        } catch (Exception ignored) {
            // not registered
        }
        synchronized (NewsServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("replacement server listening on https://" + HOST + ":" + PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- lifecycle

    private boolean isRegistered() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN);
            return mbs.isRegistered(name) && instanceId.equals(mbs.getAttribute(name, "InstanceId"));
        } catch (Exception e) {
            return false;
        }
    }

    private static void stopRegistered() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN);
            if (mbs.isRegistered(name)) {
                mbs.invoke(name, "stop", new Object[0], new String[0]);
                if (mbs.isRegistered(name)) {
                    mbs.unregisterMBean(name);
                }
            }
        } catch (Exception ignored) {
            // nothing running
        }
    }

    private void open() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "news-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        final Exception[] failure = new Exception[1];
        // The dispatcher thread takes its daemon status from the thread that starts the server.
        Thread starter = new Thread(() -> {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 64);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(executor);
                server.createContext("/", this::exchange);
                server.start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "news-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            executor.shutdownNow();
            throw failure[0];
        }
        running = true;
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        mbs.registerMBean(new StandardMBean(new Control() {
            @Override
            public void stop() {
                NewsServer.this.stop();
            }

            @Override
            public String getInstanceId() {
                return instanceId;
            }
        }, Control.class), new ObjectName(MBEAN));
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase();
            for (String p : PREFIXES) {
                if (path.startsWith(p + "/")) {
                    path = path.substring(p.length());
                    break;
                }
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/share/") || path.startsWith("/dbl/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>news</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("POST".equals(method) && contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                upload(ex, contentType, body);
                return;
            }
            Api.Req req = new Api.Req();
            req.method = method;
            req.path = path;
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                if (contentType != null && contentType.toLowerCase().contains("x-www-form-urlencoded")) {
                    Map<String, String> form = new LinkedHashMap<>();
                    parseQuery(text, form);
                    JsonObject o = new JsonObject();
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        o.addProperty(e.getKey(), e.getValue());
                    }
                    req.body = o;
                } else {
                    try {
                        req.body = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        sendJson(ex, 400, Api.fail("100001", "请求格式错误"));
                        return;
                    }
                }
            }
            JsonObject answer;
            synchronized (store) {
                answer = api.handle(req);
            }
            if (answer == null) {
                sendJson(ex, 404, Api.fail("100404", "接口不存在: " + path));
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Api.fail("999999", "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
                // skip a malformed pair
            }
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(key);
        }
        if (up != null) {
            send(ex, 200, up.contentType, up.bytes);
        } else if (key.startsWith("pic/")) {
            send(ex, 200, "image/png", Png.forName(key));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Qiniu form upload: multipart fields token, key, file. */
    private void upload(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            sendJson(ex, 400, errorJson("no boundary"));
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    int i = line.indexOf("name=\"");
                    if (i >= 0) {
                        name = line.substring(i + 6, line.indexOf('"', i + 6));
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            int dataEnd = next - 2;
            if (name != null && dataEnd >= headerEnd + 4) {
                byte[] data = new byte[dataEnd - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                parts.put(name, data);
                types.put(name, type);
            }
            pos = next;
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        if (file == null) {
            sendJson(ex, 400, errorJson("file is missing"));
            return;
        }
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(new String(parts.get("crc32"), StandardCharsets.UTF_8).trim())) {
                sendJson(ex, 406, errorJson("crc32 not match"));
                return;
            }
        }
        // This hash is the plain hex SHA-1 of the file, and it also becomes the key when no key
        // field is sent. Real Qiniu returns, and by default keys on, its own URL-safe Base64 etag,
        // so the two values differ for the same file.
        String hash = hex(file);
        synchronized (store) {
            // The token is only looked up in store.uploadTokens, and the key list it maps to is
            // never compared with the uploaded key. Real Qiniu instead verifies the upload token
            // as a signed policy, and that policy can restrict the bucket and key.
            List<String> keys = token == null ? null : store.uploadTokens.get(token);
            if (keys == null) {
                sendJson(ex, 401, errorJson("bad token"));
                return;
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            Store.Upload up = new Store.Upload();
            up.key = key;
            up.bytes = file;
            up.contentType = "application/octet-stream".equals(types.get("file")) ? guessType(file) : types.get("file");
            store.uploads.put(key, up);
            JsonObject o = new JsonObject();
            o.addProperty("hash", hash);
            o.addProperty("key", key);
            sendJson(ex, 200, o);
        }
    }

    private static JsonObject errorJson(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static String guessType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static String hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

}
