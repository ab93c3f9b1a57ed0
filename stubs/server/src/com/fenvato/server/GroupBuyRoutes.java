package com.fenvato.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The server stand-in's endpoints for group buys and the buying-service tab. */
class GroupBuyRoutes {

    private static GroupBuyRoutes running;

    private final AppServer server;
    /** Each user's (mobile's) group sign-ups: the group ids. */
    private final Map<String, Set<String>> signUps = new HashMap<>();

    private GroupBuyRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        GroupBuyRoutes routes = new GroupBuyRoutes(server);
        running = routes;
        server.route("/tuan/signup", routes::signUp);
    }

    /** The group buy of the spec in the area that the user has not signed up for; null when there is none. */
    static JsonObject group(AppServer server, String mobile, String specId, String areaId) {
        synchronized (running) {
            Set<String> mine = running.signUps.get(mobile);
            for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
                JsonObject group = element.getAsJsonObject();
                if (AppServer.text(group, "spec_id").equals(specId) && AppServer.text(group, "area_id").equals(areaId)
                        && (mine == null || !mine.contains(AppServer.text(group, "id")))) {
                    JsonObject tuan = new JsonObject();
                    tuan.addProperty("id", AppServer.text(group, "id"));
                    tuan.addProperty("name", AppServer.text(group, "name"));
                    return tuan;
                }
            }
            return null;
        }
    }

    /** Signs the user up for a group buy of the spec; a second sign-up for the same group is refused. */
    private synchronized JsonElement signUp(JsonObject body) throws AppServer.Failure {
        String mobile = server.user(body);
        String id = AppServer.text(body, "tuan_id");
        for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            if (AppServer.text(group, "id").equals(id)) {
                if (!AppServer.text(group, "spec_id").equals(AppServer.text(body, "spec_id"))) {
                    throw new AppServer.Failure(1, "该团购不含此车型");
                }
                if (!signUps.containsKey(mobile)) {
                    signUps.put(mobile, new HashSet<String>());
                }
                if (!signUps.get(mobile).add(id)) {
                    throw new AppServer.Failure(1, "您已报名该团购");
                }
                return new JsonObject();
            }
        }
        throw new AppServer.Failure(1, "没有该团购");
    }
}
