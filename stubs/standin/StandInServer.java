/*
 * Stand-in for the app's back end, which can't be had here. It answers each endpoint the app calls
 * from its data file (data.json beside it) and from what it was sent: what is posted is kept and
 * shows in later answers. Start it with a port (README), or in-process with port 0 from the tests.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class StandInServer {
    private final HttpServer http;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    /** The data file, changed by what the app posts. */
    public final JSONObject data;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        routes.put("app/config", r -> ok(data.getJSONObject("app_config")));
        routes.put("user/login", this::login);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.getInteger("port", args.length > 0 ? Integer.parseInt(args[0]) : 8089)).start();
        System.out.println("stand-in server at " + server.url());
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    static JSONObject ok(Object payload) {
        JSONObject answer = new JSONObject(true);
        answer.put("state", true);
        answer.put("data", payload);
        return answer;
    }

    static JSONObject fail(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("state", false);
        answer.put("message", message);
        return answer;
    }

    /** A request's query and form fields, and the files of a multipart body by field name. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    private Object login(Request r) {
        Map<String, String> p = r.params;
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) return fail("mobile missing");
        JSONObject user = users.computeIfAbsent(mobile, m -> {
            JSONObject u = new JSONObject(true);
            u.put("userid", String.valueOf(users.size() + 1));
            u.put("token", "token-" + m);
            u.put("username", m);
            u.put("mobile", m);
            u.put("avatar", "");
            return u;
        });
        String nickname = p.getOrDefault("nickname", "");
        user.put("nickname", nickname.isEmpty() ? mobile : nickname);
        return ok(user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request();
        Map<String, String> params = request.params;
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Function<Request, Object> route = routes.get(path);
        Object answer;
        int status = 200;
        synchronized (this) {
            answer = route == null ? fail("no such endpoint: " + path) : route.apply(request);
        }
        if (route == null) status = 404;
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
