package com.lanravio.mobilediagnostic.app.network;

import java.util.HashMap;
import java.util.Map;

import garteto.soap.JsonWrapper;

/**
 * Reads a SOAP answer that is a list of {key,value} items into a map (keys in lower case).
 * Members that are not items are skipped.
 */
final class SoapItems {

    private SoapItems() {
    }

    static Map<String, Object> toMap(JsonWrapper answer) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (answer == null) {
            return map;
        }
        for (int i = 0; i < answer.getChildCount(); i++) {
            Object child = answer.getChild(i);
            if (child instanceof JsonWrapper) {
                Object key = ((JsonWrapper) child).getValue("key");
                if (key != null) {
                    map.put(key.toString().toLowerCase(java.util.Locale.US), ((JsonWrapper) child).getValue("value"));
                }
            }
        }
        return map;
    }

    /** The error_code item as an int; -1 when it is missing or not a number. */
    static int errorCode(Map<String, Object> items) {
        Object code = items.get("error_code");
        if (code == null) {
            return -1;
        }
        try {
            return code instanceof Integer ? (Integer) code : Integer.parseInt(code.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
