package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The server stand-in's endpoints for search and the car-model list, read off the car catalogue. */
class SearchRoutes {

    /** Rows a suggestion list and a suggest page hold at most. */
    static final int ROWS = 10;

    private final AppServer server;
    private final ChooseCarRoutes catalog;

    private SearchRoutes(AppServer server) {
        this.server = server;
        this.catalog = new ChooseCarRoutes(server);
    }

    static void register(AppServer server) {
        SearchRoutes routes = new SearchRoutes(server);
        server.route("/search/history", routes::history);
        server.route("/search/association", routes::association);
        server.route("/search/analyseQuery", routes::analyse);
        server.route("/search/suggest", routes::suggest);
    }

    private JsonArray list(String name) {
        return catalog.catalog().getAsJsonArray(name);
    }

    static String key(String words) {
        return words.toLowerCase().replaceAll("\\s+", "");
    }

    static String name(JsonElement item) {
        return item.getAsJsonObject().get("name").getAsString();
    }

    static String id(JsonElement item) {
        return item.getAsJsonObject().get("id").getAsString();
    }

    /** A history or suggestion row (HistoryBean): the words and what they name. */
    private static JsonObject row(String words, String desc) {
        JsonObject row = new JsonObject();
        row.addProperty("spec_name", words);
        row.addProperty("desc", desc);
        return row;
    }

    /** The saved searches that still find something, in the order sent, each with what it finds. */
    private JsonElement history(JsonObject body) throws AppServer.Failure {
        JsonArray rows = new JsonArray();
        JsonElement sent = body.get("history");
        for (JsonElement words : sent == null || !sent.isJsonArray() ? new JsonArray() : sent.getAsJsonArray()) {
            JsonObject found = read(words.getAsString(), AppServer.text(body, "area_id"));
            if (found.has("spec") || found.has("series") || found.has("brand") || !specs(body, found).isEmpty()) {
                rows.add(row(words.getAsString(), kind(found)));
            }
        }
        return rows;
    }

    private static String kind(JsonObject found) {
        return found.has("spec") ? "车型" : found.has("series") ? "车系" : found.has("brand") ? "品牌" : "关键字";
    }

    /** Brands, series and specs whose names hold the words typed so far, brands first. */
    private JsonElement association(JsonObject body) throws AppServer.Failure {
        String typed = key(AppServer.text(body, "query"));
        JsonArray rows = new JsonArray();
        if (typed.isEmpty()) {
            return rows;
        }
        String[][] kinds = {{"brands", "品牌"}, {"series", "车系"}};
        for (String[] kind : kinds) {
            for (JsonElement item : list(kind[0])) {
                if (rows.size() < ROWS && key(name(item)).contains(typed)) {
                    rows.add(row(name(item), kind[1]));
                }
            }
        }
        for (JsonElement spec : list("specs")) {
            String full = seriesOf(spec).get("name").getAsString() + " " + name(spec);
            if (rows.size() < ROWS && key(full).contains(typed) && priceIn(spec, AppServer.text(body, "area_id")) != null) {
                rows.add(row(full, "车型"));
            }
        }
        return rows;
    }

    /**
     * Reads the words as the brand and series they name and, in the rest, a spec of them that only one matches; what
     * names no spec is handed back as the query.
     */
    private JsonElement analyse(JsonObject body) throws AppServer.Failure {
        String query = AppServer.text(body, "query").trim();
        if (query.isEmpty()) {
            throw new AppServer.Failure(1, "请输入关键字");
        }
        return read(query, AppServer.text(body, "area_id"));
    }

    private JsonObject read(String query, String areaId) throws AppServer.Failure {
        JsonObject found = new JsonObject();
        JsonObject series = longest(list("series"), query);
        String rest = without(query, series);
        String brandId = series == null ? null : series.get("brand_id").getAsString();
        JsonObject brand = longest(list("brands"), rest);
        for (JsonElement item : list("brands")) {
            if (id(item).equals(brandId)) {
                brand = item.getAsJsonObject();
            }
        }
        rest = without(rest, brand);
        JsonObject spec = null;
        int matches = 0;
        for (JsonElement item : list("specs")) {
            JsonObject inSeries = seriesOf(item);
            boolean fits = (series == null || inSeries == series) && (brand == null || inSeries.get("brand_id").getAsString().equals(id(brand)));
            if (fits && !rest.isEmpty() && key(name(item)).contains(key(rest)) && priceIn(item, areaId) != null) {
                spec = item.getAsJsonObject();
                matches++;
            }
        }
        if (matches == 1) {
            found.add("spec", idName(spec));
            series = seriesOf(spec);
        } else if (!rest.isEmpty()) {
            found.addProperty("query", rest);
        }
        if (brand != null) {
            found.add("brand", idName(brand));
        }
        if (series != null) {
            found.add("series", idName(series));
        }
        return found;
    }

    /** The words with the item's name taken out, trimmed. */
    private static String without(String words, JsonObject item) {
        String rest = item == null ? words : words.replaceAll("(?i)" + java.util.regex.Pattern.quote(name(item)), " ");
        return rest.trim().replaceAll("\\s+", " ");
    }

    /** The item whose name the words hold, the longest such name winning. */
    private static JsonObject longest(JsonArray items, String words) {
        JsonObject best = null;
        for (JsonElement item : items) {
            String name = key(name(item));
            if (key(words).contains(name) && (best == null || name.length() > key(name(best)).length())) {
                best = item.getAsJsonObject();
            }
        }
        return best;
    }

    private static JsonObject idName(JsonObject item) {
        return AppServer.idName(id(item), name(item));
    }

    private JsonObject seriesOf(JsonElement spec) throws AppServer.Failure {
        return catalog.series(spec.getAsJsonObject().get("series_id").getAsString());
    }

    /** The spec's bargain price in the area, null where it is not sold. */
    static String priceIn(JsonElement spec, String areaId) {
        JsonObject offer = ChooseCarRoutes.offer(spec.getAsJsonObject(), areaId);
        return offer == null ? null : offer.get("price").getAsString();
    }

    /** The specs on sale in the area whose names hold the words a reading left over. */
    private List<JsonObject> specs(JsonObject body, JsonObject found) throws AppServer.Failure {
        List<JsonObject> specs = new ArrayList<>();
        String words = found.has("query") ? key(found.get("query").getAsString()) : "";
        for (JsonElement spec : list("specs")) {
            String full = key(seriesOf(spec).get("name").getAsString() + name(spec));
            if (!words.isEmpty() && full.contains(words) && priceIn(spec, AppServer.text(body, "area_id")) != null) {
                specs.add(spec.getAsJsonObject());
            }
        }
        return specs;
    }

    /** The most wanted specs on sale in the area, a page of ROWS at a time; a page past the last is empty. */
    private JsonElement suggest(JsonObject body) throws AppServer.Failure {
        String areaId = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        List<JsonObject> onSale = catalog.onSale(areaId, null);
        onSale.sort((a, b) -> ChooseCarRoutes.offer(b, areaId).get("want").getAsInt() - ChooseCarRoutes.offer(a, areaId).get("want").getAsInt());
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        JsonArray cards = new JsonArray();
        for (int i = (page - 1) * ROWS; i >= 0 && i < Math.min(onSale.size(), page * ROWS); i++) {
            cards.add(catalog.card(onSale.get(i), areaId));
        }
        return server.withHost(cards);
    }
}
