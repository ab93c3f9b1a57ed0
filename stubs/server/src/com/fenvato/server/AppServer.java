package com.fenvato.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own server, which can't be had: a small JDK HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls with {code, desc, content}, computed from the request and the
 * data set in stubs/server/data. start() points the app at it through the "fenvato.server" setting.
 */
public class AppServer {

    interface Handler {
        JsonElement handle(JsonObject body) throws Failure;
    }

    /** An answer with a code other than 0. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static AppServer running;

    final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    /** H5 pages an area computes: path to a handler that takes the page's query and returns its HTML. */
    private final Map<String, Handler> pages = new HashMap<>();
    private final JsonObject data = new JsonObject();
    /** mcuid to session_key of every device that started the app. */
    private final Map<String, String> sessions = new HashMap<>();
    /** session of each logged-in device to its mobile number. */
    private final Map<String, String> users = new HashMap<>();
    /** The last code sent to each mobile number, as the SMS would carry it. */
    private final Map<String, String> codes = new HashMap<>();
    /** The session cookie of the request being answered (the app's HTTP stack keeps the cookie START_APP sets). */
    private String cookie = "";
    /** Every question asked, oldest first: id, mobile, spec_id, area_id, question, time. */
    public final List<JsonObject> questions = new ArrayList<>();
    /** The devices (sessions) that liked each area's group-leader comment of a series, keyed area_id + "/" + series_id. */
    final Map<String, Set<String>> likes = new HashMap<>();
    /** Each user's sections of the mine page with news since the app last asked: "2" group buys, "3" want-to-buy, "4" questions. */
    final Map<String, Set<String>> redDots = new HashMap<>();
    /** The body of the last request to each path, as the app sent it. */
    public final Map<String, String> asked = new java.util.concurrent.ConcurrentHashMap<>();
    /** When not 0, every request is answered with this code (10 relogin, 88 maintenance, 3000 sold out). */
    public volatile int forcedCode;

    /** Starts the server once per class loader and points UrlManager's setting at it. */
    public static synchronized AppServer start() throws IOException {
        if (running == null) {
            running = new AppServer();
            System.setProperty("fenvato.server", "http://" + running.host());
        }
        return running;
    }

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        route("/index/startapp", this::startApp);
        route("/index/index", this::homeIndex);
        route("/ad/info", this::adInfo);
        route("/area/location", this::relocation);
        route("/area/checkArea", this::areaCheck);
        route("/fenvato/me", body -> withHost(data("mine")));
        route("/consultation/url", this::consultationUrl);
        route("/user/feedbackParams", this::feedback);
        route("/auto/url2url", this::urlToPage);
        route("/login/getcode", this::sendCode);
        route("/login/login", this::login);
        route("/user/logout", this::logout);
        route("/question/add", this::addQuestion);
        HomeRoutes.register(this);
        SearchRoutes.register(this);
        ChooseCarRoutes.register(this);
        DetailRoutes.register(this, TradingRoutes.register(this));
        CompareRoutes.register(this);
        MineRoutes.register(this);
        ConsultationRoutes.register(this);
        GroupBuyRoutes.register(this);
        BargainRoutes.register(this);
        http.start();
    }

    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    void page(String path, Handler handler) {
        pages.put(path, handler);
    }

    /** An H5 page: the one an area computes from the query, else a plain page naming the path. */
    private String page(String path, String query) {
        Handler page = pages.get(path);
        try {
            return page == null ? "<html><body><h3>" + path + "</h3></body></html>" : page.handle(query(query)).getAsString();
        } catch (Failure failure) {
            return "<html><body>" + failure.getMessage() + "</body></html>";
        }
    }

    /** A link's query "k=v&..." (decoded) as an object. */
    private static JsonObject query(String raw) {
        JsonObject params = new JsonObject();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** The data file stubs/server/data/<name>.json, read once. */
    synchronized JsonElement data(String name) {
        if (!data.has(name)) {
            try {
                data.add(name, read("stubs/server/data/" + name + ".json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data.get(name);
    }

    private static JsonElement read(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            out = Files.readAllBytes(Paths.get("stubs/server/data/img.png"));
            type = "image/png";
        } else if (path.startsWith("/h5/") || path.startsWith("/help/")) {
            out = page(path, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            String header = exchange.getRequestHeaders().getFirst("Cookie");
            cookie = header != null && header.startsWith("session=") ? header.substring("session=".length()) : "";
            String raw = readBody(exchange.getRequestBody());
            asked.put(path, raw);
            String answer = answer(routes.get(path), raw);
            out = answer.getBytes(StandardCharsets.UTF_8);
            System.err.println("AppServer: " + path + " -> " + answer.substring(0, Math.min(answer.length(), 80)));
            if (!cookie.isEmpty()) {
                exchange.getResponseHeaders().set("Set-Cookie", "session=" + cookie + "; Path=/");
            }
        }
        send(exchange, type, out);
    }

    static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private String answer(Handler handler, String raw) {
        JsonObject result = new JsonObject();
        JsonElement parsed = raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        try {
            if (forcedCode != 0) {
                throw new Failure(forcedCode, "code " + forcedCode);
            }
            if (handler == null) {
                System.err.println("AppServer: no handler for " + raw);
                throw new Failure(404, "no such endpoint");
            }
            JsonElement content = handler.handle(body);
            result.addProperty("code", 0);
            result.addProperty("desc", "ok");
            result.add("content", content);
        } catch (Failure failure) {
            result.addProperty("code", failure.code);
            result.addProperty("desc", failure.getMessage());
        } catch (RuntimeException e) {
            result.addProperty("code", 500);
            result.addProperty("desc", e.toString());
        }
        return new Gson().toJson(result);
    }

    static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Rewrites "/img/..." paths in the data into addresses of this server. */
    JsonElement withHost(JsonElement element) {
        return JsonParser.parseString(element.toString().replace("\"/img/", "\"http://" + host() + "/img/")
                .replace("\"/h5/", "\"http://" + host() + "/h5/"));
    }

    /** The session of the request: the session_key it sends, else its cookie. */
    String session(JsonObject body) {
        String key = text(body, "session_key");
        return key.isEmpty() ? cookie : key;
    }

    /** The mobile number logged in on the requesting device; null when none is. */
    synchronized String userOrNull(JsonObject body) {
        return users.get(session(body));
    }

    /** The mobile number logged in on the requesting device; code 10 (log in again) when none is. */
    String user(JsonObject body) throws Failure {
        String mobile = userOrNull(body);
        if (mobile == null) {
            throw new Failure(10, "请先登录");
        }
        return mobile;
    }

    /** The code the SMS to this number carries; null before one is asked for. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    JsonObject area(String id) throws Failure {
        for (JsonElement area : data("areas").getAsJsonArray()) {
            if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                return area.getAsJsonObject();
            }
        }
        throw new Failure(1, "unknown area " + id);
    }

    /** A question as the app's AnswerListBean.AnswerBean: the asker's masked number as title, its time, the car it asks about. */
    JsonObject answer(JsonObject question, String timePattern) {
        String mobile = text(question, "mobile");
        JsonObject answer = new JsonObject();
        answer.addProperty("title", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        answer.addProperty("time", new SimpleDateFormat(timePattern).format(new Date(question.get("time").getAsLong() * 1000)));
        answer.addProperty("question", text(question, "question"));
        answer.addProperty("answer", text(question, "answer"));
        answer.addProperty("answer_people", text(question, "answer_people"));
        JsonObject car = new JsonObject();
        car.addProperty("spec_id", text(question, "spec_id"));
        car.addProperty("area_id", text(question, "area_id"));
        car.addProperty("name", specName(text(question, "spec_id")));
        answer.add("car_info", car);
        return answer;
    }

    /** Series and spec name of a spec of the catalogue; "" for none. */
    private String specName(String specId) {
        try {
            ChooseCarRoutes catalog = new ChooseCarRoutes(this);
            return catalog.title(catalog.spec(specId));
        } catch (Failure unknown) {
            return "";
        }
    }

    static JsonObject idName(String id, String name) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("name", name);
        return bean;
    }

    private JsonElement startApp(JsonObject body) {
        String mcuid = text(body, "mcuid");
        if (!sessions.containsKey(mcuid)) {
            mcuid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(mcuid, UUID.randomUUID().toString());
        }
        JsonObject content = new JsonObject();
        content.addProperty("mcuid", mcuid);
        content.addProperty("session_key", sessions.get(mcuid));
        content.addProperty("h5_host", host());
        content.addProperty("is_login", users.containsKey(sessions.get(mcuid)));
        cookie = sessions.get(mcuid);
        return content;
    }

    /** Marks a section of the user's mine page as having news. */
    synchronized void redDot(String mobile, String section) {
        redDots.computeIfAbsent(mobile, m -> new LinkedHashSet<>()).add(section);
    }

    /** Makes a six-digit code for a mobile number and keeps it; the SMS that carries it is the test's to deliver. */
    private synchronized JsonElement sendCode(JsonObject body) throws Failure {
        String mobile = text(body, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Failure(1, "手机号格式不正确");
        }
        codes.put(mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
        throw new Failure(0, "验证码已发送"); // code 0 with this desc and no content
    }

    /** Logs the device in when the code is the one last sent to the number. */
    private synchronized JsonElement login(JsonObject body) throws Failure {
        String mobile = text(body, "mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(text(body, "identifying_code"))) {
            throw new Failure(1, "验证码错误");
        }
        codes.remove(mobile);
        users.put(session(body), mobile);
        return new JsonObject();
    }

    private synchronized JsonElement logout(JsonObject body) {
        redDots.remove(users.remove(session(body)));
        return new JsonObject();
    }

    /** Keeps a logged-in user's question (at most 140 characters) about a spec. */
    private synchronized JsonElement addQuestion(JsonObject body) throws Failure {
        String mobile = user(body);
        String question = text(body, "question").trim();
        if (question.isEmpty() || question.length() > 140) {
            throw new Failure(1, "问题不能为空且不超过140字");
        }
        JsonObject asked = new JsonObject();
        asked.addProperty("id", String.valueOf(questions.size() + 1));
        asked.addProperty("mobile", mobile);
        asked.addProperty("spec_id", text(body, "spec_id"));
        asked.addProperty("area_id", text(body, "area_id"));
        asked.addProperty("question", question);
        asked.addProperty("time", System.currentTimeMillis() / 1000);
        questions.add(asked);
        redDot(mobile, "4");
        return new JsonObject();
    }

    /** The home page of an area: the shared sections plus the specs on sale there. */
    private JsonElement homeIndex(JsonObject body) throws Failure {
        JsonObject area = area(text(body, "area_id"));
        JsonObject content = withHost(data("home")).getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement spec : content.getAsJsonArray("list")) {
            if (spec.getAsJsonObject().get("area_id").getAsString().equals(area.get("id").getAsString())) {
                list.add(spec);
            }
        }
        content.add("list", list);
        return content;
    }

    /** The ads whose pids are asked for, for an area the app serves. */
    private JsonElement adInfo(JsonObject body) throws Failure {
        area(text(body, "area_id"));
        JsonElement pids = body.get("pids");
        JsonArray asked = pids == null ? new JsonArray() : pids.isJsonArray() ? pids.getAsJsonArray() : JsonParser.parseString(pids.getAsString()).getAsJsonArray();
        JsonArray ads = new JsonArray();
        for (JsonElement ad : withHost(data("ads")).getAsJsonArray()) {
            for (JsonElement pid : asked) {
                if (pid.getAsString().equals(ad.getAsJsonObject().get("pid").getAsString())) {
                    ads.add(ad);
                }
            }
        }
        return ads;
    }

    /**
     * Resolves a link: "/app/<page>?k=v..." is an in-app page (type 1) with its query as params; any other link is
     * an H5 page (type 2), named for the first part of its path after /h5/.
     */
    private JsonElement urlToPage(JsonObject body) {
        URI uri = URI.create(text(body, "url"));
        JsonObject content = new JsonObject();
        content.addProperty("url", uri.toString());
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (!path.startsWith("/app/")) {
            content.addProperty("type", "2");
            if (path.startsWith("/h5/")) {
                content.addProperty("page", path.substring("/h5/".length()).split("/")[0]);
            }
            return content;
        }
        content.addProperty("type", "1");
        content.addProperty("page", path.substring("/app/".length()));
        content.add("params", query(uri.getRawQuery()));
        return content;
    }

    /** Maps the located Baidu city code to the app's area (the first city when none is sent); an unknown code fails. */
    private JsonElement relocation(JsonObject body) throws Failure {
        String baidu = text(body, "baidu_id");
        for (JsonElement area : data("areas").getAsJsonArray()) {
            JsonObject city = area.getAsJsonObject();
            if (baidu.isEmpty() || city.get("baidu_id").getAsString().equals(baidu)) {
                JsonObject content = new JsonObject();
                content.addProperty("citycode", city.get("id").getAsString());
                content.addProperty("cityname", city.get("name").getAsString());
                return content;
            }
        }
        throw new Failure(1, "city not located");
    }

    /** Whether the app serves the area; for one it doesn't, the city to switch to. */
    private JsonElement areaCheck(JsonObject body) throws Failure {
        JsonObject area = area(text(body, "area_id"));
        boolean active = area.get("active").getAsBoolean();
        JsonObject city = active ? area : area(area.get("instead").getAsString());
        JsonObject content = new JsonObject();
        content.addProperty("citycode", city.get("id").getAsString());
        content.addProperty("cityname", city.get("name").getAsString());
        content.addProperty("is_active", active);
        return content;
    }

    /** The question, encyclopedia and news pages of the consultation tab for an area; before the app has located one, the national pages. */
    private JsonElement consultationUrl(JsonObject body) throws Failure {
        String id = text(body, "area_id");
        String query = id.isEmpty() ? "" : "?area_id=" + area(id).get("id").getAsString();
        JsonObject content = new JsonObject();
        for (String page : new String[]{"answer", "encyclopedias", "news"}) {
            content.addProperty(page + "_url", "/h5/consultation/" + page + query);
        }
        return withHost(content);
    }

    private JsonElement feedback(JsonObject body) {
        JsonObject content = new JsonObject();
        content.addProperty("name", "意见反馈");
        content.addProperty("url", "/h5/feedback");
        return withHost(content);
    }
}
