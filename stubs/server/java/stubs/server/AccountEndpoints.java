/*
 * Part of the school server stand-in: the user terms page and account destruction (the
 * application state, applying, cancelling, and the password check before applying).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(SchoolServer server) {
        server.route("GET account/destroy_info", request -> {
            JsonObject info = new JsonObject();
            info.addProperty("applied", application(server, request.requireUser()) != null);
            info.addProperty("agreement", server.db.get("destroyAgreement").getAsString());
            return info;
        });
        server.route("POST account/apply_destroy", request -> {
            JsonObject user = request.requireUser();
            String reason = request.param("reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw new SchoolServer.ApiError(400, "请输入注销理由");
            }
            if (application(server, user) != null) {
                throw new SchoolServer.ApiError(400, "已申请注销");
            }
            JsonObject application = new JsonObject();
            application.addProperty("userId", user.get("id").getAsInt());
            application.addProperty("reason", reason);
            application.addProperty("createdTime", System.currentTimeMillis() / 1000);
            return server.insert("destroyApplications", application);
        });
        server.route("POST account/cancel_apply", request -> {
            JsonObject application = application(server, request.requireUser());
            return application != null && server.list("destroyApplications").remove(application);
        });
        server.route("POST account/validate", request -> {
            JsonObject user = request.requireUser();
            String domain = server.db.getAsJsonObject("school").get("domain").getAsString();
            String encrypted = request.param("password");
            String password = encrypted == null ? null : XXTEA.decryptBase64String(encrypted, domain);
            return user.get("password").getAsString().equals(password);
        });
        server.route("GET School/getUserterms", request -> {
            String name = server.db.getAsJsonObject("school").get("name").getAsString();
            String page = "<html><head><meta charset=\"utf-8\"><title>" + name + "用户协议</title></head><body><h3>"
                    + name + "用户协议</h3>" + server.db.get("userTerms").getAsString() + "</body></html>";
            return new SchoolServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * The user's pending destruction application, or null.
     */
    private static JsonObject application(SchoolServer server, JsonObject user) {
        List<JsonObject> found = server.where("destroyApplications", "userId", user.get("id").getAsInt());
        return found.isEmpty() ? null : found.get(0);
    }
}
