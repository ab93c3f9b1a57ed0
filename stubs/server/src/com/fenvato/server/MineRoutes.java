package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The server stand-in's endpoints for the Mine tab (version check, my questions, red dots). */
class MineRoutes {

    private static final int PAGE_SIZE = 10;

    private final AppServer server;

    private MineRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        MineRoutes mine = new MineRoutes(server);
        server.route("/get/myQuestionInfo", mine::myQuestions);
        server.route("/user/redDotGuide", mine::redDots);
        // The library's update check parses the whole answer as its AppInfo, not a {code, desc, content}.
        server.http.createContext("/index/checkVersion", exchange -> AppServer.send(exchange, "application/json; charset=utf-8",
                mine.version(JsonParser.parseString(AppServer.readBody(exchange.getRequestBody())).getAsJsonObject())
                        .toString().getBytes(StandardCharsets.UTF_8)));
        // Answers with the text "apk " and the path under the package-archive type, not an
        // installable file, though the url built in version() points a real download at an .apk
        // package.
        server.http.createContext("/apk/", exchange -> AppServer.send(exchange, "application/vnd.android.package-archive",
                ("apk " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8)));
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
                list.add(server.answer(asked, "yyyy-MM-dd HH:mm"));
            }
        }
        JsonObject content = new JsonObject();
        content.add("answer_list", list);
        return content;
    }

    /**
     * The Mine sections with news for the logged-in user since the app last asked, each handed out once: "2" a
     * group sign-up, "3" a car wanted, "4" a question asked. None for a device that is not logged in.
     */
    private JsonElement redDots(JsonObject body) {
        JsonArray dots = new JsonArray();
        synchronized (server) {
            for (String dot : server.redDots.getOrDefault(server.userOrNull(body), Collections.<String>emptySet())) {
                dots.add(dot);
            }
            server.redDots.remove(server.userOrNull(body));
        }
        return dots;
    }
}
