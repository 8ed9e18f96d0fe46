// Stands in for the scan engine's cloud (JSON POSTs to <server>/<path>): hash lookups (/lookup),
// file descriptions (/scan), definitions (/definitions), device descriptions (/deviceinfo) and
// URL checks (/url). It answers from the known-bad hashes and hosts it holds: a bad hash is a
// detection, a hash neither bad nor described yet is "unknown" until /scan describes it; once
// asked to, the definitions request the device description until one is stored; a bad host is code 2 (bad
// domain), any other host code 4 (not rated). It keeps every path it was asked for.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> badHashes = new HashMap<>();
    private final Set<String> badHosts = new HashSet<>();
    private final Set<String> described = new HashSet<>();
    private final List<String> deviceInfos = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private boolean wantDeviceInfo;

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                CloudServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Base address to store as the engine's server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized CloudServer addBadHash(String md5, String name) {
        badHashes.put(md5.toLowerCase(), name);
        return this;
    }

    public synchronized CloudServer addBadHost(String host) {
        badHosts.add(host);
        return this;
    }

    public synchronized CloudServer requestDeviceInfo() {
        wantDeviceInfo = true;
        return this;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<String> deviceInfos() {
        return new ArrayList<>(deviceInfos);
    }

    private JsonObject verdicts(Iterable<String> md5s, boolean withUnknown) {
        JsonArray details = new JsonArray();
        JsonArray unknown = new JsonArray();
        for (String md5 : md5s) {
            String name = badHashes.get(md5.toLowerCase());
            if (name != null) {
                JsonObject d = new JsonObject();
                d.addProperty("md5", md5);
                d.addProperty("malwareType", 1);
                d.addProperty("malwareName", name);
                details.add(d);
            } else if (withUnknown && !described.contains(md5)) {
                unknown.add(md5);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("appDetails", details);
        answer.add("unknownMd5s", unknown);
        return answer;
    }

    private synchronized JsonObject answer(String path, JsonObject body) {
        requests.add(path);
        List<String> md5s = new ArrayList<>();
        switch (path) {
        case "/lookup":
            for (JsonElement h : body.getAsJsonArray("hashes")) {
                md5s.add(h.getAsString());
            }
            return verdicts(md5s, true);
        case "/scan":
            for (JsonElement f : body.getAsJsonArray("files")) {
                if (f.isJsonObject() && f.getAsJsonObject().has("md5")) {
                    md5s.add(f.getAsJsonObject().get("md5").getAsString());
                }
            }
            described.addAll(md5s);
            return verdicts(md5s, false);
        case "/definitions":
            JsonObject defs = new JsonObject();
            if (wantDeviceInfo && deviceInfos.isEmpty()) {
                defs.addProperty("REQUEST_DEVICE_INFO", "1");
            }
            return defs;
        case "/deviceinfo":
            deviceInfos.add(body.get("deviceInfo").getAsString());
            JsonObject stored = new JsonObject();
            stored.addProperty("status", 0);
            stored.addProperty("message", "stored " + deviceInfos.size());
            return stored;
        case "/url":
            String host = body.get("url").getAsString().split("/")[0];
            JsonObject rating = new JsonObject();
            rating.addProperty("code", badHosts.contains(host) ? 2 : 4);
            return rating;
        default:
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = answer(ex.getRequestURI().getPath(), JsonParser.parseString(text).getAsJsonObject());
        byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
