package garteto.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdator.engine.common.EnginePrefs;
import com.obdator.engine.common.FileInfo;
import com.obdator.engine.common.ReputationInfo;
import com.obdator.engine.common.ScanResponse;

import garteto.process.RootDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP client of the cloud server: licence requests and the engine's cloud calls. Every request
 * is a JSON POST to &lt;server&gt;/&lt;path&gt; whose body is a ClientRequest (device, keycode,
 * locale, versions) plus the call's own members; every answer is JSON. The server address is the
 * setting EnginePrefs.SERVER_URL.
 */
final class StradaClient {

    private static final Gson gson = new Gson();
    private static final int TIMEOUT_MS = 30000;

    private final Context context;
    private final String keycode;
    private final String appId;
    private final String appSecret;
    private final boolean withCache;
    private final boolean allowExpired;

    private StradaClient(Context context, String keycode, String appId, String appSecret, boolean withCache, boolean allowExpired) {
        this.context = context;
        this.keycode = keycode;
        this.appId = appId;
        this.appSecret = appSecret;
        this.withCache = withCache;
        this.allowExpired = allowExpired;
    }

    static StradaClient create(Context context, String keycode, String appId, String appSecret, boolean withCache, boolean allowExpired) {
        return new StradaClient(context.getApplicationContext(), keycode, appId, appSecret, withCache, allowExpired);
    }

    /**
     * Asks the server for the licence of the keycode. The exceptions are the ones LicenseClient
     * maps: an empty keycode is invalid, no network is LicenseStateException, an HTTP error or an
     * unreadable answer is ClientException, and a failed connection is an IOException.
     */
    LicenseResponse requestLicense(String userPrefix, String userSuffix)
            throws InvalidKeycodeException, LicenseStateException, DisabledKeyException, ClientException, IOException {
        if (keycode == null || keycode.length() == 0) {
            throw new InvalidKeycodeException("No keycode given");
        }
        JsonObject body = newRequest();
        if (userPrefix != null) {
            body.addProperty("userPrefix", userPrefix);
        }
        if (userSuffix != null) {
            body.addProperty("userSuffix", userSuffix);
        }
        LicenseResponse response = parse(post("license", body), LicenseResponse.class);
        if (response.result == null) {
            throw new ClientException("Licence answer without a result");
        }
        return response;
    }

    ScanResponse lookupHashes(String[] hashList, boolean overwrite, String scanType)
            throws LicenseStateException, ClientException, IOException {
        JsonObject body = newRequest();
        JsonArray hashes = new JsonArray();
        for (String hash : hashList) {
            hashes.add(hash);
        }
        body.add("hashes", hashes);
        body.addProperty("overwrite", overwrite);
        body.addProperty("scanType", scanType);
        return parse(post("lookup", body), ScanResponse.class);
    }

    ScanResponse scanFiles(FileInfo[] files, boolean overwrite)
            throws LicenseStateException, ClientException, IOException {
        JsonObject body = newRequest();
        body.add("files", gson.toJsonTree(files));
        body.addProperty("overwrite", overwrite);
        return parse(post("scan", body), ScanResponse.class);
    }

    ReputationInfo getReputation(String hash) throws LicenseStateException, ClientException, IOException {
        JsonObject body = newRequest();
        body.addProperty("md5", hash);
        return parse(post("reputation", body), ReputationInfo.class);
    }

    Map<String, String> fetchDefinitions() throws LicenseStateException, ClientException, IOException {
        String answer = post("definitions", newRequest());
        try {
            Map<String, String> defs = gson.fromJson(answer, new TypeToken<Map<String, String>>() {
            }.getType());
            if (defs == null) {
                throw new ClientException("Empty definitions answer");
            }
            return defs;
        } catch (RuntimeException e) {
            throw new ClientException("Unreadable definitions answer: " + e.getMessage());
        }
    }

    CheckResult sendDeviceInfo(String deviceInfo) throws LicenseStateException, ClientException, IOException {
        JsonObject body = newRequest();
        body.addProperty("deviceInfo", deviceInfo);
        return parse(post("deviceinfo", body), CheckResult.class);
    }

    private JsonObject newRequest() {
        Locale locale = Locale.getDefault();
        ClientRequest request = new ClientRequest(RootDetector.getDeviceId(context), appId, locale.getCountry(),
                appVersion(), Build.VERSION.RELEASE, locale.getLanguage(), keycode, null);
        JsonObject body = gson.toJsonTree(request).getAsJsonObject();
        body.addProperty("allowExpired", allowExpired);
        return body;
    }

    private String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private <T> T parse(String json, Class<T> type) throws ClientException {
        try {
            T value = gson.fromJson(json, type);
            if (value == null) {
                throw new ClientException("Empty answer");
            }
            return value;
        } catch (RuntimeException e) {
            throw new ClientException("Unreadable answer: " + e.getMessage());
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String post(String path, JsonObject body) throws LicenseStateException, ClientException, IOException {
        String server = EnginePrefs.getStringOrDefault(context, EnginePrefs.SERVER_URL).trim();
        if (server.length() == 0) {
            throw new ClientException("No server address set");
        }
        if (!isNetworkAvailable()) {
            throw new LicenseStateException("No network available");
        }
        URL url = new URL(server.endsWith("/") ? server + path : server + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(withCache);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            if (appId != null && appId.length() > 0) {
                connection.setRequestProperty("X-App-Id", appId);
            }
            if (appSecret != null && appSecret.length() > 0) {
                connection.setRequestProperty("X-App-Secret", appSecret);
            }
            byte[] payload = gson.toJson(body).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payload);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ClientException("Server answered HTTP " + status + " for " + path);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
