package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The server stand-in's endpoints for the Home tab's jobs (city list, free call, the home blocks' targets). */
class HomeRoutes {

    private final AppServer server;
    /** Every free-call request, oldest first: mobile, time. */
    final List<JsonObject> calls = new ArrayList<>();

    private HomeRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        HomeRoutes routes = new HomeRoutes(server);
        server.route("/home/citylist", routes::cityList);
        server.route("/webcall/call", routes::freeCall);
    }

    /** The city groups of home_cities.json with the areas the app serves; a group with none is left out. */
    private JsonElement cityList(JsonObject body) throws AppServer.Failure {
        JsonArray groups = new JsonArray();
        for (JsonElement element : server.data("home_cities").getAsJsonArray()) {
            JsonArray cities = new JsonArray();
            for (JsonElement id : element.getAsJsonObject().getAsJsonArray("ids")) {
                JsonObject area = server.area(id.getAsString());
                if (area.get("active").getAsBoolean()) {
                    JsonObject city = new JsonObject();
                    city.addProperty("id", area.get("id").getAsString());
                    city.addProperty("name", area.get("name").getAsString());
                    cities.add(city);
                }
            }
            if (cities.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("label", element.getAsJsonObject().get("label").getAsString());
                group.add("arr", cities);
                groups.add(group);
            }
        }
        return groups;
    }

    /** Keeps a request to call a mobile number back. */
    private synchronized JsonElement freeCall(JsonObject body) throws AppServer.Failure {
        String mobile = AppServer.text(body, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new AppServer.Failure(1, "手机号格式不正确");
        }
        JsonObject call = new JsonObject();
        call.addProperty("mobile", mobile);
        call.addProperty("time", System.currentTimeMillis() / 1000);
        calls.add(call);
        return new JsonObject();
    }
}
