/*
 * Part of the school server stand-in: courses and their tasks (with the user's finished state),
 * lessons (with the Aliyun play auth: base64 JSON of the video's id and length), classrooms,
 * course membership, watch time and finishing tasks.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(SchoolServer server) {
        server.route("GET courses/{courseId}", request -> course(server, request.intPath("courseId")));
        server.route("GET courses/{courseId}/tasks", request -> {
            JsonObject user = request.user();
            JsonArray tasks = new JsonArray();
            for (JsonObject task : server.where("courseTasks", "courseId", course(server, request.intPath("courseId")).get("id"))) {
                JsonObject copy = task.deepCopy();
                if (user != null && finished(server, user, task.get("id").getAsInt()) != null) {
                    copy.addProperty("status", "finish");
                }
                tasks.add(copy);
            }
            return tasks;
        });
        server.route("GET lessons/{lessonId}", request -> {
            JsonObject lesson = server.find("lessons", request.intPath("lessonId"));
            if (lesson == null) {
                throw new SchoolServer.ApiError(404, "课时不存在");
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("VideoId", lesson.get("no").getAsString());
            meta.addProperty("Duration", lesson.get("length").getAsInt());
            JsonObject auth = new JsonObject();
            auth.add("VideoMeta", meta);
            JsonObject copy = lesson.deepCopy();
            copy.addProperty("playAuth", Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8)));
            return copy;
        });
        server.route("GET classrooms/{classroomId}", request -> classroom(server, request.intPath("classroomId")));
        server.route("GET classrooms/{classroomId}/courses", request -> {
            JsonArray courses = new JsonArray();
            for (JsonElement id : classroom(server, request.intPath("classroomId")).getAsJsonArray("courseIds")) {
                courses.add(course(server, id.getAsInt()));
            }
            return courses;
        });
        server.route("GET me/course_members/{courseId}", request -> member(server, request.requireUser(), request.intPath("courseId")));
        server.route("POST courses/{courseId}/tasks/{taskId}/watch", request -> {
            JsonObject user = request.requireUser();
            JsonObject task = task(server, request);
            int seconds = request.intParam("watchTime", 0);
            for (JsonObject record : server.where("taskWatchTimes", "taskId", task.get("id"))) {
                if (record.get("userId").getAsInt() == user.get("id").getAsInt()) {
                    record.addProperty("watchTime", record.get("watchTime").getAsInt() + seconds);
                    return record.get("watchTime").getAsInt();
                }
            }
            JsonObject record = new JsonObject();
            record.add("userId", user.get("id"));
            record.add("taskId", task.get("id"));
            record.addProperty("watchTime", seconds);
            server.insert("taskWatchTimes", record);
            return seconds;
        });
        server.route("POST courses/{courseId}/tasks/{taskId}/finish", request -> {
            JsonObject user = request.requireUser();
            JsonObject task = task(server, request);
            int courseId = task.get("courseId").getAsInt();
            if (member(server, user, courseId) == null) {
                throw new SchoolServer.ApiError(403, "您不是课程学员");
            }
            if (finished(server, user, task.get("id").getAsInt()) == null) {
                JsonObject record = new JsonObject();
                record.add("userId", user.get("id"));
                record.add("taskId", task.get("id"));
                server.insert("finishedTasks", record);
            }
            List<JsonObject> tasks = server.where("courseTasks", "courseId", courseId);
            int learned = 0;
            for (JsonObject each : tasks) {
                if (finished(server, user, each.get("id").getAsInt()) != null) {
                    learned++;
                }
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("taskNum", tasks.size());
            progress.addProperty("learnedNum", learned);
            JsonObject event = new JsonObject();
            event.addProperty("result", "finish");
            event.add("progress", progress);
            return event;
        });
    }

    private static JsonObject course(SchoolServer server, int id) {
        return server.require("courses", id, "课程不存在");
    }

    private static JsonObject classroom(SchoolServer server, int id) {
        return server.require("classrooms", id, "班级不存在");
    }

    /**
     * The task of the path, which must belong to the path's course.
     */
    private static JsonObject task(SchoolServer server, SchoolServer.Request request) {
        JsonObject task = server.find("courseTasks", request.intPath("taskId"));
        if (task == null || task.get("courseId").getAsInt() != request.intPath("courseId")) {
            throw new SchoolServer.ApiError(404, "任务不存在");
        }
        return task;
    }

    private static JsonObject member(SchoolServer server, JsonObject user, int courseId) {
        return ofUser(server, "courseMembers", "courseId", courseId, user);
    }

    private static JsonObject finished(SchoolServer server, JsonObject user, int taskId) {
        return ofUser(server, "finishedTasks", "taskId", taskId, user);
    }

    /**
     * The user's record in the list whose field has the value, or null.
     */
    private static JsonObject ofUser(SchoolServer server, String list, String field, int value, JsonObject user) {
        for (JsonObject record : server.where(list, field, value)) {
            if (record.get("userId").getAsInt() == user.get("id").getAsInt()) {
                return record;
            }
        }
        return null;
    }
}
