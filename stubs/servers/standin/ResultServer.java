// Stands in for the SDK's test-result service (the "AccessPath" a registration hands out):
// POST /testresults stores the posted result JSON; GET /testresults answers what is stored.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ResultServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> stored = new ArrayList<>();

    public ResultServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/testresults", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ResultServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Base address to store as "AccessPath". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> stored() {
        return new ArrayList<>(stored);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        int code;
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().startsWith("{")) {
                synchronized (this) {
                    stored.add(body);
                    answer = "{\"stored\":" + stored.size() + "}";
                }
                code = 201;
            } else {
                answer = "{\"error\":\"not a JSON object\"}";
                code = 400;
            }
        } else if ("GET".equals(ex.getRequestMethod())) {
            synchronized (this) {
                answer = "[" + String.join(",", stored) + "]";
            }
            code = 200;
        } else {
            answer = "{\"error\":\"method\"}";
            code = 405;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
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
