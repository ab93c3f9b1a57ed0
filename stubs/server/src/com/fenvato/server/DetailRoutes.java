package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.fenvato.server.AppServer.text;

/**
 * The server stand-in's endpoints for a car's detail page, want-to-buy and sharing. Specs, their series, prices, want
 * counts and leader comments come from the catalogue, deals from the deal records, questions from the question list;
 * data/detail.json holds the tags and, per spec where known, its colours and compare partners. Each user's
 * want-to-buy list and own tags are kept here.
 */
class DetailRoutes {

    private final AppServer server;
    private final ChooseCarRoutes catalog;
    private final TradingRoutes trading;
    /** Each mobile's want-to-buy cars, oldest first: area_id, spec_id, tags (names). */
    private final Map<String, List<JsonObject>> wants = new HashMap<>();
    /** Each mobile's own tag names. */
    private final Map<String, List<String>> ownTags = new HashMap<>();

    private DetailRoutes(AppServer server, TradingRoutes trading) {
        this.server = server;
        this.catalog = new ChooseCarRoutes(server);
        this.trading = trading;
    }

    static void register(AppServer server, TradingRoutes trading) {
        DetailRoutes routes = new DetailRoutes(server, trading);
        server.route("/auto/detail", routes::detail);
        server.route("/auto/specShare", routes::share);
        server.route("/auto/floatBar", routes::floatBar);
        server.route("/tuan/favour", routes::like);
        server.route("/buy/checkcars", routes::checkCars);
        server.route("/buy/getTags", routes::getTags);
        server.route("/buy/commitTags", routes::commitTags);
        server.route("/buy/removecars", routes::removeCars);
        server.route("/wantbuy/list", routes::wantList);
    }

    private JsonObject data() {
        return server.data("detail").getAsJsonObject();
    }

    /** A catalogue spec as the page names it, with its offers, its colours (else its series') and compare partners. */
    private JsonObject spec(String id) throws AppServer.Failure {
        JsonObject spec = catalog.spec(id);
        JsonObject series = catalog.series(text(spec, "series_id"));
        JsonElement known = data().getAsJsonObject("specs").get(id);
        JsonObject page = known == null ? new JsonObject() : known.getAsJsonObject().deepCopy();
        page.addProperty("spec_id", id);
        page.addProperty("brand_id", text(series, "brand_id"));
        page.addProperty("brand_url", text(catalog.brand(text(series, "brand_id")), "logo"));
        page.addProperty("series_id", text(series, "id"));
        page.addProperty("series_name", text(series, "name"));
        page.addProperty("spec_name", text(spec, "name"));
        page.addProperty("title", catalog.title(spec));
        page.addProperty("img", "/img/spec" + id + ".png");
        page.addProperty("pic_url", "/h5/pictures/" + text(series, "id"));
        page.addProperty("msrp", text(spec, "msrp"));
        page.add("offers", spec.get("offers"));
        if (!page.has("color_list")) {
            page.add("color_list", series.get("colors"));
        }
        if (!page.has("compare")) {
            page.add("compare", new JsonArray());
        }
        return page;
    }

    /** The home page's card for the spec in the area, null when the area's home page doesn't list it. */
    private JsonObject homeCard(String area, String spec) {
        for (JsonElement card : server.data("home").getAsJsonObject().getAsJsonArray("list")) {
            JsonObject c = card.getAsJsonObject();
            if (text(c, "area_id").equals(area) && text(c, "spec_id").equals(spec)) {
                return c;
            }
        }
        return null;
    }

    /** The spec's deals in the area as the deal list has them, newest first. */
    private List<JsonObject> deals(JsonObject spec, String area) throws AppServer.Failure {
        JsonObject asked = new JsonObject();
        asked.addProperty("area_id", area);
        asked.addProperty("spec_id", text(spec, "spec_id"));
        return trading.deals(asked);
    }

    /** The lowest deal price in the area, else the catalogue's price there, else the maker's price. */
    private long minPrice(JsonObject spec, String area) throws AppServer.Failure {
        long min = Long.MAX_VALUE;
        for (JsonObject deal : deals(spec, area)) {
            min = Math.min(min, Long.parseLong(text(deal, "price")));
        }
        JsonObject offer = ChooseCarRoutes.offer(spec, area);
        return min != Long.MAX_VALUE ? min : Long.parseLong(offer != null ? text(offer, "price") : text(spec, "msrp"));
    }

    private static String discount(long price, String msrp) {
        return String.format("%.1f", price * 10.0 / Long.parseLong(msrp));
    }

    /** The catalogue's count of people wanting the spec in the area, plus the users whose list holds it. */
    private synchronized int wantCount(String area, JsonObject spec) {
        JsonObject offer = ChooseCarRoutes.offer(spec, area);
        int count = offer == null ? 0 : offer.get("want").getAsInt();
        for (List<JsonObject> list : wants.values()) {
            count += find(list, area, text(spec, "spec_id")) == null ? 0 : 1;
        }
        return count;
    }

    private static JsonObject find(List<JsonObject> list, String area, String spec) {
        for (JsonObject want : list) {
            if (text(want, "area_id").equals(area) && text(want, "spec_id").equals(spec)) {
                return want;
            }
        }
        return null;
    }

    /** The logged-in user's list, or null when the device isn't logged in. */
    private synchronized List<JsonObject> wantsOf(JsonObject body, boolean required) throws AppServer.Failure {
        String mobile = required ? server.user(body) : server.userOrNull(body);
        return mobile == null ? null : wants.computeIfAbsent(mobile, m -> new ArrayList<>());
    }

    /** The spec's page in an area: header, price trend, deals, group-leader comment, questions and comparisons. */
    private JsonElement detail(JsonObject body) throws AppServer.Failure {
        String areaId = text(body, "area_id");
        String specId = text(body, "spec_id");
        JsonObject area = server.area(areaId);
        JsonObject spec = spec(specId);
        long min = minPrice(spec, areaId);
        List<JsonObject> deals = deals(spec, areaId);
        List<JsonObject> mine = wantsOf(body, false);

        JsonObject model = new JsonObject();
        for (String key : new String[]{"brand_id", "brand_url", "img", "pic_url", "series_id", "series_name", "spec_name", "title", "msrp"}) {
            model.add(key, spec.get(key));
        }
        model.add("color_list", spec.get("color_list"));
        model.addProperty("spec_id", specId);
        model.addProperty("min_price", String.valueOf(min));
        model.addProperty("discount", discount(min, text(spec, "msrp")));
        model.addProperty("trading_num", String.valueOf(deals.size()));
        model.addProperty("share_h5_url", shareUrl(specId, areaId));
        model.addProperty("is_want", mine != null && find(mine, areaId, specId) != null);
        model.addProperty("wantbuy_num", String.valueOf(wantCount(areaId, spec)));
        model.addProperty("area_name", text(area, "name"));

        JsonObject content = new JsonObject();
        content.add("car_model", model);
        JsonObject card = new JsonObject();
        card.addProperty("card_url", "/h5/service/card?spec_id=" + specId + "&area_id=" + areaId);
        card.addProperty("tips_content", "购车服务卡");
        content.add("card_service", card);
        JsonObject trend = new JsonObject();
        trend.addProperty("price_trend_url", "/h5/trend?spec_id=" + specId + "&area_id=" + areaId);
        content.add("price_trend", trend);

        JsonArray dealList = new JsonArray();
        for (JsonObject deal : deals) {
            dealList.add(trading.row(deal));
        }
        content.add("deal_list", dealList);

        JsonObject series = catalog.series(text(spec, "series_id"));
        JsonObject comment = catalog.comment(series, areaId);
        if (comment != null) {
            comment.addProperty("tuan_url", tuanUrl(server, series, areaId));
            content.add("head_comment", comment);
        }

        List<JsonObject> questions = ConsultationRoutes.questions(server, specId, areaId);
        if (!questions.isEmpty()) {
            JsonObject answerModel = new JsonObject();
            answerModel.add("answer", server.answer(questions.get(0), "yyyy-MM-dd"));
            answerModel.addProperty("num", String.valueOf(questions.size()));
            content.add("answer_model", answerModel);
        }

        JsonArray compares = new JsonArray();
        for (JsonElement other : spec.getAsJsonArray("compare")) {
            compares.add(compare(spec, spec(text(other.getAsJsonObject(), "spec_id")), areaId, text(other.getAsJsonObject(), "compare_num")));
        }
        content.add("spec_compare", compares);
        return server.withHost(content);
    }

    /** Two specs side by side in an area: want counts, prices, discounts and deal counts. */
    private JsonObject compare(JsonObject one, JsonObject two, String area, String compareNum) throws AppServer.Failure {
        JsonObject compare = new JsonObject();
        compare.addProperty("compare_num", compareNum);
        JsonObject[] specs = {one, two};
        for (int i = 0; i < 2; i++) {
            String n = String.valueOf(i + 1);
            JsonObject spec = specs[i];
            List<JsonObject> deals = deals(spec, area);
            long min = minPrice(spec, area);
            long max = min;
            for (JsonObject deal : deals) {
                max = Math.max(max, Long.parseLong(text(deal, "price")));
            }
            compare.addProperty("spec_id" + n, text(spec, "spec_id"));
            compare.add("title" + n, spec.get("title"));
            compare.add("img" + n, spec.get("img"));
            compare.add("msrp" + n, spec.get("msrp"));
            compare.addProperty("wantbuy_num" + n, String.valueOf(wantCount(area, spec)));
            compare.addProperty("pf_per" + n, discount(min, text(spec, "msrp")));
            compare.addProperty("pf_deal" + n, String.valueOf(min));
            compare.addProperty("pt_deal" + n, String.valueOf(max));
            compare.addProperty("deal_num" + n, String.valueOf(deals.size()));
        }
        return compare;
    }

    private String shareUrl(String spec, String area) {
        return "http://" + server.host() + "/h5/share/spec?spec_id=" + spec + "&area_id=" + area;
    }

    /** The sign-up page of the group buy the series' leader comment names, where it is held in the area; else "". */
    static String tuanUrl(AppServer server, JsonObject series, String area) {
        String tuan = series.has("comment") ? text(series.getAsJsonObject("comment"), "tuan_id") : "";
        for (JsonElement group : server.data("groupbuy").getAsJsonArray()) {
            if (text(group.getAsJsonObject(), "id").equals(tuan) && text(group.getAsJsonObject(), "area_id").equals(area)) {
                return "/h5/tuan/signup?tuan_id=" + tuan + "&area_id=" + area;
            }
        }
        return "";
    }

    /** A like of the group-leader comment: once per device for an area's series. */
    private JsonElement like(JsonObject body) throws AppServer.Failure {
        String area = server.area(text(body, "area_id")).get("id").getAsString();
        String key = area + "/" + text(body, "series_id");
        synchronized (server) {
            server.likes.computeIfAbsent(key, k -> new HashSet<>()).add(server.session(body));
        }
        return new JsonObject();
    }

    /** The bottom bar: the series' group buy in the area, empty (the bar hides) when there is none. */
    private JsonElement floatBar(JsonObject body) throws AppServer.Failure {
        String area = server.area(text(body, "area_id")).get("id").getAsString();
        JsonObject series = catalog.series(text(body, "series_id"));
        JsonObject bar = new JsonObject();
        String url = tuanUrl(server, series, area);
        if (!url.isEmpty()) {
            bar.addProperty("tuan", url);
            bar.addProperty("tuan_id", text(series.getAsJsonObject("comment"), "tuan_id"));
        }
        return server.withHost(bar);
    }

    /** The share texts of a spec in an area (the page's and the deal records'). */
    private JsonElement share(JsonObject body) throws AppServer.Failure {
        String areaId = text(body, "area_id");
        String specId = text(body, "spec_id");
        JsonObject area = server.area(areaId);
        JsonObject spec = spec(specId);
        long min = minPrice(spec, areaId);
        JsonObject share = new JsonObject();
        share.add("series_id", spec.get("series_id"));
        share.addProperty("share_title", text(spec, "title"));
        share.addProperty("share_desc", text(area, "name") + deals(spec, areaId).size() + "人已成交，最低" + min + "元");
        share.addProperty("share_h5_url", shareUrl(specId, areaId));
        return share;
    }

    /** Whether the user's list has room; when it hasn't, the cars in it to choose from for removal. */
    private synchronized JsonElement checkCars(JsonObject body) throws AppServer.Failure {
        List<JsonObject> list = wantsOf(body, true);
        JsonObject check = new JsonObject();
        check.addProperty("pass", list.size() < data().get("max_want").getAsInt());
        JsonArray detail = new JsonArray();
        for (JsonObject want : list) {
            JsonObject car = new JsonObject();
            car.add("area_id", want.get("area_id"));
            car.add("spec_id", want.get("spec_id"));
            car.addProperty("id", text(want, "spec_id"));
            car.addProperty("name", text(spec(text(want, "spec_id")), "title") + "（" + text(server.area(text(want, "area_id")), "name") + "）");
            detail.add(car);
        }
        check.add("detail", detail);
        return check;
    }

    /** The common tags and the user's own ones; those the user gave this car are checked. */
    private synchronized JsonElement getTags(JsonObject body) throws AppServer.Failure {
        List<JsonObject> list = wantsOf(body, true);
        JsonObject want = find(list, text(body, "area_id"), text(body, "spec_id"));
        List<String> given = new ArrayList<>();
        for (JsonElement tag : want == null ? new JsonArray() : want.getAsJsonArray("tags")) {
            given.add(tag.getAsString());
        }
        JsonArray tags = new JsonArray();
        for (JsonElement common : data().getAsJsonArray("tags")) {
            JsonObject tag = common.getAsJsonObject().deepCopy();
            tag.addProperty("is_me", false);
            tag.addProperty("checked", given.contains(text(tag, "name")));
            tags.add(tag);
        }
        List<String> own = ownTags.get(server.user(body));
        for (int i = 0; own != null && i < own.size(); i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", "u" + (i + 1));
            tag.addProperty("name", own.get(i));
            tag.addProperty("is_me", true);
            tag.addProperty("checked", given.contains(own.get(i)));
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Marks the car wanted with the chosen tags. A car not yet in the list needs room in it; new own tags (id "0")
     * are kept for the user, at most five in all.
     */
    private synchronized JsonElement commitTags(JsonObject body) throws AppServer.Failure {
        List<JsonObject> list = wantsOf(body, true);
        String areaId = server.area(text(body, "area_id")).get("id").getAsString();
        String specId = text(body, "spec_id");
        spec(specId);
        JsonObject want = find(list, areaId, specId);
        if (want == null && list.size() >= data().get("max_want").getAsInt()) {
            throw new AppServer.Failure(1, "想买的车已满，请先移除一辆");
        }
        List<String> own = ownTags.getOrDefault(server.user(body), new ArrayList<String>());
        List<String> added = new ArrayList<>(own);
        JsonArray names = new JsonArray();
        JsonElement tags = body.get("tags");
        for (JsonElement tag : tags == null ? new JsonArray() : tags.getAsJsonArray()) {
            String name = text(tag.getAsJsonObject(), "name").trim();
            if ("0".equals(text(tag.getAsJsonObject(), "id")) && !added.contains(name)) {
                added.add(name);
            }
            names.add(name);
        }
        if (added.size() > data().get("max_own_tags").getAsInt()) {
            throw new AppServer.Failure(1, "自己的标签最多" + data().get("max_own_tags").getAsInt() + "个");
        }
        ownTags.put(server.user(body), added);
        if (want == null) {
            want = new JsonObject();
            want.addProperty("area_id", areaId);
            want.addProperty("spec_id", specId);
            list.add(want);
        }
        want.add("tags", names);
        server.redDot(server.user(body), "3");
        return new JsonObject();
    }

    /** Takes the given cars off the user's list. */
    private synchronized JsonElement removeCars(JsonObject body) throws AppServer.Failure {
        List<JsonObject> list = wantsOf(body, true);
        JsonElement remove = body.get("remove");
        int removed = 0;
        for (JsonElement car : remove == null ? new JsonArray() : remove.getAsJsonArray()) {
            JsonObject want = find(list, text(car.getAsJsonObject(), "area_id"), text(car.getAsJsonObject(), "spec_id"));
            removed += want != null && list.remove(want) ? 1 : 0;
        }
        if (removed == 0) {
            throw new AppServer.Failure(1, "想买列表里没有这辆车");
        }
        return new JsonObject();
    }

    /** A page (ten rows) of the user's want-to-buy list, newest first, as the home page's cards show a spec. */
    private synchronized JsonElement wantList(JsonObject body) throws AppServer.Failure {
        List<JsonObject> list = wantsOf(body, true);
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        List<String> own = ownTags.getOrDefault(server.user(body), new ArrayList<String>());
        JsonArray rows = new JsonArray();
        for (int i = list.size() - 1 - (page - 1) * 10; i >= 0 && i >= list.size() - page * 10; i--) {
            JsonObject want = list.get(i);
            String areaId = text(want, "area_id");
            String specId = text(want, "spec_id");
            JsonObject spec = spec(specId);
            JsonObject card = homeCard(areaId, specId);
            JsonObject row = card != null ? card.deepCopy() : new JsonObject();
            if (card == null) {
                row.addProperty("area_id", areaId);
                row.addProperty("spec_id", specId);
                row.add("spec_name", spec.get("spec_name"));
                row.add("series_name", spec.get("series_name"));
                row.add("spec_img", spec.get("img"));
                row.add("msrp", spec.get("msrp"));
                row.addProperty("base_price", String.valueOf(minPrice(spec, areaId)));
                JsonObject percent = new JsonObject();
                percent.addProperty("percent", 0);
                percent.addProperty("content", "的人选择全款");
                row.add("buy_percent", percent);
            }
            JsonObject info = new JsonObject();
            int count = wantCount(areaId, spec);
            info.addProperty("num", String.valueOf(count));
            info.addProperty("content", text(server.area(areaId), "name") + count + "人想买");
            row.add("buy_want_info", info);
            JsonArray tags = new JsonArray();
            for (JsonElement name : want.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.add("name", name);
                tag.addProperty("is_me", own.contains(name.getAsString()));
                tags.add(tag);
            }
            row.add("tags", tags);
            rows.add(row);
        }
        JsonObject content = new JsonObject();
        content.addProperty("max_buy_want_num", data().get("max_want").getAsInt());
        content.add("list", rows);
        return server.withHost(content);
    }
}
