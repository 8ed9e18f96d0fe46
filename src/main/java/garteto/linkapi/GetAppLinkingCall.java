/*
 * Sends one request under the call name "AGCLink.GetAGCLink" and turns the reply into a
 * ResolvedLinkData. doExecute casts the client and hands off to handleResponse. That method fails
 * the task on a nonzero error code, an empty body or a body that is not JSON, and otherwise
 * completes it with the link fields. After the task is completed, an optional event carried in the
 * reply is renamed by toAppLinkingEvent and reported with its non-empty parameters. A fault in
 * that step is only logged, because the task already holds its result.
 */
package garteto.linkapi;

import android.os.Bundle;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.common.api.HaConnector;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import java.util.Iterator;

import garteto.applinking.AppLinkingData;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppLinkingCall
    extends TaskApiCall {
    /**
     * dataStr is passed unchanged to the base call together with the fixed call name.
     */
    public GetAppLinkingCall(String dataStr) {
        super("AGCLink.GetAGCLink", dataStr, null);
    }

    // Maps the AGC link event names to their App Linking equivalents; other names pass through.
    private String toAppLinkingEvent(String agcEvent) {
        // Starts at a value that no case below uses, so an unmatched name falls to the default
        // branch and is returned unchanged.
        char c = 65535;
        // The hash only narrows the candidates; each case still checks equals, so a different
        // string with a colliding hash is not mapped. For example, "$OpenAppFromAGCLink" sets 0
        // and comes back as "$OpenAppFromAppLinking".
        switch (agcEvent.hashCode()) {
            case -1454234259:
                if (agcEvent.equals("$ReOpenAppFromAGCLink")) {
                    c = 1;
                    break;
                }
                break;
            case -1419597287:
                if (agcEvent.equals("$UpdateAppFromAGCLink")) {
                    c = 2;
                    break;
                }
                break;
            case 2041979610:
                if (agcEvent.equals("$OpenAppFromAGCLink")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return "$OpenAppFromAppLinking";
            case 1:
                return "$ReOpenAppFromAppLinking";
            case 2:
                return "$UpdateAppFromAppLinking";
            default:
                return agcEvent;
        }
    }

    protected void handleResponse(AppLinkingHmsClient client, ResponseErrorCode response, String content, TaskCompletionSource<ResolvedLinkData> callback2) {
        Exception exception;
        // A service error takes precedence over any content: the code and reason become the status
        // of an ApiException.
        if (response.getErrorCode() != 0) {
            exception = new ApiException(new Status(response.getErrorCode(), response.getErrorReason()));
        } else if (content == null || content.length() == 0) {
            exception = new AppLinkingException("not find app linking", 1);
        } else {
            try {
                // Only this constructor can throw here. The opt getters return an empty string or
                // 0 for missing keys, so absent fields give an AppLinkingData with blanks rather
                // than a failure.
                JSONObject jsonObject = new JSONObject(content);
                String agcLink = jsonObject.optString("agcLink");
                String deeplink = jsonObject.optString("deepLink");
                long minVersion = jsonObject.optLong("minVersion");
                long clickTimestamp = jsonObject.optLong("clickTimestamp", 0);
                String haAGCEvent = jsonObject.optString("haEvent");
                String haParameterStr = jsonObject.optString("haParameter");
                // The task completes here, before the event step, so the caller gets the link even
                // if the event data below is malformed.
                callback2.setResult(new ResolvedLinkData(new AppLinkingData(agcLink, deeplink, minVersion, clickTimestamp)));
                // Reporting needs both an event name and a parameter string; if either is empty,
                // the reply ends here.
                if (haAGCEvent.length() > 0 && haParameterStr.length() > 0) {
                    try {
                        Bundle bundle = new Bundle();
                        JSONObject hajson = new JSONObject(haParameterStr);
                        Iterator<?> httpIterator = hajson.keys();
                        while (httpIterator.hasNext()) {
                            String key = (String) httpIterator.next();
                            String value = hajson.optString(key);
                            // Empty values are dropped. For example, {"a":"x","b":""} yields a
                            // bundle holding only a="x".
                            if (value.length() > 0) {
                                bundle.putString(key, value);
                            }
                        }
                        String haEvent = toAppLinkingEvent(haAGCEvent);
                        Logger.d("AppLinkingSDK", "applinking report ha event : " + haEvent);
                        HaConnector.getInstance().onEvent(haEvent, bundle);
                        return;
                    } catch (JSONException e) {
                        Logger.e("AppLinkingSDK", "json error", e);
                        return;
                    }
                } else {
                    return;
                }
            } catch (JSONException e2) {
                callback2.setException(e2);
                return;
            }
        }
        // Shared exit for the two failures built above: an error code or an empty body.
        callback2.setException(exception);
    }

    @Override
    protected void doExecute(AnyClient client, ResponseErrorCode response, String content, TaskCompletionSource callback2) {
        handleResponse((AppLinkingHmsClient) client, response, content, callback2);
    }
}
