package com.fenvato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server stand-in's endpoints for questions and answers: the tags of a spec's questions with their counts, the
 * questions of a tag page by page, and the consultation tab's H5 pages (answers, news, encyclopedias, an article).
 * Questions are those in stubs/server/data/consultation.json plus those asked (AppServer.questions, no tag yet).
 */
class ConsultationRoutes {

    private static final int PAGE_SIZE = 10;

    private final AppServer server;

    private ConsultationRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        ConsultationRoutes routes = new ConsultationRoutes(server);
        server.route("/buycarLabel", routes::tags);
        server.route("/question/list", routes::questionList);
        server.page("/h5/consultation/answer", routes::answerPage);
        server.page("/h5/consultation/news", body -> routes.articlesPage("news", body));
        server.page("/h5/consultation/encyclopedias", body -> routes.articlesPage("encyclopedias", body));
        server.page("/h5/consultation/article", routes::articlePage);
    }

    /** The questions of the data and the asked ones about a spec in an area (either left empty: any), newest first. */
    static List<JsonObject> questions(AppServer server, String specId, String areaId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement question : server.data("consultation").getAsJsonObject().getAsJsonArray("questions")) {
            all.add(question.getAsJsonObject());
        }
        synchronized (server) {
            all.addAll(server.questions);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : all) {
            if ((specId.isEmpty() || specId.equals(AppServer.text(question, "spec_id")))
                    && (areaId.isEmpty() || areaId.equals(AppServer.text(question, "area_id")))) {
                found.add(question);
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** Tag 0 (全部) holds every question; an asked question has no other tag until it is answered. */
    private static boolean tagged(JsonObject question, int tagId) {
        return tagId == 0 || question.has("tag_id") && question.get("tag_id").getAsInt() == tagId;
    }

    /** The tags of a spec's questions in an area, each with its count: 全部 always, the others when they hold one. */
    private JsonElement tags(JsonObject body) {
        List<JsonObject> questions = questions(server, AppServer.text(body, "spec_id"), AppServer.text(body, "area_id"));
        JsonArray labels = new JsonArray();
        for (JsonElement tag : server.data("consultation").getAsJsonObject().getAsJsonArray("tags")) {
            int id = tag.getAsJsonObject().get("id").getAsInt();
            int num = 0;
            for (JsonObject question : questions) {
                num += tagged(question, id) ? 1 : 0;
            }
            if (id == 0 || num > 0) {
                JsonObject label = tag.deepCopy().getAsJsonObject();
                label.addProperty("num", String.valueOf(num));
                labels.add(label);
            }
        }
        JsonObject content = new JsonObject();
        content.add("label_list", labels);
        return content;
    }

    /** One page (1-based, PAGE_SIZE rows) of a spec's questions in an area under a tag. */
    private JsonElement questionList(JsonObject body) {
        String tag = AppServer.text(body, "tag_id");
        String page = AppServer.text(body, "page");
        int tagId = tag.isEmpty() ? 0 : Integer.parseInt(tag);
        int first = ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JsonArray answers = new JsonArray();
        int index = 0;
        for (JsonObject question : questions(server, AppServer.text(body, "spec_id"), AppServer.text(body, "area_id"))) {
            if (tagged(question, tagId) && index++ >= first && answers.size() < PAGE_SIZE) {
                answers.add(server.answer(question, "yyyy-MM-dd"));
            }
        }
        JsonObject content = new JsonObject();
        content.add("answer_list", answers);
        return content;
    }

    /** The answers page of an area: its questions, each linking to its spec's question list; a link to my questions. */
    private JsonElement answerPage(JsonObject query) throws AppServer.Failure {
        String areaId = AppServer.text(query, "area_id");
        StringBuilder html = new StringBuilder("<h3>" + (areaId.isEmpty() ? "全国" : server.area(areaId).get("name").getAsString())
                + "购车问答</h3><p><a href=\"" + link("/app/personal_my_question") + "\">我的提问</a></p>");
        for (JsonObject question : questions(server, "", areaId)) {
            String specId = AppServer.text(question, "spec_id");
            String title = escape(AppServer.text(question, "question"));
            html.append("<p>").append(specId.isEmpty() ? title : "<a href=\"" + link("/app/detail_question_answer?spec_id="
                    + specId + "&areaid=" + AppServer.text(question, "area_id")) + "\">" + title + "</a>");
            html.append("<br>").append(escape(AppServer.text(question, "answer"))).append("</p>");
        }
        return page(html);
    }

    /**
     * The news or encyclopedia page: its articles, each linking where the article says, else to the article itself
     * (news opens it in the consultation tab's 资讯 page, an encyclopedia entry as an H5 page).
     */
    private JsonElement articlesPage(String kind, JsonObject query) {
        StringBuilder html = new StringBuilder();
        for (JsonElement element : server.data("consultation").getAsJsonObject().getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (!kind.equals(AppServer.text(article, "kind"))) {
                continue;
            }
            String target = link("/h5/consultation/article?id=" + AppServer.text(article, "id"));
            if (article.has("link")) {
                target = link(AppServer.text(article, "link"));
            } else if (kind.equals("news")) {
                target = link("/app/consultation_new?url=" + encode(target));
            }
            html.append("<p><a href=\"").append(target).append("\">").append(AppServer.text(article, "title")).append("</a></p>");
        }
        return page(html);
    }

    private JsonElement articlePage(JsonObject query) throws AppServer.Failure {
        for (JsonElement article : server.data("consultation").getAsJsonObject().getAsJsonArray("articles")) {
            if (AppServer.text(article.getAsJsonObject(), "id").equals(AppServer.text(query, "id"))) {
                return page(new StringBuilder("<h3>" + AppServer.text(article.getAsJsonObject(), "title") + "</h3><p>"
                        + AppServer.text(article.getAsJsonObject(), "text") + "</p>"));
            }
        }
        throw new AppServer.Failure(404, "no such article");
    }

    private String link(String path) {
        return "http://" + server.host() + path;
    }

    private static JsonElement page(StringBuilder body) {
        return new JsonPrimitive("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
