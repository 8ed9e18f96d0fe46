// Stands in for the AWS side of the trend uploads, at the address the app reads from its
// "aws_endpoint" preference: Cognito identity (GetId hands out an identity of a pool,
// GetCredentialsForIdentity temporary keys for a known identity) and S3 object upload (PUT
// <bucket path>/<key>, signed with keys it handed out, aws-chunked bodies decoded). It stores the
// objects it receives and answers each with the ETag (MD5) the SDK checks.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AwsServer implements AutoCloseable {

    private final HttpServer server;
    private final Set<String> identities = new HashSet<>();
    private final Set<String> keys = new HashSet<>();
    private final Map<String, String> objects = new LinkedHashMap<>();

    public AwsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                AwsServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Address to store as the "aws_endpoint" preference. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The objects received, by path ("/<bucket path>/<key>"), in arrival order. */
    public synchronized Map<String, String> objects() {
        return new LinkedHashMap<>(objects);
    }

    private synchronized JsonObject cognito(String target, JsonObject body) {
        JsonObject answer = new JsonObject();
        if (target.endsWith(".GetId")) {
            String pool = body.get("IdentityPoolId").getAsString();
            String identity = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
            identities.add(identity);
            answer.addProperty("IdentityId", identity);
        } else if (target.endsWith(".GetCredentialsForIdentity") && identities.contains(body.get("IdentityId").getAsString())) {
            String key = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            keys.add(key);
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", key);
            credentials.addProperty("SecretKey", UUID.randomUUID().toString());
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.add("Credentials", credentials);
            answer.addProperty("IdentityId", body.get("IdentityId").getAsString());
        } else {
            return null;
        }
        return answer;
    }

    private synchronized boolean signed(String authorization) {
        for (String key : keys) {
            if (authorization != null && authorization.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n", ending with a size of 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        int status = 200;
        byte[] answer = new byte[0];
        try {
            if ("POST".equals(exchange.getRequestMethod()) && target != null) {
                JsonObject json = cognito(target, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                if (json == null) {
                    status = 400;
                    json = new JsonObject();
                    json.addProperty("__type", "ResourceNotFoundException");
                    json.addProperty("message", "Unknown identity");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
                answer = json.toString().getBytes(StandardCharsets.UTF_8);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                if (!signed(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    status = 403;
                    exchange.getResponseHeaders().set("Content-Type", "application/xml");
                    answer = "<Error><Code>InvalidAccessKeyId</Code><Message>Unknown key</Message></Error>"
                            .getBytes(StandardCharsets.UTF_8);
                } else {
                    String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                    byte[] data = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
                    synchronized (this) {
                        objects.put(exchange.getRequestURI().getPath(), new String(data, StandardCharsets.UTF_8));
                    }
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
                    exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032x", new BigInteger(1, md5)) + "\"");
                }
            } else {
                status = 405;
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(answer);
        } finally {
            out.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
