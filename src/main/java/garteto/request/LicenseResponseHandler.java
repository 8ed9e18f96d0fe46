/*
 * Turns a parsed LicenseResponse into either a write to LicenseStore or an engine exception. The
 * constructor copies the status, replacement key, module list and an absolute expiration time into
 * fields. applyTo then stores the license, with any replacement key becoming the active key and
 * the original keycode its parent, or maps the status code to an exception. The response's result
 * must be non-null, because the constructor reads its status first.
 */
package garteto.request;

import com.obdator.engine.common.AppLog;
import com.obdator.engine.common.FailureType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LicenseResponseHandler
{
    private String statusMessage;
    private String replaceKey = "";
    private int statusCode = 0;
    private JSONArray modules = null;
    private long expiration = 0;

    public LicenseResponseHandler(LicenseResponse response) {
        this.statusMessage = "";
        if (response.result.status == 0) {
            statusMessage = "OK";
            statusCode = 0;
        } else {
            statusMessage = response.result.message;
            statusCode = response.result.status;
        }
        if (response.license != null) {
            replaceKey = nullToEmpty(response.license.replaceKey);
            expiration = expirationFromDays(response.license.daysLeft);

            // Store the modules in a JSONArray
            modules = new JSONArray();
            if (response.license.modules != null) {
                List<LicenseModule> moduleList = Arrays.asList(response.license.modules);
                for (LicenseModule m : moduleList) {
                    try {
                        JSONObject module = new JSONObject();
                        module.put("name", m.name);
                        module.put("type", m.type);
                        modules.put(module);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    /**
     * Converts days to an absolute time in milliseconds from now: 30 days gives now plus
     * 2,592,000,000. Zero or negative days yield 0, which later reads as already expired.
     */
    private long expirationFromDays(long daysLeft) {
        long expiration = 0;
        if (daysLeft > 0) {
            long expires = new Date().getTime() + (daysLeft * 24 * 60 * 60 * 1000);
            expiration = expires;
        }
        return expiration;
    }

    private String getStatusMessage() {
        return statusMessage;
    }

    private String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

    /**
     * Success is judged from the message, not the code. Status 0 always sets "OK", and a nonzero
     * status whose message is "ok" in any case, or "1", also passes.
     */
    private boolean isOk() {
        return statusMessage.equalsIgnoreCase("ok") || statusMessage.equals("1");
    }

    private String getReplaceKey() {
		return replaceKey;
	}

    private int getStatusCode() {
		return statusCode;
	}

    private JSONArray getModules() {
		return modules;
	}

    /**
     * Also rewrites the field. When the stored expiration has passed, including the 0 from a
     * missing daysleft, and a replacement key exists, the expiration becomes one year from now.
     */
    private long getExpiration() {
        // Check for return of a case of 'replacekey'
        if (new Date().getTime() >= expiration && replaceKey.length() > 0) {
            AppLog.debug("A case of 'replacekey' -- adjusting expiration value...");
            expiration = expirationFromDays(365);
        }
        return expiration;
    }

    public void applyTo(String keycode, LicenseStore licenseStore) throws com.obdator.engine.common.DisabledKeycodeException, com.obdator.engine.common.InvalidKeycodeException, com.obdator.engine.common.FailureException, com.obdator.engine.common.ServiceUnavailableException {


        if (isOk()) {

            String key = keycode;
            String oemKeycode = null;

            // Check for return of a case of 'replacekey'
            if (!getReplaceKey().equals("")) {
                oemKeycode = keycode;
                key = getReplaceKey();
            }

            try {
                licenseStore.updateLicense(key, oemKeycode, getModules(), getExpiration(), new Date().getTime(), false);
            } catch (JSONException e) {
                AppLog.warn("Exception processing license check response", e);
                throw new com.obdator.engine.common.ServiceUnavailableException(e.getLocalizedMessage());
            }
            return;
        }

        String error = "Response code: " + getStatusCode() + " [" + getStatusMessage() + "]";
        AppLog.verbose("License check returned error: " + error);

        // Codes 1 and 40 to 42 mean an invalid keycode. Code 3 records the license as disabled
        // before throwing. Any other code becomes a FailureException typed by
        // FailureType.fromCode.
        switch (getStatusCode()) {
		case 1:
		case 40:
		case 41:
		case 42:
			 throw new com.obdator.engine.common.InvalidKeycodeException("License check failed due to invalid keycode.  " + error);
		case 3:
			try {
                licenseStore.updateLicense(keycode, null, getModules(), getExpiration(), new Date().getTime(), true);
			} catch (JSONException e) {
				AppLog.warn("Exception processing license check response", e);
				throw new com.obdator.engine.common.ServiceUnavailableException(e.getLocalizedMessage());
			}
			throw new com.obdator.engine.common.DisabledKeycodeException("License check failed due to disabled keycode.  " + error);
		default:
			 throw new com.obdator.engine.common.FailureException("License check returned error.  " + error, FailureType.fromCode(getStatusCode()));
		}
	}

}
