// Stands in for the app's SOAP back end: the profile server and a client's server (the
// "<service>.php" endpoints the app calls under <server>/wsdls/, every call getCatalogEntry,
// answered as a list of {key,value} items) and the pages the profile server serves by GET.
// Portal details, configuration, device profile, tips and pages come from the data file
// SoapServer.json beside this file; device registrations and uploads are stored, each upload
// given a transaction id. The services that decide the PIN and registration gates refuse every
// request: PIN validation (client_setup with a pin), PIN registration (pininfo.php) and
// registration codes (registrationValidationData.php).
// Results uploads from a PIN the data file lists as expired are answered "expired"; the others get
// a buy-back offer from the tests they passed, and accept/decline redirects only for a transaction
// this server issued. JSON posts ("data=<json>", or in the query of a multipart media upload) are
// stored the same way: the NOTA capture answers status 1 for a PIN of 16 digits, 0 otherwise; the
// staff-id check answers errorCode 0 for an id the data file lists, 1 for another, 2 for none.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, Object> data;
    private final Set<String> devices = new HashSet<>();
    private final Set<String> transactions = new HashSet<>();
    private final List<String> services = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    public SoapServer() throws IOException {
        Reader in = Files.newBufferedReader(Paths.get("stubs/servers/standin/SoapServer.json"));
        try {
            data = new Gson().fromJson(in, Map.class);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                SoapServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Base address for the "server_url_key" preference (the app appends /wsdls/). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Address for DiagnosticConstants.profileServerUrl (the profile server's wsdls folder). */
    public String profileUrl() {
        return baseUrl() + "/wsdls/";
    }

    /** Parameters of every request made to the service, oldest first. */
    public synchronized List<Map<String, String>> requests(String service) {
        List<Map<String, String>> made = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).equals(service)) {
                made.add(requests.get(i));
            }
        }
        return made;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String answer;
        if (ex.getRequestMethod().equals("GET")) {
            Object page = section("pages").get(path.substring(path.startsWith("/wsdls/") ? 7 : 1));
            code = page == null ? 404 : 200;
            answer = page == null ? "not found" : page.toString();
        } else if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("text/xml")) {
            answer = new Gson().toJson(posted(path.substring(path.lastIndexOf('/') + 1), ex.getRequestURI().getRawQuery(),
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element envelope = factory.newDocumentBuilder()
                        .parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
                Element call = firstElement(firstElement(envelope, "Body"), null);
                Map<String, String> params = new LinkedHashMap<>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        params.put(n.getLocalName(), n.getTextContent());
                    }
                }
                String service = path.substring(path.lastIndexOf('/') + 1);
                answer = envelope(call.getLocalName() + "Response", service.equals("getAcceptBuyBackOffers.php") ? "output" : "return",
                        answer(service, params));
            } catch (Exception e) {
                code = 500;
                answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultstring>" + escape(String.valueOf(e.getMessage()))
                        + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 && answer.startsWith("<?xml") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        try {
            os.write(out);
        } finally {
            os.close();
        }
    }

    private synchronized Object answer(String service, Map<String, String> params) {
        services.add(service);
        requests.add(params);
        Map<String, Object> items = new LinkedHashMap<>();
        switch (service) {
            case "client_setup_data.php":
                if (params.containsKey("pin")) {
                    return refusal("PIN not accepted");
                }
                items.put("error_code", 0);
                items.put("ws_url", baseUrl());
                items.putAll(section("client_setup"));
                return items;
            case "pininfo.php":
                List<Object> wrapped = new ArrayList<>();
                wrapped.add(refusal("Fail"));
                return wrapped;
            case "registrationValidationData.php":
                return refusal("Registration code not accepted");
            case "device_registration_data.php":
                return devices.add(params.get("device_id")) ? "done" : "Duplicate";
            case "getConfigurations_data.php":
                items.put("error_code", 0);
                items.put("error_message", "success");
                items.put("datastring", new Gson().toJson(section("configuration")));
                return items;
            case "deviceprofileData.php":
                return section("device_profile");
            case "tipsData.php":
                // tips are kept per make; a make the data file does not name has none ("FAIL")
                items.put("tips", section("tips").getOrDefault(params.get("make"), "FAIL"));
                return items;
            case "feedbackUrlData.php":
                items.put("url", baseUrl() + "/feedback?deviceid=" + params.get("deviceid"));
                return items;
            case "getAcceptBuyBackOffers.php":
                Map<String, Object> output = new LinkedHashMap<>();
                output.put("RedirectURL_message", String.valueOf(transactions.contains(params.get("transaction_id"))));
                output.put("RedirectURL", baseUrl() + "/buyback/" + params.get("transaction_id") + "?accept=" + params.get("acceptflag"));
                return new Gson().toJson(output);
            case "uploadTestResultsData.php":
                if (strings("expired_pins").contains(params.get("pin"))) {
                    items.put("msg", "expired");
                    return items;
                }
                List<?> results = new Gson().fromJson(String.valueOf(params.get("test_result")), List.class);
                long passed = 0;
                for (Object r : results) {
                    if (Double.valueOf(1).equals(((Map<?, ?>) r).get("testResult"))) {
                        passed++;
                    }
                }
                items.put("buyback", "Buy-back offer: " + passed + " of " + results.size() + " tests passed");
                // then stored as an upload (below)
            default:
                // Any other service is an upload: stored above, and given a transaction id.
                items.put("error_code", 0);
                items.put("error_message", "success");
                items.put("transaction_id", String.valueOf(services.size()));
                transactions.add(String.valueOf(services.size()));
                items.put("start_date", LocalDate.now().toString());
                return items;
        }
    }

    /** A JSON post or a multipart upload (its file part named in "filename"), stored like a SOAP call. */
    private synchronized Map<String, Object> posted(String service, String query, String body) throws IOException {
        // a form post, decoded as a PHP server decodes it
        String json = body.startsWith("data=") ? URLDecoder.decode(body.substring(5), "UTF-8") : "{}";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("data=")) {
                json = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) new Gson().fromJson(json, Map.class)).entrySet()) {
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        if (file.find()) {
            params.put("filename", file.group(1));
        }
        services.add(service);
        requests.add(params);
        Map<String, Object> items = new LinkedHashMap<>();
        if (service.equals("getNotaStatus.php")) {
            items.put("status", String.valueOf(params.get("pin")).matches("\\d{16}") ? "1" : "0");
        } else if (service.equals("validateStaffId.php")) {
            String staff = params.get("staffid");
            items.put("errorCode", staff == null || staff.isEmpty() ? "2" : strings("staff_ids").contains(staff) ? "0" : "1");
        } else {
            items.put("error_code", 0);
            items.put("message", "success");
        }
        return items;
    }

    private List<?> strings(String name) {
        Object list = data.get(name);
        return list instanceof List ? (List<?>) list : new ArrayList<>();
    }

    private static Map<String, Object> refusal(String message) {
        Map<String, Object> refusal = new LinkedHashMap<>();
        refusal.put("error_code", 1);
        refusal.put("error_message", message);
        refusal.put("msg", "Fail");
        return refusal;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String name) {
        Object section = data.get(name);
        return section == null ? new LinkedHashMap<>() : (Map<String, Object>) section;
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + localName + " element");
    }

    private static String envelope(String responseName, String part, Object answer) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<SOAP-ENV:Body><ns1:" + responseName + " xmlns:ns1=\"urn:catalog\"><" + part);
        appendValue(xml, answer);
        return xml.append("</").append(part).append("></ns1:").append(responseName).append("></SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
    }

    /** A Map is a list of {key,value} items, a List an array; whole numbers go as xsd:int. */
    private static void appendValue(StringBuilder xml, Object value) {
        if (value == null) {
            xml.append(" xsi:nil=\"true\">");
        } else if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()) {
            xml.append(" xsi:type=\"xsd:int\">").append(((Number) value).intValue());
        } else if (value instanceof Map) {
            xml.append(" xsi:type=\"SOAP-ENC:Array\">");
            for (Map.Entry<?, ?> item : ((Map<?, ?>) value).entrySet()) {
                xml.append("<item xsi:type=\"SOAP-ENC:Struct\"><key xsi:type=\"xsd:string\">")
                        .append(escape(String.valueOf(item.getKey()))).append("</key><value");
                appendValue(xml, item.getValue());
                xml.append("</value></item>");
            }
        } else if (value instanceof List) {
            xml.append(" xsi:type=\"SOAP-ENC:Array\">");
            for (Object element : (List<?>) value) {
                xml.append("<item");
                appendValue(xml, element);
                xml.append("</item>");
            }
        } else {
            xml.append(" xsi:type=\"xsd:string\">").append(escape(String.valueOf(value)));
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
