/*
 * Part of the school server stand-in: course threads and their posts. A thread keeps in "reads"
 * the last post id each user has seen; later posts by others are unread.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ThreadEndpoints {

    private ThreadEndpoints() {
    }

    static void register(SchoolServer server) {
        server.route("GET me/threads", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            return page(server, request, server.where("threads", "userId", userId), userId);
        });
        server.route("GET me/thread_posts", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            List<JsonObject> threads = new ArrayList<>();
            for (JsonObject post : server.where("thread_posts", "userId", userId)) {
                JsonObject thread = server.find("threads", post.get("threadId").getAsInt());
                if (!threads.contains(thread)) {
                    threads.add(thread);
                }
            }
            return page(server, request, threads, userId);
        });
        server.route("GET courses/{courseId}/threads", request -> page(server, request,
                server.where("threads", "courseId", course(server, request).get("id").getAsInt()), userId(request)));
        server.route("GET courses/{courseId}/threads/{threadId}", request -> {
            JsonObject thread = server.find("threads", request.intPath("threadId"));
            if (thread == null || thread.get("courseId").getAsInt() != request.intPath("courseId")) {
                throw new SchoolServer.ApiError(404, "问答不存在");
            }
            int userId = userId(request);
            JsonObject result = show(server, thread, userId);
            JsonArray posts = new JsonArray();
            for (JsonObject post : server.where("thread_posts", "threadId", thread.get("id").getAsInt())) {
                JsonObject shown = post.deepCopy();
                shown.addProperty("userName", nickname(server, post));
                posts.add(shown);
                thread.getAsJsonObject("reads").add(String.valueOf(userId), post.get("id"));
            }
            result.add("posts", posts);
            return result;
        });
        server.route("POST courses/{courseId}/threads", request -> {
            JsonObject user = request.requireUser();
            String title = request.param("title");
            if (title == null || title.trim().isEmpty()) {
                throw new SchoolServer.ApiError(400, "请输入标题");
            }
            JsonObject thread = new JsonObject();
            thread.add("courseId", course(server, request).get("id"));
            thread.add("userId", user.get("id"));
            thread.addProperty("title", title.trim());
            thread.addProperty("content", request.param("content") == null ? "" : request.param("content"));
            thread.addProperty("createdTime", SchoolServer.now());
            thread.add("reads", new JsonObject());
            return show(server, server.insert("threads", thread), user.get("id").getAsInt());
        });
    }

    private static int userId(SchoolServer.Request request) {
        JsonObject user = request.user();
        return user == null ? 0 : user.get("id").getAsInt();
    }

    private static JsonObject course(SchoolServer server, SchoolServer.Request request) {
        return server.require("courses", request.intPath("courseId"), "课程不存在");
    }

    private static String nickname(SchoolServer server, JsonObject owned) {
        return server.find("users", owned.get("userId").getAsInt()).get("nickname").getAsString();
    }

    // newest first, limit threads from offset
    private static JsonObject page(SchoolServer server, SchoolServer.Request request, List<JsonObject> threads, int userId) {
        threads.sort(Comparator.comparingInt((JsonObject thread) -> thread.get("id").getAsInt()).reversed());
        int offset = request.intParam("offset", 0);
        JsonArray data = new JsonArray();
        for (int i = offset; i < threads.size() && i < offset + request.intParam("limit", 20); i++) {
            data.add(show(server, threads.get(i), userId));
        }
        return SchoolServer.data(data);
    }

    // with course title, author, latest post time, and posts by others the user (0: none) has not seen
    private static JsonObject show(SchoolServer server, JsonObject thread, int userId) {
        JsonObject result = thread.deepCopy();
        result.remove("reads");
        JsonObject course = server.find("courses", thread.get("courseId").getAsInt());
        result.addProperty("courseTitle", course == null ? "" : course.get("title").getAsString());
        result.addProperty("userName", nickname(server, thread));
        JsonElement read = thread.getAsJsonObject("reads").get(String.valueOf(userId));
        int unread = 0;
        for (JsonObject post : server.where("thread_posts", "threadId", thread.get("id").getAsInt())) {
            result.add("lastPostTime", post.get("createdTime"));
            if (userId != 0 && post.get("userId").getAsInt() != userId
                    && (read == null || post.get("id").getAsInt() > read.getAsInt())) {
                unread++;
            }
        }
        result.addProperty("unreadNum", unread);
        return result;
    }
}
