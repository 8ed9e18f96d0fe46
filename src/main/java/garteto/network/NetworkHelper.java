package garteto.network;

import android.content.Context;
import android.util.Log;

import com.obdator.engine.common.EnginePrefs;

import garteto.process.RootDetector;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Address helpers and the network call of the URL check. URL checks are JSON POSTs to
 * &lt;server&gt;/url with {"url", "deviceId", "refresh"}; the server is the setting
 * EnginePrefs.SERVER_URL.
 */
public final class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    private NetworkHelper() {
    }

    public static String getDeviceId(Context context) {
        return RootDetector.getDeviceId(context);
    }

    /**
     * The form the URL check keys its lists by: no scheme, no query, no trailing '/'. For example
     * "http://a.com/x/?q=1" gives "a.com/x".
     */
    public static String normalizeUrl(String url) {
        String host = url.contains("http") && url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int posn = host.indexOf('?');
        if (posn >= 0) {
            host = host.substring(0, posn);
        }
        if (host.length() > 0 && host.charAt(host.length() - 1) == '/') {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * The host part alone: "http://a.com/x?q" gives "a.com".
     */
    public static String toHost(String url) {
        String host = normalizeUrl(url);
        int posn = host.indexOf('/');
        return posn > 0 ? host.substring(0, posn) : host;
    }

    /**
     * Asks the server, on a background thread, to look the URL up afresh instead of answering
     * from what it has cached for it.
     */
    public static void refreshCache(final Context context, final String url) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    lookupUrl(appContext, normalizeUrl(url), true, 30000);
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "URL refresh failed for " + url, e);
                }
            }
        }).start();
    }

    /**
     * Sends one URL check and returns the server's JSON answer. Throws when no server address is
     * set, the server cannot be reached or it answers with an error.
     */
    public static JSONObject lookupUrl(Context context, String host, boolean refresh, int timeoutMillis)
            throws IOException, JSONException {
        String server = EnginePrefs.getStringOrDefault(context, EnginePrefs.SERVER_URL).trim();
        if (server.length() == 0) {
            throw new IOException("No server address set");
        }
        JSONObject body = new JSONObject();
        body.put("url", host);
        body.put("deviceId", getDeviceId(context));
        body.put("refresh", refresh);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.endsWith("/") ? server + "url" : server + "/url").openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return new JSONObject(buffer.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
