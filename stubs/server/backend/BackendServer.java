/*
 * Stand-in for the app's backend, which can't be had here: the sound server (Api.SERVER_URL,
 * port 8093, /sound/) and the song server (Api.SONG_SERVER_URL, port 8083, /tsAPI/). It keeps its
 * state in memory (Store) and answers from what it holds and from the data files in its data
 * folder. The app keeps its host names; stubs/hosts maps them to 127.0.0.1 (-Djdk.net.hosts.file).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    public static final int SOUND_PORT = 8093;
    public static final int SONG_PORT = 8083;

    /** One endpoint: answers a parsed request. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** A request: its path under the server's base, its query and form fields and its uploaded files. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
    }

    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new Gson();

    public final File dataDir;
    public final Store store = new Store();
    private final Map<String, Route> soundRoutes = new HashMap<>();
    private final Map<String, Route> songRoutes = new HashMap<>();

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        VersionRoutes.register(this);
        SongRoutes.register(this);
        AccountRoutes.register(this);
        PersonalRoutes.register(this);
    }

    public void sound(String path, Route route) {
        soundRoutes.put(path, route);
    }

    public void song(String path, Route route) {
        songRoutes.put(path, route);
    }

    /** The sound server's envelope: {"status":0,"msg":..,"data":..}; status -1 is a refusal. */
    public static Reply ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 0);
        body.put("msg", "成功");
        body.put("data", data);
        return Reply.json(body);
    }

    public static Reply fail(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", -1);
        body.put("msg", msg);
        return Reply.json(body);
    }

    /** The song server's envelope: {"status":{"code":"0","msg":..},"msg":..,"data":..}. */
    public static Reply songReply(String code, String msg, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("msg", msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        body.put("data", data);
        return Reply.json(body);
    }

    /** The JSON that the app posts as the form field params. */
    public static JsonObject params(Req req) {
        return JsonParser.parseString(req.params.getOrDefault("params", "{}")).getAsJsonObject();
    }

    /** A field of that JSON as text, "" when missing or null. */
    public static String str(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    public void start() throws IOException {
        serve(SOUND_PORT, "/sound/", soundRoutes);
        serve(SONG_PORT, "/tsAPI/", songRoutes);
    }

    private HttpServer serve(int port, final String base, final Map<String, Route> routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(base, exchange -> {
            try {
                Req req = parse(exchange, base);
                Route route = routes.get(req.path);
                Reply reply;
                if (route != null) {
                    reply = route.handle(req);
                } else if (req.path.startsWith("files/") && new File(dataDir, req.path).isFile()) {
                    reply = new Reply(200, "application/octet-stream", Files.readAllBytes(new File(dataDir, req.path).toPath()));
                } else {
                    reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                System.out.println("[backend] " + exchange.getRequestMethod() + " " + base + req.path + " " + req.params.keySet() + " -> " + reply.code);
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                exchange.sendResponseHeaders(reply.code, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static Req parse(HttpExchange exchange, String base) throws IOException {
        Req req = new Req();
        req.path = exchange.getRequestURI().getPath().substring(base.length());
        if (exchange.getRequestURI().getRawQuery() != null) {
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body: text parts become params, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"");
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
