package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The server stand-in's endpoints for comparing cars: a series' specs to pick from (read off the car catalogue) and
 * the parameters side by side (data/compare.json, prices from the catalogue, group buys from data/groupbuy.json).
 */
class CompareRoutes {

    private final AppServer server;
    private final ChooseCarRoutes catalog;

    private CompareRoutes(AppServer server) {
        this.server = server;
        this.catalog = new ChooseCarRoutes(server);
    }

    static void register(AppServer server) {
        CompareRoutes routes = new CompareRoutes(server);
        server.route("/search/specs", routes::specs);
        server.route("/compare/config", routes::config);
        server.route("/compare/detail", routes::detail);
    }

    private JsonObject data() {
        return server.data("compare").getAsJsonObject();
    }

    private static String yuan(String amount) {
        return "\uffe5" + String.format("%,d", (long) Double.parseDouble(amount));
    }

    /** The series' specs on sale in the area (CarSearchList), grouped by model year, newest first. */
    private JsonElement specs(JsonObject body) throws AppServer.Failure {
        String areaId = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        String seriesId = AppServer.text(body, "series_id");
        List<JsonObject> specs = catalog.onSale(areaId, seriesId);
        specs.sort((a, b) -> b.get("year").getAsInt() - a.get("year").getAsInt());
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject spec : specs) {
            String index = spec.get("year").getAsInt() + "款";
            if (group == null || !group.get("index").getAsString().equals(index)) {
                group = new JsonObject();
                group.addProperty("index", index);
                group.add("arr", new JsonArray());
                groups.add(group);
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", SearchRoutes.id(spec));
            item.addProperty("name", SearchRoutes.name(spec));
            item.addProperty("price", yuan(SearchRoutes.priceIn(spec, areaId)));
            group.getAsJsonArray("arr").add(item);
        }
        return groups;
    }

    /** The parameter names by category (CarInfoLeft.ContentBean). */
    private JsonElement config(JsonObject body) {
        JsonObject content = new JsonObject();
        content.add("list", data().getAsJsonArray("categories"));
        return content;
    }

    /** Each spec asked for (CarInfoRight.ContentBean), its values in the categories' order; "暂无" where one is unknown. */
    private JsonElement detail(JsonObject body) throws AppServer.Failure {
        String areaId = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        JsonArray content = new JsonArray();
        JsonElement ids = body.get("ids");
        for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject spec = catalog.spec(id.getAsString());
            JsonObject series = catalog.series(spec.get("series_id").getAsString());
            JsonElement known = data().getAsJsonObject("specs").get(SearchRoutes.id(spec));
            JsonObject values = known == null ? new JsonObject() : known.getAsJsonObject();
            JsonObject column = new JsonObject();
            column.addProperty("spec_id", SearchRoutes.id(spec));
            column.addProperty("spec_name", catalog.title(spec));
            column.addProperty("series_id", SearchRoutes.id(series));
            column.addProperty("series_name", SearchRoutes.name(series));
            JsonArray categories = new JsonArray();
            for (JsonElement category : data().getAsJsonArray("categories")) {
                JsonArray cells = new JsonArray();
                for (JsonElement row : category.getAsJsonObject().getAsJsonArray("cat_list")) {
                    cells.add(cell(AppServer.text(row.getAsJsonObject(), "id"), spec, series, values, areaId));
                }
                JsonObject cat = new JsonObject();
                cat.addProperty("cat_name", AppServer.text(category.getAsJsonObject(), "cat_name"));
                cat.add("cat_list", cells);
                categories.add(cat);
            }
            column.add("cat_list", categories);
            content.add(column);
        }
        return server.withHost(content);
    }

    private JsonObject cell(String row, JsonObject spec, JsonObject series, JsonObject values, String areaId) {
        JsonObject cell = new JsonObject();
        String value = AppServer.text(values, row);
        if (row.equals("price")) {
            String price = SearchRoutes.priceIn(spec, areaId);
            value = price == null ? "" : yuan(price);
        } else if (row.equals("msrp")) {
            value = yuan(spec.get("msrp").getAsString());
        } else if (row.equals("tuan")) {
            String url = DetailRoutes.tuanUrl(server, series, areaId);
            if (!url.isEmpty()) {
                value = "团购报名中";
                cell.addProperty("tuan_id", AppServer.text(series.getAsJsonObject("comment"), "tuan_id"));
                cell.addProperty("url", url);
                cell.addProperty("url_name", "报名团购");
            }
        }
        cell.addProperty("name", value.isEmpty() ? "暂无" : value);
        return cell;
    }
}
