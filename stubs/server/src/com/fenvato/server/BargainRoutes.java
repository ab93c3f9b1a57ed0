package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's endpoints for the bargain steps and the payment. Each user's bargains start as the
 * records in data/bargain.json; the steps save into that user's copy. A deposit counts as paid only after a
 * test's own call to {@link #markPaid}.
 */
public class BargainRoutes {

    private static BargainRoutes running;

    private final AppServer server;
    /** "mobile/bargain id" to the user's bargain, shaped as the app's BargainBean. */
    private final Map<String, JsonObject> bargains = new HashMap<>();
    /** "mobile/bargain id" to the trace lines the app sent. */
    private final Map<String, List<String>> traces = new HashMap<>();
    /** "mobile/bargain id" of the bargains whose deposit is paid. */
    private final Set<String> paid = new HashSet<>();
    /** "mobile/bargain id" to the rounds asked for after the first. */
    private final Map<String, Integer> rounds = new HashMap<>();

    private BargainRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        BargainRoutes routes = new BargainRoutes(server);
        running = routes;
        server.route("/bargain/info", routes::info);
        server.route("/bargain/trace", routes::trace);
        server.route("/bargain/saveInfo", routes::save);
        server.route("/bargain/outColor", routes::colors);
        server.route("/bargain/areaList", routes::areas);
        server.route("/bargain/result", routes::result);
        server.route("/bargain/again", routes::again);
        server.route("/user/operatingPoint", routes::point);
        server.route("/alipay/start", routes::alipay);
        server.route("/wxpay/start", routes::wechat);
        server.route("/pay/result", routes::payResult);
    }

    /** What the payment provider would tell the server: the user's deposit for the bargain is paid. */
    public static synchronized void markPaid(String mobile, String bargainId) {
        running.paid.add(mobile + "/" + bargainId);
    }

    /** The trace lines the app sent for the user's bargain. */
    public static synchronized List<String> traces(String mobile, String bargainId) {
        List<String> lines = running.traces.get(mobile + "/" + bargainId);
        return lines == null ? new ArrayList<String>() : new ArrayList<>(lines);
    }

    private JsonObject data() {
        return server.data("bargain").getAsJsonObject();
    }

    private String key(JsonObject body, String idKey) throws AppServer.Failure {
        return server.user(body) + "/" + AppServer.text(body, idKey);
    }

    /** The user's bargain with this id, made from its record in the data on first use. */
    private JsonObject bargain(String key) throws AppServer.Failure {
        JsonObject bargain = bargains.get(key);
        if (bargain != null) {
            return bargain;
        }
        String id = key.substring(key.indexOf('/') + 1);
        for (JsonElement element : data().getAsJsonArray("bargains")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("bargain_id").getAsString().equals(id)) {
                bargain = new JsonObject();
                for (String field : new String[]{"name", "gender", "stock", "replace1", "replace2", "decorate1",
                        "decorate2", "shop1", "shop2", "discount"}) {
                    bargain.addProperty(field, AppServer.text(record, field));
                }
                JsonObject area = server.area(AppServer.text(record, "area_id"));
                bargain.add("bargain_area", AppServer.idName(area.get("id").getAsString(), area.get("name").getAsString()));
                bargain.add("spec", spec(AppServer.text(record, "spec_id"), area.get("id").getAsString()));
                bargain.add("outter", new JsonObject());
                setPlace(bargain, "extract_county", "extract_city", AppServer.text(record, "extract_county"));
                setPlace(bargain, "card_city", "card_province", AppServer.text(record, "card_city"));
                if (record.has("outter")) {
                    bargain.add("outter", color(bargain, record.get("outter").getAsString()));
                }
                bargains.put(key, bargain);
                return bargain;
            }
        }
        throw new AppServer.Failure(1, "没有该砍价");
    }

    /** The spec as the bargain shows it: its full name, guide price and the price deals reached in the area. */
    private JsonObject spec(String specId, String areaId) throws AppServer.Failure {
        for (JsonElement element : server.data("home").getAsJsonObject().getAsJsonArray("list")) {
            JsonObject sale = element.getAsJsonObject();
            if (AppServer.text(sale, "spec_id").equals(specId) && AppServer.text(sale, "area_id").equals(areaId)) {
                JsonObject spec = AppServer.idName(specId, AppServer.text(sale, "series_name") + " " + AppServer.text(sale, "spec_name"));
                spec.addProperty("msrp", sale.get("msrp").getAsInt());
                spec.addProperty("discount", sale.get("base_price").getAsInt());
                return spec;
            }
        }
        throw new AppServer.Failure(1, "该车型不在此地区销售");
    }

    /** Sets field to the place with this id from the city data and parentField to the place it lies in. */
    private void setPlace(JsonObject bargain, String field, String parentField, String id) throws AppServer.Failure {
        if (id.isEmpty()) {
            bargain.add(field, new JsonObject());
            if (!bargain.has(parentField)) {
                bargain.add(parentField, new JsonObject());
            }
            return;
        }
        JsonElement place = data().getAsJsonObject("places").get(id);
        if (place == null) {
            throw new AppServer.Failure(1, "未知地区 " + id);
        }
        JsonArray it = place.getAsJsonArray();
        String parent = it.get(1).getAsString();
        bargain.add(field, AppServer.idName(id, it.get(0).getAsString()));
        bargain.add(parentField, AppServer.idName(parent, data().getAsJsonObject("places").getAsJsonArray(parent).get(0).getAsString()));
    }

    private JsonObject color(JsonObject bargain, String id) throws AppServer.Failure {
        for (JsonElement color : specColors(bargain.getAsJsonObject("spec").get("id").getAsString())) {
            if (color.getAsJsonObject().get("id").getAsString().equals(id)) {
                return color.getAsJsonObject().deepCopy();
            }
        }
        throw new AppServer.Failure(1, "没有该颜色");
    }

    private JsonArray specColors(String specId) {
        JsonElement colors = data().getAsJsonObject("colors").get(specId);
        return colors == null ? new JsonArray() : colors.getAsJsonArray();
    }

    private synchronized JsonElement info(JsonObject body) throws AppServer.Failure {
        JsonObject content = bargain(key(body, "id")).deepCopy();
        content.addProperty("bargain_id", AppServer.text(body, "id"));
        return content;
    }

    private synchronized JsonElement trace(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        bargain(key);
        if (!traces.containsKey(key)) {
            traces.put(key, new ArrayList<String>());
        }
        traces.get(key).add(AppServer.text(body, "content"));
        return new JsonObject();
    }

    /** Saves one step's answer ("target", "params") into the user's bargain. */
    private synchronized JsonElement save(JsonObject body) throws AppServer.Failure {
        JsonObject bargain = bargain(key(body, "id"));
        String target = AppServer.text(body, "target");
        String value = AppServer.text(body, "params").trim();
        switch (target) {
            case "name":
            case "replace2":
            case "shop2":
                bargain.addProperty(target, value);
                break;
            case "gender":
            case "stock":
            case "replace1":
            case "decorate1":
            case "shop1":
                if (!value.matches("[01]")) {
                    throw new AppServer.Failure(1, "选项有误");
                }
                bargain.addProperty(target, value);
                break;
            case "discount":
                if (!value.matches("\\d*") || !value.isEmpty()
                        && Long.parseLong(value) > bargain.getAsJsonObject("spec").get("msrp").getAsLong()) {
                    throw new AppServer.Failure(1, "优惠金额有误");
                }
                bargain.addProperty(target, value);
                break;
            case "decorate2":
                if (!value.matches("\\d*")) {
                    throw new AppServer.Failure(1, "装饰额度有误");
                }
                bargain.addProperty(target, value);
                break;
            case "outter":
                bargain.add("outter", color(bargain, value));
                break;
            case "extract_city":
                setPlace(bargain, "extract_county", "extract_city", value);
                break;
            case "card_city":
                setPlace(bargain, "card_city", "card_province", value);
                break;
            default:
                throw new AppServer.Failure(1, "未知的信息 " + target);
        }
        return new JsonArray();
    }

    private synchronized JsonElement colors(JsonObject body) {
        return specColors(AppServer.text(body, "spec_id"));
    }

    /** The cities where the bargain's spec is on sale, for picking the car up in. */
    private synchronized JsonElement areas(JsonObject body) throws AppServer.Failure {
        String specId = bargain(key(body, "bargain_id")).getAsJsonObject("spec").get("id").getAsString();
        JsonArray cities = new JsonArray();
        for (JsonElement element : server.data("home").getAsJsonObject().getAsJsonArray("list")) {
            JsonObject sale = element.getAsJsonObject();
            if (AppServer.text(sale, "spec_id").equals(specId)) {
                String areaId = AppServer.text(sale, "area_id");
                JsonArray place = data().getAsJsonObject("places").getAsJsonArray(areaId);
                cities.add(AppServer.idName(areaId, place == null ? server.area(areaId).get("name").getAsString() : place.get(0).getAsString()));
            }
        }
        return cities;
    }

    /**
     * The chance of getting the wished discount: the discount deals reached in the area against the wished
     * one, a little higher for each concession (car in transit, trade-in, decoration, a shop visited). Below
     * 60% a group buy of the spec in the area is offered; else a paid deposit gives another round, and an
     * unpaid one is asked for.
     */
    private synchronized JsonElement result(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        JsonObject bargain = bargain(key);
        JsonObject spec = bargain.getAsJsonObject("spec");
        long reached = spec.get("msrp").getAsLong() - spec.get("discount").getAsLong();
        String wished = AppServer.text(bargain, "discount");
        long discount = wished.isEmpty() ? 0 : Long.parseLong(wished);
        long rate = discount <= reached ? 90 : 90 * reached / discount;
        for (String concession : new String[]{"stock", "replace1", "decorate1", "shop1"}) {
            if ("1".equals(AppServer.text(bargain, concession))) {
                rate += 3;
            }
        }
        rate = Math.max(5, Math.min(95, rate));
        JsonObject content = new JsonObject();
        content.addProperty("rate", String.valueOf(rate));
        content.addProperty("desc", discount <= reached
                ? "期望优惠不超过近期成交优惠￥" + reached + "，很有希望"
                : "期望优惠超过近期成交优惠￥" + reached + "，建议调低");
        content.addProperty("pay", "0");
        content.addProperty("next_round", "0");
        JsonObject tuan = rate < 60 ? GroupBuyRoutes.group(server, key.substring(0, key.indexOf('/')), spec.get("id").getAsString(),
                bargain.getAsJsonObject("bargain_area").get("id").getAsString()) : null;
        if (tuan != null) {
            content.add("tuan", tuan);
        } else if (paid.contains(key)) {
            int round = rounds.containsKey(key) ? rounds.get(key) : 1;
            content.addProperty("next_round", round < data().get("rounds").getAsInt() ? String.valueOf(round + 1) : "0");
        } else {
            content.addProperty("pay", data().get("deposit").getAsString());
        }
        return content;
    }

    /** Starts the next round of a bargain whose deposit is paid. */
    private synchronized JsonElement again(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        bargain(key);
        int round = rounds.containsKey(key) ? rounds.get(key) : 1;
        if (!paid.contains(key) || round >= data().get("rounds").getAsInt()) {
            throw new AppServer.Failure(1, "暂不能再砍一轮");
        }
        rounds.put(key, round + 1);
        throw new AppServer.Failure(0, "已开始第" + (round + 1) + "轮砍价");
    }

    /** Takes an operating point the app reports for its user. */
    private JsonElement point(JsonObject body) throws AppServer.Failure {
        server.user(body);
        return new JsonObject();
    }

    /** The deposit of the user's bargain. */
    private long deposit(String key) throws AppServer.Failure {
        bargain(key);
        return data().get("deposit").getAsLong();
    }

    /** The Alipay order string for the deposit. */
    private synchronized JsonElement alipay(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        long deposit = deposit(key);
        return new JsonPrimitive("out_trade_no=\"" + key.replace('/', '-') + "\"&subject=\"砍价诚意金\"&total_fee=\""
                + deposit + "\"&notify_url=\"http://" + server.host() + "/pay/notify\"");
    }

    /** The WeChat prepay order for the deposit. */
    private synchronized JsonElement wechat(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        long deposit = deposit(key);
        JsonObject order = new JsonObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        order.addProperty("partnerId", "fenvato");
        order.addProperty("prepayId", "wx" + key.replace("/", "") + time);
        order.addProperty("packageValue", "Sign=WXPay");
        order.addProperty("nonceStr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        order.addProperty("timeStamp", time);
        order.addProperty("sign", Integer.toHexString((key + deposit + time).hashCode()));
        return order;
    }

    /** 1 when the deposit is paid, else 0. */
    private synchronized JsonElement payResult(JsonObject body) throws AppServer.Failure {
        String key = key(body, "id");
        bargain(key);
        JsonObject content = new JsonObject();
        content.addProperty("status", paid.contains(key) ? 1 : 0);
        content.addProperty("url", "");
        return content;
    }
}
