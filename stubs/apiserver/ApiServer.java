// Stand-in for the library's API server (the real one can't be had). It answers GET
// /api/api.php from a data file (form: stubs/sample-data.json, described in the README), each
// reply's data encrypted with the library's MCrypt, and keeps and prints each app report.
// Start: ApiServer <port> <data file>.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivifen.ads.helper.MCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    public final HttpServer http;
    public final List<String> reports = new ArrayList<>();
    private final List<JsonObject> apps = new ArrayList<>();

    public ApiServer(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        for (JsonElement app : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("apps")) {
            apps.add(app.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/api.php", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("API server stand-in on http://localhost:" + server.http.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = ("{\"result\":\"error\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> query) throws Exception {
        String req = String.valueOf(query.get("req"));
        if (req.equals("MonitorApp")) {
            synchronized (reports) {
                reports.add(query.toString());
            }
            System.out.println("app report: " + query);
            return "{\"result\":\"ok\"}";
        }
        boolean byPackage = req.equals("DataApp");
        String id = query.get(byPackage ? "comApk" : "id_apk");
        JsonObject app = null;
        for (JsonObject candidate : apps) {
            if (candidate.get(byPackage ? "comApk" : "id_apk").getAsString().equals(id)) {
                app = candidate;
            }
        }
        if (app == null) {
            return "{\"result\":\"error\",\"message\":\"unknown app " + id + "\"}";
        }
        JsonElement data;
        if (byPackage) {
            data = pick(app, "id_apk", "delay", "is_tracker", "id_yandex", "data");
        } else if (req.equals("DataBadai")) {
            data = pick(app, "paket_badai", "badai_aktif");
        } else if (req.equals("ListAds2")) {
            data = app.get("ads");
        } else {
            return "{\"result\":\"error\",\"message\":\"unknown req " + req + "\"}";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "ok");
        reply.addProperty("data", MCrypt.bytesToHex(new MCrypt().encrypt(data.toString())));
        return reply.toString();
    }

    private static JsonObject pick(JsonObject app, String... keys) {
        JsonObject fields = new JsonObject();
        for (String key : keys) {
            fields.add(key, app.get(key));
        }
        return fields;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
