package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own server (the "ygh/..." endpoints and the "static/..." pictures), which can't be had.
 * It runs in-process on a free loopback port, keeps its state in memory, seeded from stubs/backend/seed/*.json, and
 * answers with the envelope the app reads: {"status":"1"|"0","message":...,"data":...}. The endpoints live in the
 * area classes (Users, Home, Posts, Shop), each registering its own paths.
 */
public class Server {

    /** One endpoint: returns the data of a success, or throws Fail for a failure with its message. */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** A failure answered as a non-"1" status with this message. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** A success that carries a message of its own beside the data. */
    public static class Reply {
        final Object data;
        final String message;

        public Reply(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    /** An uploaded file of a multipart form. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A request's form fields and files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        public String p(String name) {
            return params.get(name);
        }

        /** A required field; its absence is a failure. */
        public String need(String name) throws Fail {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return value;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static Server instance;
    public static final Gson GSON = new Gson();
    static final File ROOT = new File("stubs/backend");

    private final HttpServer http;
    private final File uploads;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    /** The one server of this process, started on first use. */
    public static synchronized Server get() {
        if (instance == null) {
            try {
                instance = new Server();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private Server() throws IOException {
        uploads = Files.createTempDirectory("backend-static").toFile();
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The base URL the app's HttpConst.YIGUHUI takes, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Drops all changes: every area is built again from the seed data. */
    public synchronized void reset() {
        handlers.clear();
        areas.clear();
        for (Object area : new Object[]{new Users(this), new Home(this), new Posts(this), new Shop(this)}) {
            areas.put(area.getClass(), area);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The seed file stubs/backend/seed/NAME.json. */
    public static JsonObject seed(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(ROOT, "seed/" + name + ".json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an upload under static/FOLDER/ and gives the stored file's name. */
    public String store(String folder, Upload upload) throws Fail {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String stored = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : ".jpg");
        File dir = new File(uploads, folder);
        try {
            dir.mkdirs();
            Files.write(new File(dir, stored).toPath(), upload.bytes);
        } catch (IOException e) {
            throw new Fail("保存文件失败");
        }
        return stored;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("static/")) {
            String rest = path.substring("static/".length());
            File file = new File(uploads, rest);
            if (!file.isFile()) {
                file = new File(ROOT, path);
            }
            if (rest.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, rest.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        Handler handler;
        synchronized (this) {
            handler = handlers.get(path);
        }
        if (handler == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Req req = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                data = handler.handle(req);
            }
            envelope.put("status", "1");
            // An empty list says that nothing more comes.
            boolean none = data instanceof JsonArray ? ((JsonArray) data).size() == 0 : data instanceof List && ((List<?>) data).isEmpty();
            envelope.put("message", data instanceof Reply ? ((Reply) data).message : none ? "暂无更多数据" : "成功");
            envelope.put("data", data instanceof Reply ? ((Reply) data).data : data);
        } catch (Fail fail) {
            envelope.put("status", "0");
            envelope.put("message", fail.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static Req parse(String contentType, byte[] body) {
        Req req = new Req();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int at = indexOf(body, boundary, 0); at >= 0; at = indexOf(body, boundary, at + boundary.length)) {
                marks.add(at);
            }
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) {
                    continue;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, marks.get(k + 1) - 2);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    String key = name;
                    for (int n = 1; req.files.containsKey(key); n++) {
                        key = name + "#" + n;
                    }
                    req.files.put(key, new Upload(fileName, content));
                } else if (name != null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return req;
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int at = head.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = head.indexOf(key);
        }
        return at < 0 ? null : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON tree of any object, for the areas' answers. */
    public static JsonElement tree(Object value) {
        return GSON.toJsonTree(value);
    }
}
