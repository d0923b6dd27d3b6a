// Stand-in for the app's backend, which can't be had: a plain JDK HTTP server on this machine (see the
// class comment for what it answers and how to start it).
package backend;

import com.prinezo.android.Custom.CryptLib;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the app's backend, which can't be had. It is a plain JDK HTTP server on
 * 127.0.0.1 that answers the two calls the app makes:
 *
 *   GET  /api/registration?uid=...    {"result":1,"value":[servers from the data file]}
 *   POST /api/api_user_registration   {"query": CryptLib ciphertext of the device facts}, answered
 *                                     with {"result": CryptLib ciphertext of {"result":1}}
 *
 * Registrations are kept in memory under their uid. Other paths get 404.
 *
 * Start it from the project root after "mvn -q -o test-compile":
 *
 *   java -cp target/test-classes:target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar \
 *       backend.BackendServer [port (8080)] [data file (stubs/backend/servers.json)]
 *
 * and point the app at the url it prints with -Dprinezo.domain=<url>. Tests call
 * BackendServer.start(0) and stop() instead.
 */
public class BackendServer {

    /** The key HttpBackgroundServiceV3 passes to CryptLib. */
    static final String KEY = "your key";
    static final String DEFAULT_DATA_FILE = "stubs/backend/servers.json";

    private final HttpServer server;
    private final JSONArray servers;
    private final Map<String, JSONObject> registrations = new ConcurrentHashMap<>();

    private BackendServer(int port, String dataFile) throws IOException, JSONException {
        servers = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException, JSONException {
        return start(port, DEFAULT_DATA_FILE);
    }

    public static BackendServer start(int port, String dataFile) throws IOException, JSONException {
        BackendServer backend = new BackendServer(port, dataFile);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The registrations received so far, by uid. */
    public Map<String, JSONObject> registrations() {
        return registrations;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/registration")) {
                send(exchange, 200, serverList(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/api/api_user_registration")) {
                send(exchange, 200, userRegistration(exchange.getRequestBody()));
            } else {
                send(exchange, 404, "{\"result\":0}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String serverList(String rawQuery) throws Exception {
        String uid = queryParam(rawQuery, "uid");
        JSONObject res = new JSONObject();
        if (uid == null || uid.isEmpty()) {
            res.put("result", 0);
        } else {
            res.put("result", 1);
            res.put("value", servers);
        }
        return res.toString();
    }

    private String userRegistration(InputStream body) throws Exception {
        CryptLib cryptLib = new CryptLib();
        int result = 0;
        try {
            String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            String query = new JSONObject(text).getString("query");
            JSONObject device = new JSONObject(cryptLib.decryptCipherTextWithRandomIV(query, KEY));
            String uid = device.optString("uid", "");
            if (!uid.isEmpty()) {
                registrations.put(uid, device);
                result = 1;
            }
        } catch (Exception e) {
            // not JSON, no "query", or a ciphertext that does not decrypt under KEY
            result = 0;
        }
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        JSONObject res = new JSONObject();
        res.put("result", cryptLib.encryptPlainTextWithRandomIV(answer.toString(), KEY));
        return res.toString();
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        BackendServer backend = start(port, dataFile);
        System.out.println(backend.url());
    }
}
