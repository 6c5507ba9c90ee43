/*
 * Part of the school server stand-in: articles, their attachment files and the plain H5 page.
 * An article's "expendedBy" holds the ids of the users who have bought (spent a download on) it;
 * BuyApi.getAttachmentExpend (helper "mine") adds to it.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class H5Endpoints {

    private H5Endpoints() {
    }

    static void register(SchoolServer server) {
        server.route("GET articles/{articleId}", request -> {
            JsonObject article = article(server, request.intPath("articleId"));
            JsonObject user = request.user();
            JsonObject result = new JsonObject();
            result.add("id", article.get("id"));
            result.add("title", article.get("title"));
            result.add("body", article.get("body"));
            result.addProperty("thumb", request.url(article.get("thumb").getAsString()));
            result.addProperty("isExpend", user == null || !expendedBy(article, user.get("id").getAsInt()));
            return result;
        });
        server.route("GET attachments/download", request -> {
            JsonObject article = article(server, request.intParam("articleId", 0));
            if (!article.get("attachment").getAsString().equals(request.param("name"))) {
                throw new SchoolServer.ApiError(404, "附件不存在");
            }
            String text = article.get("title").getAsString() + "\n\n" + article.get("body").getAsString() + "\n";
            return new SchoolServer.Raw("application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
        });
        server.route("GET h5/index.html", request -> new SchoolServer.Raw("text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + server.db.getAsJsonObject("school").get("name").getAsString()
                        + "</title></head><body><script>localStorage.setItem('title', document.title);</script>"
                        + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    static JsonObject article(SchoolServer server, int id) {
        return server.require("articles", id, "资讯不存在");
    }

    static boolean expendedBy(JsonObject article, int userId) {
        for (JsonElement id : article.getAsJsonArray("expendedBy")) {
            if (id.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }
}
