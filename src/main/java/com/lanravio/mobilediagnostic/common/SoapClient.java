package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lanravio.xtune.app.PreferenceHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import garteto.soap.JsonWrapper;

/**
 * Calls the back end's SOAP 1.1 services (rpc/encoded) and turns the answer into a JsonWrapper
 * tree. Every failure (no network, HTTP error, SOAP fault, unreadable XML) gives null.
 */
public class SoapClient {

    private static final String TAG = "SoapClient";
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private static final int TIMEOUT_MS = 30000;

    private final Context context;

    public SoapClient(Context context) {
        this.context = context;
    }

    /** The server address stored after PIN validation, "" when none is stored. */
    public String getServerUrl(Context context) {
        return PreferenceHelper.getString(context, "server_url_key", "");
    }

    /**
     * The folder that holds the .wsdl/.php services: the stored server plus "/wsdls/", or the
     * profile server while no server is stored (before activation).
     */
    public String getServiceUrl(Context context) {
        String server = getServerUrl(context);
        if (server == null || server.length() == 0) {
            return DiagnosticConstants.profileServerUrl;
        }
        return server + DiagnosticConstants.wsdlsPath;
    }

    /**
     * Sends method(params) in namespace nameSpace to endpoint and returns the answer: the single
     * complex value the response element holds, or else the response element itself.
     */
    public JsonWrapper callSoap(String nameSpace, String method, String endpoint, Hashtable<?, ?> params) {
        HttpURLConnection conn = null;
        try {
            byte[] body = buildEnvelope(nameSpace, method, params).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", nameSpace + "#" + method);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, method + " at " + endpoint + " answered HTTP " + status);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return parseResponse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, method + " at " + endpoint + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String buildEnvelope(String nameSpace, String method, Hashtable<?, ?> params) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI_NS)
                .append("\" xmlns:d=\"").append(XSD_NS)
                .append("\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(ENV_NS)
                .append("\"><v:Header /><v:Body><n0:").append(method)
                .append(" xmlns:n0=\"").append(escape(nameSpace)).append("\">");
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                String key = String.valueOf(entry.getKey());
                Object value = entry.getValue();
                String type = value instanceof Integer ? "d:int" : "d:string";
                xml.append('<').append(key).append(" i:type=\"").append(type).append("\">")
                        .append(escape(String.valueOf(value)))
                        .append("</").append(key).append('>');
            }
        }
        xml.append("</n0:").append(method).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private JsonWrapper parseResponse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        // Moves to the first element inside soap:Body.
        int event = parser.getEventType();
        boolean inBody = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (inBody) {
                    break;
                }
                if ("Body".equals(parser.getName()) && ENV_NS.equals(parser.getNamespace())) {
                    inBody = true;
                }
            }
            event = parser.next();
        }
        if (event == XmlPullParser.END_DOCUMENT || "Fault".equals(parser.getName())) {
            Log.w(TAG, "no response element (or a SOAP fault)");
            return null;
        }
        Object response = readValue(parser);
        if (!(response instanceof JsonWrapper)) {
            return null;
        }
        JsonWrapper wrapper = (JsonWrapper) response;
        if (wrapper.getPropertyCount() == 1 && wrapper.getProperty(0) instanceof JsonWrapper) {
            return (JsonWrapper) wrapper.getProperty(0);
        }
        return wrapper;
    }

    /**
     * Reads the element the parser stands on (START_TAG) up to its END_TAG. Typed xsd values
     * become String/Integer; elements with children or a complex type become a JsonWrapper.
     */
    private Object readValue(XmlPullParser parser) throws Exception {
        String nil = parser.getAttributeValue(XSI_NS, "nil");
        String type = parser.getAttributeValue(XSI_NS, "type");
        String typeName = null;
        boolean xsdType = false;
        if (type != null) {
            int colon = type.indexOf(':');
            typeName = colon < 0 ? type : type.substring(colon + 1);
            String prefix = colon < 0 ? null : type.substring(0, colon);
            xsdType = XSD_NS.equals(parser.getNamespace(prefix));
        }
        JsonWrapper node = null;
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (node == null) {
                    node = new JsonWrapper(typeName != null && !xsdType ? typeName : "anyType");
                }
                String childName = parser.getName();
                node.addProperty(childName, readValue(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        if (node != null) {
            return node;
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        if (typeName != null && !xsdType) {
            // A complex type (map, array, struct) without members.
            return new JsonWrapper(typeName);
        }
        String value = text.toString();
        if (typeName != null && (typeName.equals("int") || typeName.equals("integer")
                || typeName.equals("short") || typeName.equals("byte") || typeName.equals("long"))) {
            try {
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }
}
