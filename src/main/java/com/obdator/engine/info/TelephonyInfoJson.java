package com.obdator.engine.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the device telephony columns into JSON keys of the same names; the row id and any other
 * column name are ignored.
 */
final class TelephonyInfoJson extends JSONObject implements KeyValueSink {

    @Override
    public void accept(String columnName, String columnData) {
        try {
            // A null value removes the key rather than storing null.
            switch (columnName) {
            case TelephonyColumns.CALL_STATE:
            case TelephonyColumns.COUNTRY_CODE:
            case TelephonyColumns.DEVICE_ID:
            case TelephonyColumns.DEVICE_SW_VERSION:
            case TelephonyColumns.ENABLED:
            case TelephonyColumns.GSM_ENABLED:
            case TelephonyColumns.NW_OPERATOR_NAME:
            case TelephonyColumns.NW_TYPE:
            case TelephonyColumns.PHONE_NUMBER:
            case TelephonyColumns.PHONE_TYPE:
            case TelephonyColumns.SIM_PRESENT:
            case TelephonyColumns.SIM_SERIAL_NO:
                put(columnName, columnData);
                break;
            }
        } catch (JSONException e) {
            InfoLog.logInfo(String.format("JSONException occurred while storing device telephony info. Column name: %s, Column data: %s, Exception: %s", columnName, columnData, e.getMessage()));
        }
    }
}
