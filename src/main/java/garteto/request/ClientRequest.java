/*
 * Holds the fields of a client request body, with Gson's SerializedName giving each field's JSON
 * key. The constructor copies its arguments in and sends the device id twice, under "deviceId" and
 * "guid".
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class ClientRequest {

    @SerializedName("myversion")
    public String appVersion;

    @SerializedName("callerType")
    public String callerType;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("guid")
    public String guid;

    @SerializedName("kc")
    public String kc;

    @SerializedName("lang")
    public String language;

    @SerializedName("loc")
    public String location;

    @SerializedName("osversion")
    public String osVersion;

    @SerializedName("partnerId")
    public String partnerId;

    public ClientRequest(String deviceId2, String partnerId2, String location2, String appVersion2, String osVersion2, String language2, String kc2, String callerType2) {
        this.deviceId = deviceId2;
        this.guid = deviceId2;
        this.partnerId = partnerId2;
        this.location = location2;
        this.appVersion = appVersion2;
        this.osVersion = osVersion2;
        this.language = language2;
        this.kc = kc2;
        // An empty or null caller type becomes null; with Gson's default settings a null field is
        // left out of the serialized JSON.
        if (callerType2 == null || callerType2.length() <= 0) {
            this.callerType = null;
        } else {
            this.callerType = callerType2;
        }
    }
}
