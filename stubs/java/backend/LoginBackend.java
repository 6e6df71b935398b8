// Stand-in for the app's login back end, the "patient" URL of the SecureSettings "urls" document (stubs/, see README).
package backend;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP endpoint on 127.0.0.1 that takes {"data":{"email","password":{"value","iv"}}}, decrypts
 * the AES/CBC password with the SecureSettings "hash" key, checks it against the Auth stand-in's
 * account and answers {"result":{"error":"null","token":…}} or {"result":{"error":"<text>","token":null}}.
 */
public final class LoginBackend {
    private static String url;

    private LoginBackend() {
    }

    /** Starts the back end once, on a free port, and returns its URL. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", LoginBackend::answer);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
        }
        return url;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        JsonObject result = new JsonObject();
        try {
            JsonObject data = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            JsonObject password = data.getAsJsonObject("password");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(hashKey()), "AES"),
                    new IvParameterSpec(Base64.getMimeDecoder().decode(password.get("iv").getAsString())));
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(password.get("value").getAsString())),
                    StandardCharsets.UTF_8);
            String token = FirebaseAuth.getInstance().createCustomToken(data.get("email").getAsString(), plain);
            result.addProperty("error", token == null ? "Incorrect email address or password." : "null");
            result.addProperty("token", token);
        } catch (Exception e) {
            result.addProperty("error", "The request could not be read.");
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The "value" of the SecureSettings document of type "hash", as the app reads it. */
    private static String hashKey() {
        List<DocumentSnapshot> docs = FirebaseFirestore.getInstance().collection("SecureSettings")
                .whereEqualTo("type", "hash").get().getResult().getDocuments();
        return docs.get(0).getString("value").trim();
    }
}
