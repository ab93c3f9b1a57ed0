package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The server stand-in's endpoints for the Home tab's jobs (city list, free call, the home blocks' targets). */
class HomeRoutes {

    private final AppServer server;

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
                    cities.add(AppServer.idName(area.get("id").getAsString(), area.get("name").getAsString()));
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

    /** Takes a request to call a mobile number back. */
    private JsonElement freeCall(JsonObject body) throws AppServer.Failure {
        if (!AppServer.text(body, "mobile").matches("1\\d{10}")) {
            throw new AppServer.Failure(1, "手机号格式不正确");
        }
        return new JsonObject();
    }
}
