package garteto.process;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads process, socket, CPU and memory facts from /proc for the device-info provider.
 */
public final class ProcessDump {

    private ProcessDump() {
    }

    /**
     * Open sockets per uid, read from /proc/net/{tcp,tcp6,udp,udp6}. Each socket is a JSON object
     * with protocol, local and remote address ("ip:port") and the state code in hex.
     */
    public static HashMap<Integer, JSONArray> getNetDumps() {
        HashMap<Integer, JSONArray> result = new HashMap<>();
        for (Protocol protocol : Protocol.values()) {
            readSockets(protocol, result);
        }
        return result;
    }

    private static RegexParser newSocketParser() {
        RegexParser parser = new RegexParser("^\\s*");
        parser.addGroup("sl", "\\d+:");
        parser.addGroup("local", "[0-9A-F]+:[0-9A-F]+");
        parser.addGroup("remote", "[0-9A-F]+:[0-9A-F]+");
        parser.addGroup("state", "[0-9A-F]+");
        parser.addGroup("queues", "[0-9A-F]+:[0-9A-F]+");
        parser.addGroup("timer", "[0-9A-F]+:[0-9A-F]+");
        parser.addGroup("retransmits", "[0-9A-F]+");
        parser.addIntGroup("uid");
        return parser.compile();
    }

    private static void readSockets(Protocol protocol, HashMap<Integer, JSONArray> result) {
        String path = "/proc/net/" + protocol.name().toLowerCase();
        RegexParser parser = newSocketParser();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // The header line does not match and is skipped.
                if (!parser.matches(line)) {
                    continue;
                }
                int uid = parser.getInt("uid", -1);
                JSONObject socket = new JSONObject();
                socket.put("protocol", protocol.name());
                socket.put("local", decodeAddress(parser.getGroup("local", "")));
                socket.put("remote", decodeAddress(parser.getGroup("remote", "")));
                socket.put("state", parser.getGroup("state", ""));
                JSONArray sockets = result.get(uid);
                if (sockets == null) {
                    sockets = new JSONArray();
                    result.put(uid, sockets);
                }
                sockets.put(socket);
            }
        } catch (IOException | JSONException | RuntimeException ignore) {
            // A missing or unreadable table adds nothing.
        } finally {
            close(reader);
        }
    }

    /**
     * "0100007F:1F90" becomes "127.0.0.1:8080". The kernel writes each 32-bit word of the address
     * in host (little-endian) order.
     */
    static String decodeAddress(String hexAddress) {
        int colon = hexAddress.indexOf(':');
        if (colon < 0) {
            return hexAddress;
        }
        String hexIp = hexAddress.substring(0, colon);
        int port = Integer.parseInt(hexAddress.substring(colon + 1), 16);
        StringBuilder ip = new StringBuilder();
        if (hexIp.length() == 8) {
            for (int i = 3; i >= 0; i--) {
                ip.append(Integer.parseInt(hexIp.substring(i * 2, i * 2 + 2), 16));
                if (i > 0) {
                    ip.append('.');
                }
            }
        } else {
            byte[] bytes = new byte[hexIp.length() / 2];
            for (int word = 0; word < bytes.length / 4; word++) {
                for (int b = 0; b < 4; b++) {
                    int at = (word * 4 + 3 - b) * 2;
                    bytes[word * 4 + b] = (byte) Integer.parseInt(hexIp.substring(at, at + 2), 16);
                }
            }
            for (int i = 0; i < bytes.length; i += 2) {
                if (i > 0) {
                    ip.append(':');
                }
                ip.append(Integer.toHexString(((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff)));
            }
            ip.insert(0, '[').append(']');
        }
        return ip.append(':').append(port).toString();
    }

    /**
     * The text of /proc/&lt;pid&gt;/status, or null when it cannot be read.
     */
    public static String getProcDump(int pid) {
        return readFile("/proc/" + pid + "/status");
    }

    /**
     * The text of /proc/cpuinfo, or null when it cannot be read.
     */
    public static String readCpuInfo() {
        return readFile("/proc/cpuinfo");
    }

    /**
     * Memory figures from /proc/meminfo as JSON: {"totalKb":…, "freeKb":…, "cachedKb":…}. Figures
     * that cannot be read are left out.
     */
    public static String readMemInfo() {
        JSONObject json = new JSONObject();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    json.put("totalKb", parseKb(line));
                } else if (line.startsWith("MemFree:")) {
                    json.put("freeKb", parseKb(line));
                } else if (line.startsWith("Cached:")) {
                    json.put("cachedKb", parseKb(line));
                }
            }
        } catch (IOException | JSONException | RuntimeException ignore) {
        } finally {
            close(reader);
        }
        return json.toString();
    }

    /**
     * "MemTotal:        3844404 kB" gives 3844404.
     */
    private static long parseKb(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        int space = value.indexOf(' ');
        return Long.parseLong(space > 0 ? value.substring(0, space) : value);
    }

    private static String readFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignore) {
            }
        }
    }
}
