/*
 * Part of the school server stand-in: the me tab. Packages and the counts they buy (each user's
 * remainNum and downloadNum in "users", spent here), orders, notifications, the user's courses,
 * VIP levels and the school's VIP setting.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(SchoolServer server) {
        server.route("GET packages", request -> server.where("packages", "type", request.param("type")));
        server.route("PATCH package/1/expend/1", request -> {
            JsonObject user = request.requireUser();
            if (!"document".equals(request.param("type"))) {
                return spend(user, "remainNum");
            }
            JsonObject article = H5Endpoints.article(server, request.intParam("article_id", 0));
            if (!H5Endpoints.expendedBy(article, user.get("id").getAsInt()) && !spend(user, "downloadNum")) {
                throw new SchoolServer.ApiError(400, "下载次数不足，请先购买");
            }
            int userId = user.get("id").getAsInt();
            if (!H5Endpoints.expendedBy(article, userId)) {
                article.getAsJsonArray("expendedBy").add(userId);
            }
            try {
                return request.url("/attachments/download?name="
                        + URLEncoder.encode(article.get("attachment").getAsString(), "UTF-8")
                        + "&articleId=" + article.get("id").getAsInt());
            } catch (UnsupportedEncodingException e) {
                throw new SchoolServer.ApiError(500, e.getMessage());
            }
        });
        server.route("GET me/remain_nums", request -> request.requireUser().get("remainNum").getAsString());
        server.route("GET me/download_num", request -> request.requireUser().get("downloadNum").getAsString());
        server.route("GET me/orders", request -> {
            String type = request.param("targetType");
            JsonArray orders = new JsonArray();
            for (JsonObject order : server.where("orders", "userId", request.requireUser().get("id"))) {
                if (type == null || type.equals(order.get("targetType").getAsString())) {
                    orders.add(order);
                }
            }
            return SchoolServer.data(orders);
        });
        server.route("GET me/notifications", request -> {
            String type = request.param("type");
            JsonArray found = new JsonArray();
            for (JsonObject notification : server.where("notifications", "userId", request.requireUser().get("id"))) {
                if (type == null || type.equals(notification.get("type").getAsString())) {
                    found.add(notification);
                }
            }
            JsonObject result = SchoolServer.data(slice(found, request.intParam("start", 0), request.intParam("limit", 20)));
            result.addProperty("total", found.size());
            return result;
        });
        server.route("GET me/courses", request -> {
            JsonArray courses = new JsonArray();
            for (JsonObject member : server.where("courseMembers", "userId", request.requireUser().get("id"))) {
                JsonObject course = server.find("courses", member.get("courseId").getAsInt());
                if (course != null) {
                    courses.add(course);
                }
            }
            return SchoolServer.data(slice(courses, request.intParam("offset", 0), request.intParam("limit", 20)));
        });
        server.route("GET plugins/vip/vip_levels", request -> {
            JsonArray levels = new JsonArray();
            for (JsonElement level : server.list("vipLevels")) {
                levels.add(level(request, level.getAsJsonObject()));
            }
            return levels;
        });
        server.route("GET plugins/vip/vip_levels/{levelId}", request -> {
            JsonObject level = server.find("vipLevels", request.intPath("levelId"));
            if (level == null) {
                throw new SchoolServer.ApiError(404, "会员等级不存在");
            }
            return level(request, level);
        });
        server.route("GET plugins/vip/enabled", request -> server.db.getAsJsonObject("school").get("vipEnabled").getAsBoolean());
    }

    /**
     * Takes one off the user's count (a numeric string); false when none is left.
     */
    private static boolean spend(JsonObject user, String count) {
        int left = Integer.parseInt(user.get(count).getAsString());
        if (left <= 0) {
            return false;
        }
        user.addProperty(count, String.valueOf(left - 1));
        return true;
    }

    private static JsonObject level(SchoolServer.Request request, JsonObject level) {
        JsonObject copy = level.deepCopy();
        copy.addProperty("icon", request.url(level.get("icon").getAsString()));
        return copy;
    }

    private static JsonArray slice(JsonArray list, int start, int limit) {
        JsonArray part = new JsonArray();
        for (int i = start; i < list.size() && i < start + limit; i++) {
            part.add(list.get(i));
        }
        return part;
    }
}
