package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server stand-in's endpoints for the deal records: the list, its buy-way, sort and tag panels, likes. */
class TradingRoutes {

    /** Deals a page holds. */
    static final int ROWS = 5;

    private final AppServer server;
    private final ChooseCarRoutes catalog;
    /** Likes given through the app, by deal id. */
    private final Map<String, Integer> likes = new HashMap<>();
    /** Session and deal id of every like given: one like per deal from a device. */
    private final Set<String> liked = new HashSet<>();

    private TradingRoutes(AppServer server) {
        this.server = server;
        this.catalog = new ChooseCarRoutes(server);
    }

    static TradingRoutes register(AppServer server) {
        TradingRoutes routes = new TradingRoutes(server);
        server.route("/trading/list", routes::list);
        server.route("/trading/selectMode", body -> routes.data().get("modes"));
        server.route("/trading/selectSort", body -> routes.data().get("sorts"));
        server.route("/trading/selectTags", routes::tags);
        server.route("/trading/thumbsUp", routes::thumbsUp);
        return routes;
    }

    private JsonObject data() {
        return server.data("trading").getAsJsonObject();
    }

    private static long yuan(JsonObject deal, String key) {
        return Long.parseLong(deal.get(key).getAsString());
    }

    private long discount(JsonObject deal) throws AppServer.Failure {
        return yuan(spec(deal), "msrp") - yuan(deal, "price");
    }

    private synchronized int thumbs(JsonObject deal) {
        return deal.get("thumbs").getAsInt() + likes.getOrDefault(AppServer.text(deal, "id"), 0);
    }

    /**
     * The area's deals of the last 30 days for the spec, or the brand, series and buying way (mode 0 is any) asked
     * for, newest first (sort 1), by discount (2) or by likes (3).
     */
    List<JsonObject> deals(JsonObject body) throws AppServer.Failure {
        String areaId = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        String specId = AppServer.text(body, "spec_id");
        String brandId = AppServer.text(body, "brand_id");
        String seriesId = AppServer.text(body, "series_id");
        String mode = AppServer.text(body, "mode");
        List<JsonObject> deals = new ArrayList<>();
        for (JsonElement item : data().getAsJsonArray("deals")) {
            JsonObject deal = item.getAsJsonObject();
            JsonObject series = series(spec(deal));
            if (AppServer.text(deal, "area_id").equals(areaId)
                    && (specId.isEmpty() || AppServer.text(deal, "spec_id").equals(specId))
                    && (brandId.isEmpty() || AppServer.text(series, "brand_id").equals(brandId))
                    && (seriesId.isEmpty() || SearchRoutes.id(series).equals(seriesId))
                    && (mode.isEmpty() || mode.equals("0") || AppServer.text(deal, "mode").equals(mode))) {
                deals.add(deal);
            }
        }
        String sort = AppServer.text(body, "sort");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject deal) -> AppServer.text(deal, "time")).reversed();
        if (sort.equals("2")) {
            order = Comparator.comparingLong((JsonObject deal) -> yuan(deal, "price") - yuan(spec(deal), "msrp"));
        } else if (sort.equals("3")) {
            order = Comparator.comparingInt((JsonObject deal) -> -thumbs(deal));
        }
        deals.sort(order);
        return deals;
    }

    /** A page of ROWS of the deals asked for; a page past the last is empty. */
    private JsonElement list(JsonObject body) throws AppServer.Failure {
        List<JsonObject> deals = deals(body);
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * ROWS; i >= 0 && i < Math.min(deals.size(), page * ROWS); i++) {
            rows.add(row(deals.get(i)));
        }
        return server.withHost(rows);
    }

    private JsonObject spec(JsonObject deal) {
        try {
            return catalog.spec(AppServer.text(deal, "spec_id"));
        } catch (AppServer.Failure e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject series(JsonObject spec) throws AppServer.Failure {
        return catalog.series(AppServer.text(spec, "series_id"));
    }

    /** A deal as a list row (TradingBean.QuoationBean): its spec, buyer, date, likes and quote lines. */
    JsonObject row(JsonObject deal) throws AppServer.Failure {
        JsonObject spec = spec(deal);
        long price = yuan(deal, "price");
        long tax = Math.round(price / 11.7);
        long total = price + tax + yuan(deal, "insurance") + yuan(deal, "plate");
        JsonObject row = new JsonObject();
        row.addProperty("trading_id", AppServer.text(deal, "id"));
        row.addProperty("spec_id", SearchRoutes.id(spec));
        row.addProperty("title", catalog.title(spec));
        row.addProperty("img", "/img/mode" + AppServer.text(deal, "mode") + ".png");
        row.addProperty("phone", AppServer.text(deal, "phone"));
        row.addProperty("time", AppServer.text(deal, "time"));
        row.addProperty("thumbs_num", String.valueOf(thumbs(deal)));
        row.addProperty("remark", AppServer.text(deal, "remark"));
        row.addProperty("discount", "优惠" + discount(deal) + "元");
        row.addProperty("tips_content", AppServer.text(data(), "tips_content"));
        row.addProperty("serivce_url", AppServer.text(data(), "serivce_url"));
        JsonArray quoto = new JsonArray();
        quoto.add(line("1", "落地价", modeName(AppServer.text(deal, "mode")), total));
        quoto.add(line("", "裸车价", "指导价" + AppServer.text(spec, "msrp") + "元", price));
        quoto.add(line("", "购置税", "", tax));
        quoto.add(line("", "保险", "", yuan(deal, "insurance")));
        quoto.add(line("", "上牌费", "", yuan(deal, "plate")));
        row.add("quoto", quoto);
        return row;
    }

    private static JsonObject line(String type, String name, String sub, long yuan) {
        JsonObject line = new JsonObject();
        line.addProperty("type", type);
        line.addProperty("name", name);
        line.addProperty("sub_desc", sub);
        line.addProperty("desc", yuan + "元");
        return line;
    }

    private String modeName(String id) throws AppServer.Failure {
        for (JsonElement mode : data().getAsJsonArray("modes")) {
            if (SearchRoutes.id(mode).equals(id)) {
                return SearchRoutes.name(mode);
            }
        }
        throw new AppServer.Failure(1, "unknown mode " + id);
    }

    /** The labels (SelectTagBean) of the brand, series and buying way asked for: the name each id stands for. */
    private JsonElement tags(JsonObject body) throws AppServer.Failure {
        JsonArray tags = new JsonArray();
        String[][] kinds = {{"brand_id", "brands"}, {"series_id", "series"}};
        for (String[] kind : kinds) {
            String id = AppServer.text(body, kind[0]);
            for (JsonElement item : catalog.catalog().getAsJsonArray(kind[1])) {
                if (!id.isEmpty() && SearchRoutes.id(item).equals(id)) {
                    tags.add(tag(SearchRoutes.name(item), kind[0], id));
                }
            }
        }
        String mode = AppServer.text(body, "mode");
        if (!mode.isEmpty()) {
            tags.add(tag(modeName(mode), "mode", mode));
        }
        return tags;
    }

    private static JsonObject tag(String name, String param, String value) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        tag.addProperty("param", param);
        tag.addProperty("value", value);
        return tag;
    }

    /** One like of a deal from a device; a device's second like of the same deal counts for nothing. */
    private synchronized JsonElement thumbsUp(JsonObject body) throws AppServer.Failure {
        String id = AppServer.text(body, "id");
        for (JsonElement deal : data().getAsJsonArray("deals")) {
            if (SearchRoutes.id(deal).equals(id)) {
                if (liked.add(server.session(body) + "/" + id)) {
                    likes.merge(id, 1, Integer::sum);
                }
                return new JsonObject();
            }
        }
        throw new AppServer.Failure(1, "unknown deal " + id);
    }
}
