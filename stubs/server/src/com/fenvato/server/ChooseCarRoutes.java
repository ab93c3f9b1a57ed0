package com.fenvato.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The server stand-in's endpoints for choosing a car (brand, price, more, sort, quick and tag panels, series page). */
class ChooseCarRoutes {

    static void register(AppServer server) {
        SearchRoutes catalog = new SearchRoutes(server);
        server.route("/search/autolist", body -> autolist(server, catalog, body));
    }

    /**
     * The specs on sale in the area of the brand, series and words asked for, in catalogue order or sorted by
     * bargain price (sort 1, asc 1 rising) or by sales (sort 2), a page at a time.
     */
    static JsonElement autolist(AppServer server, SearchRoutes catalog, JsonObject body) throws AppServer.Failure {
        String areaId = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        String brandId = AppServer.text(body, "brand_id");
        String seriesId = AppServer.text(body, "series_id");
        String words = SearchRoutes.key(AppServer.text(body, "query"));
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement spec : catalog.list("specs")) {
            JsonObject series = catalog.seriesOf(spec);
            if (SearchRoutes.priceIn(spec, areaId) != null
                    && (brandId.isEmpty() || series.get("brand_id").getAsString().equals(brandId))
                    && (seriesId.isEmpty() || SearchRoutes.id(series).equals(seriesId))
                    && SearchRoutes.key(SearchRoutes.name(series) + SearchRoutes.name(spec)).contains(words)) {
                specs.add(spec.getAsJsonObject());
            }
        }
        String sort = AppServer.text(body, "sort");
        if (sort.equals("1")) {
            Comparator<JsonObject> price = Comparator.comparingDouble(spec -> Double.parseDouble(SearchRoutes.priceIn(spec, areaId)));
            specs.sort(AppServer.text(body, "asc").equals("1") ? price : price.reversed());
        } else if (sort.equals("2")) {
            specs.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
        }
        return catalog.page(specs, body, areaId);
    }
}
