// Stands in for the scan engine's licence server (POST <server>/license, a JSON body whose "kc"
// is the keycode). It decides a gate, so it refuses every key: each answer is status 1 (invalid
// keycode) naming the key it was sent. The keys received are kept for the test to read.
package standin;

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
import java.util.List;

public class LicenseServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> keys = new ArrayList<>();

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/license", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                LicenseServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Base address to store as the engine's server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> keysReceived() {
        return new ArrayList<>(keys);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String kc = body.has("kc") && !body.get("kc").isJsonNull() ? body.get("kc").getAsString() : "";
        synchronized (this) {
            keys.add(kc);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("message", "keycode " + kc + " is not valid");
        JsonObject answer = new JsonObject();
        answer.add("Result", result);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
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
