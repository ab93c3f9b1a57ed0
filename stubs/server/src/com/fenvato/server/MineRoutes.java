package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The server stand-in's endpoints for the Mine tab (version check, my questions, red dots). */
class MineRoutes {

    private static final int PAGE_SIZE = 10;

    private final AppServer server;
    /** How many of each user's questions the red dots have already reported. */
    private final Map<String, Integer> reported = new HashMap<>();

    private MineRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        MineRoutes mine = new MineRoutes(server);
        server.route("/get/myQuestionInfo", mine::myQuestions);
        server.route("/user/redDotGuide", mine::redDots);
        // The library's update check parses the whole answer as its AppInfo, not a {code, desc, content}.
        server.http.createContext("/index/checkVersion", exchange -> send(exchange, "application/json; charset=utf-8",
                mine.version(JsonParser.parseString(AppServer.readBody(exchange.getRequestBody())).getAsJsonObject())
                        .toString().getBytes(StandardCharsets.UTF_8)));
        server.http.createContext("/apk/", exchange -> send(exchange, "application/vnd.android.package-archive",
                ("apk " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The newest version; is_upgrade 1 (forced) when the app's version_code is below the
     * oldest one still supported. An app already at the newest version gets that version and so sees nothing newer.
     */
    private JsonObject version(JsonObject body) {
        JsonObject latest = server.data("mine_version").getAsJsonObject();
        JsonObject info = new JsonObject();
        int current = body.get("version_code").getAsInt();
        info.addProperty("is_upgrade", current < latest.get("min_version_code").getAsInt() ? 1 : 0);
        info.addProperty("version_code", latest.get("version_code").getAsInt());
        info.addProperty("name", latest.get("name").getAsString());
        info.addProperty("string_version", latest.get("string_version").getAsString());
        info.addProperty("url", "http://" + server.host() + "/apk/" + latest.get("name").getAsString() + "-"
                + latest.get("string_version").getAsString() + ".apk");
        info.addProperty("desc", latest.get("desc").getAsString());
        return info;
    }

    /** A page of the logged-in user's questions, newest first, each with its spec. */
    private JsonElement myQuestions(JsonObject body) throws AppServer.Failure {
        String mobile = server.user(body);
        int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
        JsonArray list = new JsonArray();
        synchronized (server) {
            int skip = (page - 1) * PAGE_SIZE;
            for (int i = server.questions.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
                JsonObject asked = server.questions.get(i);
                if (!asked.get("mobile").getAsString().equals(mobile) || skip-- > 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", mobile.substring(0, 3) + "****" + mobile.substring(7));
                item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(asked.get("time").getAsLong() * 1000)));
                item.addProperty("question", asked.get("question").getAsString());
                item.addProperty("answer", AppServer.text(asked, "answer"));
                item.addProperty("answer_people", AppServer.text(asked, "answer_people"));
                JsonObject car = new JsonObject();
                car.addProperty("spec_id", AppServer.text(asked, "spec_id"));
                car.addProperty("area_id", AppServer.text(asked, "area_id"));
                car.addProperty("name", specName(AppServer.text(asked, "spec_id")));
                item.add("car_info", car);
                list.add(item);
            }
        }
        JsonObject content = new JsonObject();
        content.add("answer_list", list);
        return content;
    }

    private String specName(String specId) {
        for (JsonElement spec : server.data("home").getAsJsonObject().getAsJsonArray("list")) {
            if (spec.getAsJsonObject().get("spec_id").getAsString().equals(specId)) {
                return spec.getAsJsonObject().get("series_name").getAsString() + " " + spec.getAsJsonObject().get("spec_name").getAsString();
            }
        }
        return "";
    }

    /**
     * The Mine sections with news for the logged-in user since the app last asked, each handed out once: the
     * server's own ("2" group buys, "3" want-to-buy) and "4" when the user has asked questions since. None for a
     * device that is not logged in.
     */
    private JsonElement redDots(JsonObject body) {
        JsonArray dots = new JsonArray();
        String mobile;
        try {
            mobile = server.user(body);
        } catch (AppServer.Failure notLoggedIn) {
            return dots;
        }
        synchronized (server) {
            for (String dot : server.redDots) {
                dots.add(dot);
            }
            server.redDots.clear();
            int asked = 0;
            for (JsonObject question : server.questions) {
                asked += question.get("mobile").getAsString().equals(mobile) ? 1 : 0;
            }
            if (asked > reported.getOrDefault(mobile, 0)) {
                dots.add("4");
            }
            reported.put(mobile, asked);
        }
        return dots;
    }
}
