package in.co.quasaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: seed and read the running Parse Server through its REST API (with the master key
 * of server/index.js), sign a user in through the app's own Parse client, and idle the main
 * looper until the app's callbacks have arrived.
 */
final class ServerSupport {

    static final String MASTER_KEY = System.getenv().getOrDefault("PARSE_MASTER_KEY", "eyemakeup-master");

    private ServerSupport() {
    }

    /** Idles the main looper, in steps of 50 ms of its clock, until the condition holds (20 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time of its clock. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** One REST call with the master key; the body is JSON or raw bytes with their content type. */
    static JSONObject call(String method, String path, Object body, String contentType) throws Exception {
        String server = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/$", "") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id",
                RuntimeEnvironment.getApplication().getString(R.string.parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        if (status >= 400) {
            throw new AssertionError(method + " " + path + ": " + status + " " + bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    static JSONObject create(String className, JSONObject fields) throws Exception {
        return call("POST", "/classes/" + className, fields, "application/json");
    }

    static JSONArray find(String className, JSONObject where) throws Exception {
        return call("GET", "/classes/" + className + "?order=createdAt&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null, null).getJSONArray("results");
    }

    static JSONObject file(String name, byte[] bytes, String contentType) throws Exception {
        JSONObject saved = call("POST", "/files/" + name, bytes, contentType);
        return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
    }

    static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    /** A user made on the server; its username and password are both the given e-mail. */
    static String createUser(String email, String name, String status) throws Exception {
        JSONObject user = new JSONObject().put("username", email).put("password", email).put("email", email)
                .put("name", name);
        if (status != null) {
            user.put("userStatus", status);
        }
        return call("POST", "/users", user, "application/json").getString("objectId");
    }

    /** Signs in through the app's Parse client, as ProfileActivity does for a known e-mail. */
    static String signIn(String email) throws Exception {
        ParseUser.logOut();
        ParseUser.logInInBackground(email, email);
        waitUntil("sign-in", () -> ParseUser.getCurrentUser().getObjectId() != null);
        return ParseUser.getCurrentUser().getObjectId();
    }

    /** A new user, signed in. */
    static String signedInUser(String name) throws Exception {
        String email = unique("u") + "@example.com";
        createUser(email, name, null);
        return signIn(email);
    }

    /** A post as the new-post screens store it, of the given user. */
    static JSONObject post(String userId, String caption, String category, String subCategory, String type,
                           JSONObject preview) throws Exception {
        JSONObject post = new JSONObject().put("user", pointer("_User", userId)).put("userObjectId", userId)
                .put("caption", caption).put("category", category).put("subCategory", subCategory)
                .put("postType", type).put("lang", BaseActivity.getLanguageForCategory(category))
                .put("like", 0).put("whatsapp", 0).put("share", 0).put("approve", "no");
        if (preview != null) {
            post.put("preview", preview).put("file", preview);
        }
        return post.put("objectId", create("Photo", post).getString("objectId"));
    }
}
