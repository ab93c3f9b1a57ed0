package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The server stand-in's endpoints for choosing a car (brand, price, more, sort, quick and tag panels, series page),
 * all computed from the catalogue in stubs/server/data/catalog.json: brands, their series, the series' specs and
 * each spec's offers (price and want-to-buy count) per area.
 */
class ChooseCarRoutes {

    /** The "more" panel's filters: spec attributes a list can be filtered on (see attribute()). */
    static final String[] MORE_KEYS = {"style", "struct", "displacement", "gear_box", "country", "pd", "seating", "energy", "drive_mode"};
    static final int PAGE_SIZE = 10;

    private final AppServer server;

    ChooseCarRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        ChooseCarRoutes routes = new ChooseCarRoutes(server);
        server.route("/choose/carlist", routes::brandList);
        server.route("/choose/specificcarlist", routes::seriesList);
        server.route("/search/selectPrice", body -> routes.catalog().get("prices"));
        server.route("/search/selectSort", body -> routes.catalog().get("sorts"));
        server.route("/search/selectMore", body -> routes.catalog().get("more"));
        server.route("/search/selectQuick", routes::quick);
        server.route("/search/selectTags", routes::tags);
        server.route("/search/autolist", routes::autoList);
        server.route("/search/series", routes::seriesHeader);
        server.route("/search/seriesAddition", routes::seriesFooter);
    }

    JsonObject catalog() {
        return server.data("catalog").getAsJsonObject();
    }

    private JsonObject find(String list, String id) throws AppServer.Failure {
        for (JsonElement item : catalog().getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new AppServer.Failure(1, "unknown " + list + " " + id);
    }

    JsonObject brand(String id) throws AppServer.Failure {
        return find("brands", id);
    }

    JsonObject series(String id) throws AppServer.Failure {
        return find("series", id);
    }

    JsonObject spec(String id) throws AppServer.Failure {
        return find("specs", id);
    }

    /** A spec's full name: its series' name and its own. */
    String title(JsonObject spec) throws AppServer.Failure {
        return series(spec.get("series_id").getAsString()).get("name").getAsString() + " " + spec.get("name").getAsString();
    }

    /** The spec's offer (price, want) in the area, or null where it isn't on sale. */
    static JsonObject offer(JsonObject spec, String area) {
        JsonElement offer = spec.getAsJsonObject("offers").get(area);
        return offer == null ? null : offer.getAsJsonObject();
    }

    /** The specs of a series (all series when null) on sale in the area. */
    List<JsonObject> onSale(String area, String seriesId) {
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement item : catalog().getAsJsonArray("specs")) {
            JsonObject spec = item.getAsJsonObject();
            if (offer(spec, area) != null && (seriesId == null || spec.get("series_id").getAsString().equals(seriesId))) {
                specs.add(spec);
            }
        }
        return specs;
    }

    /** A spec as a list card (ListCardBean.CardBean) for the area. */
    JsonObject card(JsonObject spec, String area) throws AppServer.Failure {
        JsonObject offer = offer(spec, area);
        int msrp = spec.get("msrp").getAsInt();
        int price = offer.get("price").getAsInt();
        int want = offer.get("want").getAsInt();
        JsonObject card = new JsonObject();
        card.addProperty("spec_id", spec.get("id").getAsString());
        card.addProperty("spec_name", title(spec));
        card.addProperty("msrp", String.valueOf(msrp));
        card.addProperty("discount_price", String.valueOf(price));
        card.addProperty("img_url", "/img/spec" + spec.get("id").getAsString() + ".png");
        card.addProperty("year", spec.get("year").getAsInt());
        card.addProperty("desc", String.format("优惠%.1f万", (msrp - price) / 10000.0));
        card.addProperty("progress", Math.min(100, want * 2));
        JsonObject percent = new JsonObject();
        percent.addProperty("num", want);
        percent.addProperty("content", "人想买");
        percent.addProperty("unit", "");
        card.add("buy_percent", percent);
        return card;
    }

    /** "低至8.6折" for the best price among the specs, "" when none is on sale. */
    static String discount(List<JsonObject> specs, String area) {
        double best = 10;
        for (JsonObject spec : specs) {
            best = Math.min(best, 10.0 * offer(spec, area).get("price").getAsInt() / spec.get("msrp").getAsInt());
        }
        return specs.isEmpty() ? "" : String.format("低至%.1f折", best);
    }

    static int wants(List<JsonObject> specs, String area) {
        int wants = 0;
        for (JsonObject spec : specs) {
            wants += offer(spec, area).get("want").getAsInt();
        }
        return wants;
    }

    /** The specs of a brand on sale in the area. */
    private List<JsonObject> brandOnSale(String area, String brandId) {
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement item : catalog().getAsJsonArray("series")) {
            if (item.getAsJsonObject().get("brand_id").getAsString().equals(brandId)) {
                specs.addAll(onSale(area, item.getAsJsonObject().get("id").getAsString()));
            }
        }
        return specs;
    }

    /** The brands with a spec on sale in the area, grouped by their first letter, A to Z (CarOriginalBean). */
    private JsonElement brandList(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        Map<String, JsonArray> letters = new TreeMap<>();
        for (JsonElement item : catalog().getAsJsonArray("brands")) {
            JsonObject brand = item.getAsJsonObject();
            List<JsonObject> specs = brandOnSale(area, brand.get("id").getAsString());
            if (specs.isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", brand.get("id").getAsString());
            row.addProperty("name", brand.get("name").getAsString());
            row.addProperty("logo", brand.get("logo").getAsString());
            row.addProperty("discount", discount(specs, area));
            row.addProperty("buy_want_content", wants(specs, area) + "人想买");
            letters.computeIfAbsent(brand.get("pyf").getAsString(), k -> new JsonArray()).add(row);
        }
        return server.withHost(groups(letters));
    }

    private static JsonArray groups(Map<String, JsonArray> groups) {
        JsonArray content = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject carBean = new JsonObject();
            carBean.addProperty("index", group.getKey());
            carBean.add("arr", group.getValue());
            content.add(carBean);
        }
        return content;
    }

    /** A brand's series grouped by maker (CarOriginalBean); a series not on sale in the area has no discount. */
    private JsonElement seriesList(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        String brandId = brand(AppServer.text(body, "brand_id")).get("id").getAsString();
        Map<String, JsonArray> makers = new LinkedHashMap<>();
        for (JsonElement item : catalog().getAsJsonArray("series")) {
            JsonObject series = item.getAsJsonObject();
            if (!series.get("brand_id").getAsString().equals(brandId)) {
                continue;
            }
            List<JsonObject> specs = onSale(area, series.get("id").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("id", series.get("id").getAsString());
            row.addProperty("name", series.get("name").getAsString());
            row.addProperty("logo", "/img/series" + series.get("id").getAsString() + ".png");
            row.addProperty("discount", discount(specs, area));
            row.addProperty("buy_want_content", specs.isEmpty() ? "暂无在售" : wants(specs, area) + "人想买");
            makers.computeIfAbsent(series.get("maker").getAsString(), k -> new JsonArray()).add(row);
        }
        return server.withHost(groups(makers));
    }

    /** Quick picks: the price ranges, the styles and the three most wanted brands of the area (ChooseCarSelectQuick). */
    private JsonElement quick(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        JsonObject content = new JsonObject();
        JsonArray prices = new JsonArray();
        for (JsonElement price : catalog().getAsJsonArray("prices")) {
            if (!price.getAsJsonObject().get("pf").getAsString().isEmpty() || !price.getAsJsonObject().get("pt").getAsString().isEmpty()) {
                prices.add(price);
            }
        }
        content.add("price_list", prices);
        content.add("style_list", catalog().getAsJsonObject("more").get("style"));
        List<JsonObject> brands = new ArrayList<>();
        for (JsonElement item : catalog().getAsJsonArray("brands")) {
            String id = item.getAsJsonObject().get("id").getAsString();
            List<JsonObject> specs = brandOnSale(area, id);
            if (!specs.isEmpty()) {
                JsonObject brand = new JsonObject();
                brand.addProperty("id", id);
                brand.addProperty("name", item.getAsJsonObject().get("name").getAsString());
                brand.addProperty("discount", discount(specs, area));
                brand.addProperty("type", wants(specs, area));
                brands.add(brand);
            }
        }
        brands.sort(Comparator.comparingInt((JsonObject brand) -> -brand.get("type").getAsInt()));
        JsonArray top = new JsonArray();
        for (JsonObject brand : brands.subList(0, Math.min(3, brands.size()))) {
            brand.remove("type");
            top.add(brand);
        }
        content.add("brand_list", top);
        return content;
    }

    /** The name of an option of the "more" panel. */
    private String moreName(String key, String id) throws AppServer.Failure {
        for (JsonElement option : catalog().getAsJsonObject("more").getAsJsonArray(key)) {
            if (option.getAsJsonObject().get("id").getAsString().equals(id)) {
                return option.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new AppServer.Failure(1, "unknown " + key + " " + id);
    }

    private static JsonObject tag(String name, JsonElement param, JsonElement value) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        tag.add("param", param);
        tag.add("value", value);
        return tag;
    }

    /**
     * The labels of the filters a request carries (SelectTagBean): brand and series by name (a series alone brings its
     * brand), the price range as ["pf","pt"] with its name, and each "more" option by name.
     */
    private JsonElement tags(JsonObject body) throws AppServer.Failure {
        JsonArray tags = new JsonArray();
        String brandId = AppServer.text(body, "brand_id");
        String seriesId = AppServer.text(body, "series_id");
        if (brandId.isEmpty() && !seriesId.isEmpty()) {
            brandId = series(seriesId).get("brand_id").getAsString();
        }
        if (!brandId.isEmpty()) {
            JsonObject brand = brand(brandId);
            tags.add(tag(brand.get("name").getAsString(), new JsonPrimitive("brand_id"), brand.get("id")));
        }
        if (!seriesId.isEmpty()) {
            JsonObject series = series(seriesId);
            tags.add(tag(series.get("name").getAsString(), new JsonPrimitive("series_id"), series.get("id")));
        }
        String pf = AppServer.text(body, "pf");
        String pt = AppServer.text(body, "pt");
        if (!pf.isEmpty() || !pt.isEmpty()) {
            String name = pt.isEmpty() ? pf + "万以上" : pf.isEmpty() || pf.equals("0") ? pt + "万以下" : pf + "-" + pt + "万";
            for (JsonElement price : catalog().getAsJsonArray("prices")) {
                JsonObject range = price.getAsJsonObject();
                if (range.get("pf").getAsString().equals(pf) && range.get("pt").getAsString().equals(pt)) {
                    name = range.get("name").getAsString();
                }
            }
            JsonArray param = new JsonArray();
            param.add("pf");
            param.add("pt");
            JsonObject value = new JsonObject();
            value.addProperty("pf", pf);
            value.addProperty("pt", pt);
            tags.add(tag(name, param, value));
        }
        for (String key : MORE_KEYS) {
            String id = AppServer.text(body, key);
            if (!id.isEmpty()) {
                tags.add(tag(moreName(key, id), new JsonPrimitive(key), new JsonPrimitive(id)));
            }
        }
        return tags;
    }

    /** The value of a filter for a spec: its own, its series' or its brand's. */
    private String attribute(JsonObject spec, JsonObject series, String key) throws AppServer.Failure {
        if (key.equals("country")) {
            return brand(series.get("brand_id").getAsString()).get("country").getAsString();
        }
        JsonObject owner = spec.has(key) ? spec : series;
        return owner.get(key).getAsString();
    }

    /** Whether a spec passes every filter the request carries. */
    private boolean matches(JsonObject spec, JsonObject body) throws AppServer.Failure {
        JsonObject series = series(spec.get("series_id").getAsString());
        JsonObject brand = brand(series.get("brand_id").getAsString());
        String query = AppServer.text(body, "query").trim().toLowerCase();
        if (!query.isEmpty() && !(brand.get("name").getAsString() + " " + series.get("name").getAsString() + " "
                + spec.get("name").getAsString()).toLowerCase().contains(query)) {
            return false;
        }
        String brandId = AppServer.text(body, "brand_id");
        String seriesId = AppServer.text(body, "series_id");
        if (!brandId.isEmpty() && !brandId.equals(brand.get("id").getAsString())
                || !seriesId.isEmpty() && !seriesId.equals(series.get("id").getAsString())) {
            return false;
        }
        double msrp = spec.get("msrp").getAsInt() / 10000.0;
        String pf = AppServer.text(body, "pf");
        String pt = AppServer.text(body, "pt");
        if (!pf.isEmpty() && msrp < Double.parseDouble(pf) || !pt.isEmpty() && msrp >= Double.parseDouble(pt)) {
            return false;
        }
        for (String key : MORE_KEYS) {
            String id = AppServer.text(body, key);
            if (!id.isEmpty() && !id.equals(attribute(spec, series, key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The order a request asks for: sort 1 by want-to-buy count (asc 1: most wanted first, the default), 2 by price
     * (asc 1: lowest first), 3 by the discount off the msrp (asc 0: largest first).
     */
    private static Comparator<JsonObject> order(JsonObject body, String area) {
        String sort = AppServer.text(body, "sort");
        boolean asc = !AppServer.text(body, "asc").equals("0");
        Comparator<JsonObject> order;
        if (sort.equals("2")) {
            order = Comparator.comparingInt(spec -> offer(spec, area).get("price").getAsInt());
        } else if (sort.equals("3")) {
            order = Comparator.comparingInt(spec -> spec.get("msrp").getAsInt() - offer(spec, area).get("price").getAsInt());
        } else {
            order = Comparator.comparingInt(spec -> -offer(spec, area).get("want").getAsInt());
        }
        return asc ? order : order.reversed();
    }

    /** One page (PAGE_SIZE) of the specs on sale in the area that pass the request's filters, in its order (ListCardBean). */
    private JsonElement autoList(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject spec : onSale(area, null)) {
            if (matches(spec, body)) {
                found.add(spec);
            }
        }
        found.sort(order(body, area));
        String page = AppServer.text(body, "page");
        int from = (page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        JsonArray content = new JsonArray();
        for (JsonObject spec : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
            content.add(card(spec, area));
        }
        return server.withHost(content);
    }

    /** The series page's header (SeriesBeanHeader): its card, msrp range, colours and its specs on sale in the area. */
    private JsonElement seriesHeader(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        JsonObject series = series(AppServer.text(body, "series_id"));
        String id = series.get("id").getAsString();
        int[] range = msrpRange(id);
        JsonObject content = new JsonObject();
        JsonObject msrp = new JsonObject();
        msrp.addProperty("min", String.format("%.2f万", range[0] / 10000.0));
        msrp.addProperty("max", String.format("%.2f万", range[1] / 10000.0));
        content.add("msrp", msrp);
        content.add("color_list", series.get("colors"));
        content.addProperty("logo", brand(series.get("brand_id").getAsString()).get("logo").getAsString());
        content.addProperty("img", "/img/series" + id + ".png");
        content.addProperty("h5_url", "/h5/pictures/" + id);
        content.addProperty("title", series.get("maker").getAsString() + " " + series.get("name").getAsString());
        List<JsonObject> specs = onSale(area, id);
        specs.sort(order(body, area));
        JsonArray list = new JsonArray();
        for (JsonObject spec : specs) {
            list.add(card(spec, area));
        }
        content.add("spec_list", list);
        return server.withHost(content);
    }

    /**
     * The series page's footer (SeriesBeanFooter): the group-buy leader's comment, when the series has one, and up to
     * four other series on sale in the area whose msrp ranges overlap this one's.
     */
    private JsonElement seriesFooter(JsonObject body) throws AppServer.Failure {
        String area = server.area(AppServer.text(body, "area_id")).get("id").getAsString();
        JsonObject series = series(AppServer.text(body, "series_id"));
        JsonObject content = new JsonObject();
        JsonObject comment = comment(series, area);
        if (comment != null) {
            comment.addProperty("tuan_url", "/h5/tuan/" + comment.get("tuan_id").getAsString());
            content.add("head_comment", comment);
        }
        int[] range = msrpRange(series.get("id").getAsString());
        JsonArray same = new JsonArray();
        for (JsonElement item : catalog().getAsJsonArray("series")) {
            JsonObject other = item.getAsJsonObject();
            String otherId = other.get("id").getAsString();
            int[] otherRange = msrpRange(otherId);
            if (same.size() < 4 && !otherId.equals(series.get("id").getAsString()) && !onSale(area, otherId).isEmpty()
                    && otherRange[0] <= range[1] && range[0] <= otherRange[1]) {
                JsonObject row = new JsonObject();
                row.addProperty("brand_id", other.get("brand_id").getAsString());
                row.addProperty("brand_name", brand(other.get("brand_id").getAsString()).get("name").getAsString());
                row.addProperty("series_id", otherId);
                row.addProperty("series_name", other.get("name").getAsString());
                same.add(row);
            }
        }
        content.add("same_series", same);
        return server.withHost(content);
    }

    /** The series' group-leader comment, its likes with those given in the area; null when the series has none. */
    JsonObject comment(JsonObject series, String area) {
        if (!series.has("comment")) {
            return null;
        }
        JsonObject comment = series.getAsJsonObject("comment").deepCopy();
        synchronized (server) {
            Set<String> devices = server.likes.get(area + "/" + series.get("id").getAsString());
            comment.addProperty("thumbs_num", String.valueOf(comment.get("thumbs_num").getAsInt() + (devices == null ? 0 : devices.size())));
        }
        return comment;
    }

    /** The lowest and highest msrp of a series' specs. */
    private int[] msrpRange(String seriesId) {
        int[] range = {Integer.MAX_VALUE, 0};
        for (JsonElement item : catalog().getAsJsonArray("specs")) {
            if (item.getAsJsonObject().get("series_id").getAsString().equals(seriesId)) {
                range[0] = Math.min(range[0], item.getAsJsonObject().get("msrp").getAsInt());
                range[1] = Math.max(range[1], item.getAsJsonObject().get("msrp").getAsInt());
            }
        }
        return range;
    }
}
