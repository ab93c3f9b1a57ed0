package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The server stand-in's endpoints for group buys and the buying-service tab. */
class GroupBuyRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static GroupBuyRoutes running;

    private final AppServer server;
    /** Each user's (mobile's) group sign-ups: the group ids with the time of the sign-up; first the data's members. */
    private final Map<String, Map<String, String>> signUps = new HashMap<>();
    /** Each user's group cards deleted from the buying-service tab. */
    private final Map<String, Set<String>> deleted = new HashMap<>();

    private GroupBuyRoutes(AppServer server) {
        this.server = server;
        for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> member : group.getAsJsonObject("members").entrySet()) {
                mine(member.getKey()).put(AppServer.text(group, "id"), member.getValue().getAsString());
            }
        }
    }

    static void register(AppServer server) {
        GroupBuyRoutes routes = new GroupBuyRoutes(server);
        running = routes;
        server.route("/tuan/signup", routes::signUp);
        server.route("/tuan/isSignUp", routes::isSignedUp);
        server.route("/tuan/detail", routes::detail);
        server.route("/service/list", routes::serviceList);
        server.route("/service/delete", routes::delete);
    }

    private Map<String, String> mine(String mobile) {
        return signUps.computeIfAbsent(mobile, m -> new LinkedHashMap<>());
    }

    /** The group buy of the spec in the area, not yet started, that the user has not signed up for; null when there is none. */
    static JsonObject group(AppServer server, String mobile, String specId, String areaId) {
        synchronized (running) {
            for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
                JsonObject group = element.getAsJsonObject();
                if (AppServer.text(group, "spec_id").equals(specId) && AppServer.text(group, "area_id").equals(areaId)
                        && status(group) == 1 && !running.mine(mobile).containsKey(AppServer.text(group, "id"))) {
                    return AppServer.idName(AppServer.text(group, "id"), AppServer.text(group, "name"));
                }
            }
            return null;
        }
    }

    private JsonObject find(String id) throws AppServer.Failure {
        for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
            if (AppServer.text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new AppServer.Failure(1, "没有该团购");
    }

    /** 1 before the group's start (sign-ups open), 2 on its day, 3 after. */
    private static int status(JsonObject group) {
        LocalDateTime start = LocalDateTime.parse(AppServer.text(group, "start_time"), TIME);
        LocalDateTime now = LocalDateTime.now();
        return now.isBefore(start) ? 1 : now.isBefore(start.plusDays(1)) ? 2 : 3;
    }

    /** The group must hold the car the request names: its series (a group's page) or its spec (a bargain's result). */
    private static void checkCar(JsonObject group, JsonObject body) throws AppServer.Failure {
        String key = body.has("series_id") ? "series_id" : "spec_id";
        if (!AppServer.text(group, key).equals(AppServer.text(body, key))) {
            throw new AppServer.Failure(1, "该团购不含此车型");
        }
    }

    /** Signs the user up for a group buy that has not started; a second sign-up for the same group is refused. */
    private synchronized JsonElement signUp(JsonObject body) throws AppServer.Failure {
        String mobile = server.user(body);
        JsonObject group = find(AppServer.text(body, "tuan_id"));
        checkCar(group, body);
        if (status(group) != 1) {
            throw new AppServer.Failure(1, "该团购报名已截止");
        }
        if (mine(mobile).containsKey(AppServer.text(group, "id"))) {
            throw new AppServer.Failure(1, "您已报名该团购");
        }
        mine(mobile).put(AppServer.text(group, "id"), LocalDateTime.now().format(TIME));
        server.redDot(mobile, "2");
        return new JsonObject();
    }

    /** Whether the user has signed up for the group: sign_suc "1" yes, "2" sign-ups closed (no button), else not yet. */
    private synchronized JsonElement isSignedUp(JsonObject body) throws AppServer.Failure {
        JsonObject group = find(AppServer.text(body, "tuan_id"));
        checkCar(group, body);
        String mobile = server.userOrNull(body);
        JsonObject content = new JsonObject();
        content.addProperty("sign_suc", mine(mobile).containsKey(AppServer.text(group, "id")) ? "1" : status(group) != 1 ? "2" : "0");
        content.addProperty("desc", AppServer.text(group, "name"));
        return content;
    }

    /** The user's card of a group they signed up for. */
    private JsonObject card(JsonObject group) throws AppServer.Failure {
        JsonObject leader = group.getAsJsonObject("leader");
        int status = status(group);
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 2);
        card.addProperty("card_id", AppServer.text(group, "id"));
        card.addProperty("title", AppServer.text(group, "name"));
        card.addProperty("desc", status == 1 ? "已报名，开团时间" + AppServer.text(group, "start_time") : status == 2 ? "今日开团" : "本团已结束");
        card.addProperty("img", "/img/spec" + AppServer.text(group, "spec_id") + ".png");
        card.addProperty("logo", "/img/brand" + AppServer.text(group, "brand_id") + ".png");
        card.addProperty("area_name", AppServer.text(server.area(AppServer.text(group, "area_id")), "name"));
        card.addProperty("btn_name", "查看开团信息");
        card.addProperty("btn_url", "/h5/tuan/" + AppServer.text(group, "id"));
        JsonObject other = new JsonObject();
        for (String key : new String[]{"brand_id", "brand_name", "series_id", "series_name"}) {
            other.addProperty(key, AppServer.text(group, key));
        }
        card.add("other", other);
        card.addProperty("tuan_time", AppServer.text(group, "start_time"));
        card.addProperty("tuan_address", AppServer.text(group, "address"));
        card.addProperty("regimental_commander_status", String.valueOf(status));
        card.addProperty("regimental_commander_name", AppServer.text(leader, "name"));
        card.addProperty("regimental_commander_status_desc", status == 1 ? "团长将在开团前与您联系" : status == 2 ? "团长今日带您到店" : "团购已结束");
        return card;
    }

    /**
     * The logged-in user's group cards (of their sign-ups, less those deleted), or with "id" just that card; a user
     * with no card gets the guide cards.
     */
    private synchronized JsonElement serviceList(JsonObject body) throws AppServer.Failure {
        String mobile = server.userOrNull(body);
        String id = AppServer.text(body, "id");
        JsonArray cards = new JsonArray();
        for (JsonElement element : server.data("groupbuy").getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            String groupId = AppServer.text(group, "id");
            if (mine(mobile).containsKey(groupId) && !(deleted.containsKey(mobile) && deleted.get(mobile).contains(groupId))
                    && (id.isEmpty() || id.equals(groupId))) {
                cards.add(card(group));
            }
        }
        if (!id.isEmpty() && cards.size() == 0) {
            throw new AppServer.Failure(1, "没有该卡片");
        }
        return server.withHost(cards.size() == 0 ? server.data("services") : cards);
    }

    /** Deletes one of the user's group cards from the tab; the sign-up stays. */
    private synchronized JsonElement delete(JsonObject body) throws AppServer.Failure {
        String mobile = server.user(body);
        String id = AppServer.text(body, "card_id");
        if (!AppServer.text(body, "card_type").equals("2") || !mine(mobile).containsKey(id)) {
            throw new AppServer.Failure(1, "没有该卡片");
        }
        if (!deleted.containsKey(mobile)) {
            deleted.put(mobile, new HashSet<String>());
        }
        if (!deleted.get(mobile).add(id)) {
            throw new AppServer.Failure(1, "该卡片已删除");
        }
        return new JsonObject();
    }

    /**
     * A group the user signed up for: its leader, place, time, members and countdown to the start, and the user's
     * progress, latest step first; after its end, the next group of the series in the area to join.
     */
    private synchronized JsonElement detail(JsonObject body) throws AppServer.Failure {
        String mobile = server.user(body);
        JsonObject group = find(AppServer.text(body, "card_id"));
        String id = AppServer.text(group, "id");
        if (!mine(mobile).containsKey(id)) {
            throw new AppServer.Failure(1, "您未报名该团购");
        }
        JsonObject leader = group.getAsJsonObject("leader");
        int status = status(group);
        JsonObject des = new JsonObject();
        for (String key : new String[]{"phone", "name", "des", "img"}) {
            des.addProperty("regimental_commander_" + key, AppServer.text(leader, key));
        }
        for (String key : new String[]{"address", "start_time", "series_id", "series_name", "brand_id", "brand_name"}) {
            des.addProperty(key, AppServer.text(group, key));
        }
        int members = 0;
        for (Map<String, String> groups : signUps.values()) {
            members += groups.containsKey(id) ? 1 : 0;
        }
        des.addProperty("number_person", String.valueOf(members));
        LocalDateTime start = LocalDateTime.parse(AppServer.text(group, "start_time"), TIME);
        des.addProperty("countdown", Math.max(0, Duration.between(LocalDateTime.now(), start).getSeconds()));

        JsonArray progress = new JsonArray();
        if (status == 3) {
            progress.add(step("团购结束", 4, "本团已结束，感谢参与", AppServer.text(group, "start_time")));
        }
        if (status != 1) {
            JsonObject shop = step("到店提车", 3, "请按时到店提车", AppServer.text(group, "start_time"));
            shop.addProperty("to_shop_time", AppServer.text(group, "start_time"));
            shop.addProperty("address", AppServer.text(group, "address"));
            progress.add(shop);
        }
        JsonObject contact = step("团长确认", 2, "团长将与您确认到店时间", mine(mobile).get(id));
        contact.addProperty("regimental_commander_name", AppServer.text(leader, "name"));
        contact.addProperty("regimental_commander_phone", AppServer.text(leader, "phone"));
        progress.add(contact);
        progress.add(step("报名成功", 1, "您已报名" + AppServer.text(group, "name"), mine(mobile).get(id)));

        JsonObject content = new JsonObject();
        content.add("groupbuyDes", des);
        content.add("group_progress", progress);
        content.addProperty("call_able", status != 3 ? 1 : 0);
        JsonObject next = status == 3 ? group(server, mobile, AppServer.text(group, "spec_id"), AppServer.text(group, "area_id")) : null;
        content.addProperty("rebuy_flag", next != null ? 1 : 0);
        content.addProperty("next_tuan_id", next != null ? AppServer.text(next, "id") : "0");
        content.addProperty("tuan_url", "/h5/tuan/" + (next != null ? AppServer.text(next, "id") : id));
        return server.withHost(content);
    }

    private static JsonObject step(String title, int type, String desc, String time) {
        JsonObject step = new JsonObject();
        step.addProperty("status_title", title);
        step.addProperty("type", type);
        step.addProperty("desc", desc);
        step.addProperty("time", time);
        return step;
    }
}
