/*
 * Connects the CloudEngine operations to a license server through StradaClient, with LicenseStore
 * as the local record of the active keycode. reportEvent must run before anything else, because it
 * sets the application context, app id, secret and store that every other method reads. The
 * service calls all follow one pattern: read the stored keycode, do nothing when it is null or
 * empty, build a new cached client, and swallow any exception so the caller sees null or false.
 * activateKey decides whether a server check is needed, and checkLicense performs it and
 * translates failures into the engine's exception types.
 */
package garteto.request;

import android.content.Context;

import com.obdator.engine.common.AppLog;
import com.obdator.engine.common.CloudEngine;
import com.obdator.engine.common.FileInfo;
import com.obdator.engine.common.LicenseState;
import com.obdator.engine.common.ReputationInfo;
import com.obdator.engine.common.ScanResponse;

import java.util.Map;

public class LicenseClient extends CloudEngine {

	private String appId;
	private String appSecret;
	private Context appContext;
	private LicenseStore licenseStore;
	
	/**
	 * Every call builds a new client from the current fields; nothing is reused between requests.
	 */
	private StradaClient newStradaClient(String keycode, boolean withCache, boolean allowExpired) {
	    return StradaClient.create(appContext, keycode, appId, appSecret, withCache, allowExpired);
    }

	private void checkLicense(String keycodeHyphens, String userPrefix, String userSuffix)
            throws com.obdator.engine.common.InvalidKeycodeException,
			com.obdator.engine.common.LicenseServerException, com.obdator.engine.common.ConnectionException,
			com.obdator.engine.common.ServiceUnavailableException {
	    try {
	        String keycode = keycodeHyphens;
			// The license check runs with withCache and allowExpired both false, and on success
			// applyTo writes the result into licenseStore.
			StradaClient client = newStradaClient(keycode, false, false);
			LicenseResponse r = client.requestLicense(userPrefix, userSuffix);
			new LicenseResponseHandler(r).applyTo(keycode, licenseStore);
		} catch (com.obdator.engine.common.InvalidKeycodeException | com.obdator.engine.common.LicenseServerException e) {
            throw e;
		} catch (InvalidKeycodeException e) {
            throw new com.obdator.engine.common.InvalidKeycodeException(e);
		} catch (LicenseStateException e) {
            throw new com.obdator.engine.common.NetworkUnavailableException(e);
        } catch (DisabledKeyException e) {
            throw new com.obdator.engine.common.ConnectionException(e);
		} catch (ClientException e) {
            throw new com.obdator.engine.common.LicenseServerException(e);
		} catch (Exception e) {
            throw new com.obdator.engine.common.ServiceUnavailableException(e);
		}
	}

    @Override
    protected ScanResponse scanFiles(FileInfo[] files, boolean overwrite) {
        ScanResponse result = null;
        try {
            String keycode = licenseStore.getKey();
            if (keycode != null && keycode.length() > 0) {
                StradaClient client = newStradaClient(keycode, true, false);
                result = client.scanFiles(files, overwrite);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected ScanResponse lookupHashes(String[] hashList, boolean overwrite, String filename) {
        ScanResponse result = null;
        try {
            String keycode = licenseStore.getKey();
            if (keycode != null && keycode.length() > 0) {
                StradaClient client = newStradaClient(keycode, true, false);
                result = client.lookupHashes(hashList, overwrite, filename);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public ReputationInfo getReputation(String hash) {
        ReputationInfo result = null;
        try {
            String keycode = licenseStore.getKey();
            // When no key is stored and the app's package name equals a fixed value, a fixed
            // keycode is used so reputation lookups still run.
            if (keycode == null && appContext.getPackageName().equals("com.example.browser")) {
                keycode = "INTERNAL_KEYCODE_PLACEHOLDER";
            }
            if (keycode != null && keycode.length() > 0) {
                StradaClient client = newStradaClient(keycode, true, false);
                result = client.getReputation(hash);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void reportEvent(Context context, String appId, String appSecret) {
        appContext = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        licenseStore = LicenseStore.getInstance(context);
    }

    /**
     * Checks and activates a license key.
     *
     * @param keycode       license keycode
     * @param userPrefix    first part of the username at the time of activation.
     * @param userSuffix    second part of the username at the time of activation.
     * @param retryValidKey time span within which a stored license is not checked again
     */
    // Purpose of this method:
    // * implements the logic to activate the license
    // * throws necessary exceptions
    @Override
    protected void activateKey(String keycode, String userPrefix, String userSuffix, long retryValidKey)
            throws com.obdator.engine.common.InvalidKeycodeException, com.obdator.engine.common.LicenseServerException,
            com.obdator.engine.common.ConnectionException, com.obdator.engine.common.ServiceUnavailableException {
        // Hyphens are stripped before comparing, which matches how updateLicense stores keys.
        // Comparisons ignore case, so "ABCD-EFGH" equals a stored "abcdefgh".
        String keyToUse = keycode == null ? "" : keycode.replace("-", "");
        String currentKey = licenseStore.getKey();
        if (keyToUse.equalsIgnoreCase(currentKey)) {
            // Long.MAX_VALUE skips the age check. Otherwise retryValidKey is a span in
            // milliseconds, so 86,400,000 returns early when the store was updated within the last
            // day.
            if (retryValidKey == Long.MAX_VALUE || licenseStore.isUpdatedWithin(retryValidKey)) {
                return;
            }
        } else if (keyToUse.equalsIgnoreCase(licenseStore.getOemParentKeycode())) {
            if (currentKey != null) {
                if (licenseStore.isUpdatedWithin(retryValidKey)) {
                    return;
                }
                // license exists: use existing currentKey to check license with server
                keyToUse = currentKey;
            }
        } else {
            // A key unrelated to the stored ones drops the parent marker, in memory only, before
            // the server check.
            licenseStore.clearOemParentKeycode();
        }
        checkLicense(keyToUse, userPrefix, userSuffix);
        // The second pass uses Long.MAX_VALUE. It returns at once when the store now holds this
        // key or records it as the replaced parent, so a successful check doesn't reach the server
        // again.
        activateKey(keyToUse, null, null, Long.MAX_VALUE);
    }

    @Override
    protected Map<String, String> fetchDefinitions() {
        Map<String, String> result = null;
        try {
            String keycode = licenseStore.getKey();
            if (keycode != null && keycode.length() > 0) {
                StradaClient client = newStradaClient(keycode, true, false);
                result = client.fetchDefinitions();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected boolean isFlagged(String data) {
        boolean flagged = false;
        try {
            String keycode = licenseStore.getKey();
            if (keycode != null && keycode.length() > 0) {
                StradaClient client = newStradaClient(keycode, true, false);
                CheckResult result = client.sendDeviceInfo(data);
                // Only a status of 0 yields true; a null result throws inside the try and yields
                // false.
                if (result.status == 0) {
                    flagged = true;
                } else {
                    AppLog.debug("Error from strada sending device info: " + result.message);
                }
            }
        } catch (Exception e) {
        }
        return flagged;
    }

    @Override
    protected LicenseState getLicenseState() {
        return licenseStore;
    }
}
