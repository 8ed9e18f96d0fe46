// Stands in for the SDK's battery-wear result service (the "AccessPath" a registration hands out):
// POST /files stores an uploaded battery log CSV and answers its "fileId"; GET /results (fileId,
// designedCapacity, duration) answers the battery-wear result computed from that stored file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatteryWearServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> files = new LinkedHashMap<>();
    private String lastAnswer;

    public BatteryWearServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BatteryWearServer.this.upload(ex);
            }
        });
        server.createContext("/results", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BatteryWearServer.this.result(ex);
            }
        });
        server.start();
    }

    /** Base address to store as "AccessPath". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized Map<String, String> files() {
        return new LinkedHashMap<>(files);
    }

    /** The last result answered by GET /results. */
    public synchronized String lastAnswer() {
        return lastAnswer;
    }

    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "{\"error\":\"method\"}");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id;
        synchronized (this) {
            id = "F" + (files.size() + 1);
            files.put(id, body);
        }
        send(ex, 200, "{\"fileId\":\"" + id + "\"}");
    }

    private void result(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String csv;
        synchronized (this) {
            csv = files.get(query.get("fileId"));
        }
        if (!"GET".equals(ex.getRequestMethod()) || csv == null) {
            send(ex, 404, "{\"error\":\"unknown file\"}");
            return;
        }
        double designed = parse(query.get("designedCapacity"));
        // rows: SrNo, Epoch (s), BatteryPercent, Current (µA or mA), ...
        List<double[]> rows = new ArrayList<>();
        for (String line : csv.split("\n")) {
            String[] cols = line.split(",");
            if (cols.length > 3 && !line.contains("Epoch")) {
                rows.add(new double[]{parse(cols[1]), parse(cols[2]), milliAmps(parse(cols[3]))});
            }
        }
        double charge = 0;
        for (int i = 1; i < rows.size(); i++) {
            charge += rows.get(i - 1)[2] * (rows.get(i)[0] - rows.get(i - 1)[0]) / 3600.0;
        }
        double levels = rows.isEmpty() ? 0 : Math.abs(rows.get(rows.size() - 1)[1] - rows.get(0)[1]);
        long capacity = levels > 0 ? Math.round(charge * 100 / levels) : 0;
        long health = designed > 0 && capacity > 0 ? Math.round(capacity * 100 / designed) : 0;
        long time = rows.isEmpty() ? 0 : (long) rows.get(rows.size() - 1)[0];
        String answer = "{\"BatteryWear_Result\":{\"Execution_Mode\":1,\"Current_Capacity\":" + capacity
                + ",\"Battery_Health\":" + health + ",\"Designed_Capacity\":" + designed
                + ",\"Date_time\":" + time + ",\"Reason\":" + (capacity > 0 ? 5751 : 5702)
                + ",\"Samples\":" + rows.size() + ",\"Duration\":" + query.get("duration") + "}}";
        synchronized (this) {
            lastAnswer = answer;
        }
        send(ex, 200, answer);
    }

    private static double milliAmps(double raw) {
        double value = Math.abs(raw);
        return value >= 9999 ? value / 1000 : value;
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String answer) throws IOException {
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
