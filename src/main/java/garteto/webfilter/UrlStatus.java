/*
 * Lists URL check verdicts, each with a numeric code that UrlRecord writes to and reads from JSON.
 * Codes are not in declaration order and 7 is unused, so getByCode(7) returns null.
 */
package garteto.webfilter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UrlStatus {
    KnownBadPage(1),
    KnownBadDomain(2),
    Suspicious(3),
    Clean(5),
    Phishing(6),
    InIgnoreList(8),
    Unknown(4),
    InBlockList(9);
    
    private static final Map<Integer, UrlStatus> byCode = new HashMap<>();
    private int code;

    static {
        for (UrlStatus status : EnumSet.allOf(UrlStatus.class)) {
            byCode.put(status.getCode(), status);
        }
    }

    private UrlStatus(int new_code) {
        this.code = new_code;
    }

    public static UrlStatus getByCode(int code2) {
        return byCode.get(code2);
    }

    protected int getCode() {
        return this.code;
    }
}
