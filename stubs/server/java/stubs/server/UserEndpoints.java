/*
 * Part of the school server stand-in: users and login.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

public final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(SchoolServer server) {
        server.route("POST User/login", request -> {
            String name = request.param("_username");
            String encrypted = request.param("encrypt_password");
            if (name == null || encrypted == null) {
                throw new SchoolServer.ApiError(400, "请输入用户名和密码");
            }
            String domain = server.db.getAsJsonObject("school").get("domain").getAsString();
            String password = XXTEA.decryptBase64String(encrypted, domain);
            List<JsonObject> users = server.where("users", "username", name);
            if (users.isEmpty() || password == null || !password.equals(users.get(0).get("password").getAsString())) {
                throw new SchoolServer.ApiError(400, "用户名或密码错误");
            }
            JsonObject user = users.get(0);
            String token = UUID.randomUUID().toString();
            if (!server.db.has("tokens")) {
                server.db.add("tokens", new JsonObject());
            }
            server.db.getAsJsonObject("tokens").addProperty(token, user.get("id").getAsInt());
            JsonObject result = new JsonObject();
            result.add("user", publicUser(request, user));
            result.addProperty("token", token);
            return result;
        });
    }

    /**
     * The user as the app sees it: no login name or password, the avatar as an absolute URL.
     */
    public static JsonObject publicUser(SchoolServer.Request request, JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("username");
        copy.remove("password");
        if (copy.has("avatar")) {
            copy.addProperty("avatar", request.url(copy.get("avatar").getAsString()));
        }
        return copy;
    }
}
