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
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StandInServer {
    private final HttpServer http;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    /** The data file, changed by what the app posts. */
    public final JSONObject data;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** The image and video store: stored files by name, served under files/. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object p : data.getJSONArray("politics")) politics.add((JSONObject) p);
        JSONObject downloads = data.getJSONObject("downloads");
        for (String name : downloads.keySet()) files.put(name, downloads.getString(name).getBytes(StandardCharsets.UTF_8));
        JSONObject images = data.getJSONObject("images");
        for (String name : images.keySet()) {
            com.alibaba.fastjson.JSONArray spec = images.getJSONArray(name);
            files.put(name, png(spec.getIntValue(0), spec.getIntValue(1), java.awt.Color.decode(spec.getString(2))));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        routes.put("app/config", r -> ok(data.getJSONObject("app_config")));
        routes.put("user/login", this::login);
        routes.put("integral/signstatus", r -> ok(Map.of("status", signed(r.get("userid"), r.get("date")) ? 1 : 0)));
        routes.put("integral/sign", this::sign);
        routes.put("integral/task", this::tasks);
        routes.put("integral/record", r -> ok(records(r.get("userid"))));
        routes.put("spider/upload", this::store);
        routes.put("vms/upload", this::store);
        routes.put("answer/addQuestion", r -> {
            JSONObject question = r.fields();
            question.put("id", questions.size() + 1);
            question.put("answers", new com.alibaba.fastjson.JSONArray());
            questions.add(question);
            return message("发布成功");
        });
        routes.put("answer/addAnswer", r -> questions.stream().filter(q -> q.getString("id").equals(r.get("interaction_id"))).findFirst()
                .map(q -> {
                    q.getJSONArray("answers").add(r.fields());
                    return (Object) message("发布成功");
                }).orElse(fail("no such question")));
        routes.put("catalog/contentList", this::contentList);
        routes.put("author/info", r -> author(r.get("userId")) == null ? fail("no such author") : ok(author(r.get("userId"))));
        routes.put("author/menu", r -> author(r.get("authorId")) == null ? fail("no such author") : ok(Map.of("meta", author(r.get("authorId")).get("menu"))));
        routes.put("author/recommend", r -> Map.of("state", true, "result", Map.of("data", data.getJSONObject("recommend").getOrDefault(r.get("parent_id"), List.of()))));
        routes.put("author/contentList", r -> {
            JSONObject author = author(r.get("authorId"));
            JSONObject contents = author == null ? null : author.getJSONObject("contents");
            return ok(Map.of("list", contents == null ? List.of() : contents.getOrDefault(r.get("menuId"), List.of())));
        });
        routes.put("politics/list", r -> ok(Map.of("list", politics.stream()
                .filter(p -> r.get("authorId").equals(p.getString("authorId")) || r.get("authorId").equals(p.getString("targetDepartment"))).toArray())));
        routes.put("spider/attention", r -> {
            if (!knownUser(r)) return fail("not signed in");
            java.util.Set<String> followed = follows.computeIfAbsent(r.get("userid"), u -> new java.util.HashSet<>());
            if (!followed.remove(r.get("authorId"))) followed.add(r.get("authorId"));
            return ok(Map.of("followed", followed.contains(r.get("authorId"))));
        });
        routes.put("article/detail", this::articleDetail);
        routes.put("spider/uploadImages", r -> {
            Object stored = store(r);
            if (!(stored instanceof JSONObject) || !((JSONObject) stored).getBooleanValue("state")) return Map.of("state", 400, "message", "no image");
            Object files = ((JSONObject) stored).get("data");
            List<Object> ids = new java.util.ArrayList<>();
            for (Object file : files instanceof List ? (List<?>) files : List.of(files)) ids.add(((JSONObject) file).getString("id"));
            return Map.of("state", 200, "message", "上传成功", "data", Map.of("returnIDs", ids));
        });
        routes.put("politics/add", r -> {
            JSONObject post = r.fields();
            post.put("id", "q" + (politics.size() + 1));
            politics.add(post);
            return message("提交成功");
        });
        routes.put("politics/letterTypes", r -> ok(data.getJSONArray("letter_types")));
        routes.put("revelation/catalogs", r -> Map.of("returnCode", "0000", "returnData", Map.of("catalog", data.getJSONArray("revelation_catalogs"))));
        routes.put("revelation/uploadImg", r -> {
            Object stored = store(r);
            if (!((JSONObject) stored).getBooleanValue("state")) return Map.of("state", 400, "message", "no image");
            Object files = ((JSONObject) stored).get("data");
            return Map.of("state", 200, "message", "上传成功", "data", files instanceof List ? files : List.of(files));
        });
        routes.put("revelation/add", r -> {
            for (Object word : data.getJSONArray("refused_words")) {
                if (r.get("content").contains((String) word)) return Map.of("returnCode", "0001", "returnDesc", "内容含有不允许的词：" + word);
            }
            revelations.add(r.fields());
            return Map.of("returnCode", "0000", "returnDesc", "爆料成功");
        });
        routes.put("weather", this::weather);
        routes.put("integral/mall", r -> "<html><body><h1>积分商城</h1></body></html>");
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

    static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A page of a catalog's articles; the first page also carries its components (authors' records
     * marked followed for the reader) and float buttons.
     */
    private Object contentList(Request r) {
        JSONObject catalog = data.getJSONObject("catalogs").getJSONObject(r.get("catalogId"));
        if (catalog == null) return fail("no such catalog");
        int page = Math.max(1, number(r.get("page"), 1)), count = Math.max(1, number(r.get("count"), 10));
        com.alibaba.fastjson.JSONArray articles = catalog.containsKey("articles") ? catalog.getJSONArray("articles") : new com.alibaba.fastjson.JSONArray();
        int from = Math.min((page - 1) * count, articles.size()), to = Math.min(from + count, articles.size());
        JSONObject answer = new JSONObject(true);
        answer.put("meta", catalog.get("meta"));
        answer.put("list", articles.subList(from, to));
        com.alibaba.fastjson.JSONArray components = page == 1 && catalog.containsKey("components")
                ? com.alibaba.fastjson.JSON.parseArray(catalog.getJSONArray("components").toJSONString()) : new com.alibaba.fastjson.JSONArray();
        // An author's record shows whether this reader follows the author.
        java.util.Set<String> followed = knownUser(r) ? follows.getOrDefault(r.get("userid"), java.util.Set.of()) : java.util.Set.of();
        for (Object component : components) {
            com.alibaba.fastjson.JSONArray elements = ((JSONObject) component).getJSONArray("element");
            if (elements == null) continue;
            for (Object element : elements) {
                if (!(element instanceof JSONObject)) continue;
                JSONObject record = (JSONObject) element;
                if (record.containsKey("userId")) record.put("isFollowed", followed.contains(record.getString("userId")));
            }
        }
        answer.put("components", components);
        if (page == 1 && catalog.containsKey("float_field")) answer.put("float_field", catalog.get("float_field"));
        answer.put("more", to < articles.size());
        return ok(answer);
    }

    /** The weather of the data file's place nearest to the location. */
    private Object weather(Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat"));
            lng = Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            return fail("no location");
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (Object p : data.getJSONArray("weather")) {
            JSONObject place = (JSONObject) p;
            double d = Math.pow(place.getDoubleValue("lat") - lat, 2) + Math.pow(place.getDoubleValue("lng") - lng, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        return ok(Map.of("xz_weather", nearest.getString("detail_url"), "today", nearest.getJSONObject("today")));
    }

    /** Tip-offs kept. */
    public final java.util.List<JSONObject> revelations = new java.util.ArrayList<>();

    /** The authors each user follows. */
    public final Map<String, java.util.Set<String>> follows = new HashMap<>();

    /** An article of the catalogs, with the detail the data file adds (content, introduction component). */
    private Object articleDetail(Request r) {
        for (Object c : data.getJSONObject("catalogs").values()) {
            com.alibaba.fastjson.JSONArray articles = ((JSONObject) c).getJSONArray("articles");
            for (int i = 0; articles != null && i < articles.size(); i++) {
                JSONObject article = articles.getJSONObject(i);
                if (!article.getString("id").equals(r.get("id"))) continue;
                JSONObject detail = article.clone();
                JSONObject extra = data.getJSONObject("articles").getJSONObject(r.get("id"));
                if (extra != null) detail.putAll(extra);
                return ok(detail);
            }
        }
        return fail("no such article");
    }

    /** Politics questions: the data file's, then those posted. */
    public final java.util.List<JSONObject> politics = new java.util.ArrayList<>();

    private JSONObject author(String id) {
        return data.getJSONObject("authors").getJSONObject(id);
    }

    /** Questions of the question-and-answer section, with their answers. */
    public final java.util.List<JSONObject> questions = new java.util.ArrayList<>();

    static JSONObject message(String message) {
        JSONObject answer = ok(null);
        answer.put("message", message);
        return answer;
    }

    /** Keeps each uploaded file in the store; answers the stored names and addresses in order. */
    private Object store(Request r) {
        if (r.uploads.isEmpty()) return fail("no file");
        com.alibaba.fastjson.JSONArray stored = new com.alibaba.fastjson.JSONArray();
        for (Object[] upload : r.uploads) {
            String name = (files.size() + 1) + "-" + upload[1];
            files.put(name, (byte[]) upload[2]);
            JSONObject file = new JSONObject(true);
            file.put("id", name);
            file.put("url", url() + "files/" + name);
            file.put("filename", upload[1]);
            stored.add(file);
        }
        return ok(stored.size() == 1 ? stored.get(0) : stored);
    }

    /** A solid PNG of the size and colour the data file gives an image. */
    static byte[] png(int width, int height, java.awt.Color color) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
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

    /** Point records by user id: task key, title, score and date. */
    public final Map<String, java.util.List<JSONObject>> pointRecords = new HashMap<>();

    private java.util.List<JSONObject> records(String userid) {
        return pointRecords.computeIfAbsent(userid, u -> new java.util.ArrayList<>());
    }

    private boolean signed(String userid, String date) {
        return records(userid).stream().anyMatch(r -> "sign".equals(r.getString("task")) && date.equals(r.getString("date")));
    }

    private boolean knownUser(Request r) {
        return users.values().stream().anyMatch(u -> u.getString("userid").equals(r.get("userid")) && u.getString("token").equals(r.get("token")));
    }

    private int points(String userid, String datePrefix) {
        return records(userid).stream().filter(r -> r.getString("date").startsWith(datePrefix)).mapToInt(r -> r.getIntValue("score")).sum();
    }

    /** Once a day per user: adds the sign-in task's points and answers is_sign 1, else is_sign 0. */
    private Object sign(Request r) {
        if (!knownUser(r)) return fail("not signed in");
        String userid = r.get("userid"), today = java.time.LocalDate.now().toString();
        JSONObject answer = ok(null);
        if (signed(userid, today)) {
            answer.put("is_sign", 0);
            return answer;
        }
        JSONObject task = data.getJSONObject("integral").getJSONArray("tasks").getJSONObject(0);
        JSONObject record = new JSONObject(true);
        record.put("task", "sign");
        record.put("title", task.getString("name"));
        record.put("score", task.getIntValue("score"));
        record.put("date", today);
        records(userid).add(record);
        answer.put("is_sign", 1);
        answer.put("data", Map.of("day", records(userid).stream().filter(x -> "sign".equals(x.getString("task"))).count()));
        answer.put("integral", String.valueOf(task.getIntValue("score")));
        answer.put("to_integral", String.valueOf(points(userid, "")));
        return answer;
    }

    /** The tasks of the data file with today's progress, and the user's totals. */
    private Object tasks(Request r) {
        if (!knownUser(r)) return fail("not signed in");
        String userid = r.get("userid"), today = java.time.LocalDate.now().toString();
        JSONObject integral = data.getJSONObject("integral");
        com.alibaba.fastjson.JSONArray tasks = new com.alibaba.fastjson.JSONArray();
        for (Object t : integral.getJSONArray("tasks")) {
            JSONObject task = ((JSONObject) t).clone();
            task.put("finish", records(userid).stream().filter(x -> task.getString("key").equals(x.getString("task")) && today.equals(x.getString("date"))).count());
            tasks.add(task);
        }
        JSONObject answer = ok(tasks);
        answer.put("jifen_url", url() + integral.getString("mall_path"));
        answer.put("integral", String.valueOf(points(userid, "")));
        answer.put("year_integral", String.valueOf(points(userid, today.substring(0, 4))));
        answer.put("today_integral", String.valueOf(points(userid, today)));
        return answer;
    }

    /** A request's query and form fields, and the files of a multipart body by field name. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        /** The files of a multipart body in order: field name, file name, bytes. */
        public final java.util.List<Object[]> uploads = new java.util.ArrayList<>();

        public JSONObject fields() {
            return new JSONObject(new LinkedHashMap<String, Object>(params));
        }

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
            u.put("realName", "");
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
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        Function<Request, Object> route = path.startsWith("files/") ? r -> files.get(path.substring(6)) : routes.get(path);
        Object answer;
        int status = 200;
        synchronized (this) {
            answer = route == null ? fail("no such endpoint: " + path) : route.apply(request);
        }
        if (route == null || answer == null) {
            status = 404;
            answer = fail("not found: " + path);
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).replace("{server}/", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) into.uploads.add(new Object[]{name.group(1), file.group(1), bytes});
            else into.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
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
