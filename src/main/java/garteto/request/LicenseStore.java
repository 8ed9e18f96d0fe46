/*
 * Keeps the license record as one JSON object in memory, shared through a singleton and persisted
 * under a single preferences key after encryption with AesCrypto. The constructor loads and
 * decrypts that entry, and starts from an empty object when it is missing or unreadable.
 * updateLicense builds a fresh object from a server reply, mergeInfo copies its keys over the
 * current ones and saves the whole record, and the getters read fields back under the same lock.
 * The license type is derived from the modules at update time and stored as origType; when read,
 * the disabled flag overrides it.
 */
package garteto.request;

import android.content.Context;

import com.obdator.engine.common.AppLog;
import com.obdator.engine.common.EnginePrefs;
import com.obdator.engine.common.LicenseOption;
import com.obdator.engine.common.LicenseState;
import com.obdator.engine.common.LicenseType;

import java.util.Date;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LicenseStore extends LicenseState {
	
	private static LicenseStore instance = null;
	
	/**
	 * Caches information about the license.  The information from the server is
	 * stored here so it can be used by other calls until it is updated.
	 */
	private final Object lock = new Object(); // Lets us lock on the cached information
	private JSONObject info = null;
	
	private Context appContext;
	
	private LicenseStore(Context context) {
		appContext = context.getApplicationContext();
		
		info = loadLicenseInfo();
		
		if (info == null) {
			AppLog.verbose("Could not load license info. Resetting license info...");
			info = new JSONObject();
		}
	}
	
	/**
	 * Scans modules in order: "sync" and "pwmgmt" set flags, and a "mobile" module sets the type
	 * from its own type field, stopping at free or trial. Paid plus both flags becomes Complete,
	 * so [mobile/paid, sync, pwmgmt] gives Complete. A missing name or type makes getString throw,
	 * and any such error yields Free.
	 */
	private LicenseType resolveLicenseType(JSONArray modules) {
		LicenseType type = LicenseType.Free;
		
		if (modules == null) {
			// Older licenses will probably have null
			AppLog.warning("NOTE: modules is set to null -- missing or old style license?");
		} else {
			boolean hasSubscription = false;
			boolean hasPasswordManagement = false;
	
			try {
				for (int i = 0; i < modules.length(); i++) {
					if (modules.getJSONObject(i).getString("name").equalsIgnoreCase("sync")) {
						hasSubscription = true;
					} else if (modules.getJSONObject(i).getString("name").equalsIgnoreCase("pwmgmt")) {
						hasPasswordManagement = true;
					} else if (modules.getJSONObject(i).getString("name").equalsIgnoreCase("mobile")) {
						if (modules.getJSONObject(i).getString("type").equalsIgnoreCase("paid")) {
							type = LicenseType.Paid;
						} else if (modules.getJSONObject(i).getString("type").equalsIgnoreCase("free")) {
							type = LicenseType.Free;
							break;
						} else if (modules.getJSONObject(i).getString("type").equalsIgnoreCase("trial")) {
							type = LicenseType.Trial;
							break;
						}
					}
				}
	
				if (type == LicenseType.Paid && hasSubscription && hasPasswordManagement) {
					type = LicenseType.Complete;
				}
			} catch (JSONException e) {
				AppLog.warn("JSONException processing license check response: " + modules.toString(), e);
				// Just set type to Free
				type = LicenseType.Free;
			}
			AppLog.info("License type based on modules: " + type.toString());
		}
		
		return type;
	}
	
	/**
	 * Created on the first call; later calls ignore their context argument.
	 */
	public static LicenseStore getInstance(Context context) {
		if (instance == null) {
			instance = new LicenseStore(context);
		}
		return instance;
	}

    /**
     * With remove true, the entry is deleted before parsing, so a failed parse loses it. An empty
     * or missing entry, and any decryption or JSON error, return null.
     */
    private JSONObject readFromPrefs(String prefsKey, boolean remove) {
        String currentRaw = EnginePrefs.getString(appContext, prefsKey, "");
        if (remove) {
            EnginePrefs.removeKey(appContext, prefsKey);
        }
        if (currentRaw.length() > 0) {
            try {
                String decryptedLicenseString = AesCrypto.decrypt("ENCRYPTION_PASSPHRASE_PLACEHOLDER", currentRaw);
                JSONObject storedInfo = new JSONObject(decryptedLicenseString);
                return storedInfo;
            } catch (Exception ex) {
                AppLog.warn("Error reading license info", ex);
            }
        } else {
            AppLog.debug("License info not set");
        }
        return null;
    }

    /**
     * Errors are logged and not thrown, so the in-memory record can differ from what is stored.
     */
    private void saveToPrefs(String prefsKey) {
        try {
            String encryptedInfo = AesCrypto.encrypt("ENCRYPTION_PASSPHRASE_PLACEHOLDER", info.toString());
            EnginePrefs.putString2(appContext, prefsKey, encryptedInfo);
        } catch (Exception e) {
            AppLog.warn("saveTo() failed due to Exception ", e);
        }
    }

    /**
     * Keys in newInfo replace those in info, and keys it lacks are kept. This is how
     * oem_parent_keycode and modules survive updates that omit them.
     */
    private void mergeInfo(JSONObject newInfo) throws JSONException {
		if (newInfo == null) {
			return;
		}
		synchronized (lock) {
			// Add the new data in info
			JSONArray names = newInfo.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String thisKey = names.getString(i);
					if (newInfo.opt(thisKey) == null) {
						info.remove(thisKey);
					} else {
						info.put(thisKey, newInfo.get(thisKey));
					}
				}
			}
			save();
		}
	}
	
	private void save() {
        saveToPrefs("PREF_LICENSE_INFO");
	}
	
	private JSONObject loadLicenseInfo() {
        return readFromPrefs("PREF_LICENSE_INFO", false);
	}

	/*
	 * This stores the license info returned by the license server.
	 */
	void updateLicense(String keycode, String oemParentKeycode, JSONArray modules, long expiration, long lastLicenseCheck, boolean disabled) throws JSONException {
		JSONObject newInfo = new JSONObject();
		
		if (oemParentKeycode != null && !oemParentKeycode.equals("")) {
			newInfo.put("oem_parent_keycode", oemParentKeycode.replace("-", ""));
		}
		// Keycodes are stored without hyphens, the form activateKey compares against.
		newInfo.put("keycode", keycode.replace("-", ""));
		if (modules != null) {
			newInfo.put("modules", modules);
		}
		newInfo.put("expiration", expiration);
		newInfo.put("lastLicenseCheck", lastLicenseCheck);
		if (disabled) {
			AppLog.trace("License is in 'Disabled' state");
		}
		newInfo.put("disabled", disabled);
		
		// Set the original license type based on the modules
		newInfo.put("origType", resolveLicenseType(modules));

		// Set lastupdated to now, so it doesn't get re-fetched immediately
		int days = 0;
		// days is only logged: an expiration 10.5 days ahead gives 1 + 10 = 11, and a past or zero
		// expiration gives 0.
		long now = new Date().getTime();
		if (expiration > 0 && now <= expiration) {
			days = 1 + (int)((expiration - now)/(1000*60*60*24));
		}
		AppLog.debug(String.format("Expiration is set to: %1$tD %1$tr", new Date(expiration)) + 
				" days left: " + days);
		// isUpdatedWithin measures against lastupdated, so activateKey's retry window starts from
		// this write.
		newInfo.put("lastupdated", new Date().getTime());
		
		mergeInfo(newInfo);
	}

	/**
	 * timeSpan is in milliseconds: with 3,600,000 and a last update 30 minutes ago, this returns
	 * true. A record with no lastupdated returns false.
	 */
	boolean isUpdatedWithin(long timeSpan) {
		try {
			synchronized (lock) {
				long lastUpdated = info.getLong("lastupdated");
				return timeSpan > new Date().getTime() - lastUpdated;
			}
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	protected LicenseType getLicenseType() {
		synchronized (lock) {
			if (info.optBoolean("disabled", false)) {
				// If it's disabled, regardless of the license type, it acts
				// as if it's disabled.
				return LicenseType.Disabled;
			}
			
			// A missing origType, or one that is not a LicenseType name, falls back to Free.
			try {
				return LicenseType.valueOf(info.getString("origType"));
			} catch (Exception e) {
				return LicenseType.Free;
			}
		}
	}
	
	@Override
	protected boolean allowsOptions(EnumSet<LicenseOption> options) {
		return true;
	}

	@Override
	protected String getKey() {
		try {
			synchronized (lock) {
				return info.getString("keycode");
			}
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected boolean isSdkLicense() {
		try {
			synchronized (lock) {
				JSONArray modules = info.optJSONArray("modules");
				if (modules != null) {
					for (int i = 0; i < modules.length(); i++) {
						// A module counts as SDK when its name is "sdk" or it is a "mobile" module
						// of type "sdk"; any error gives false.
						String moduleName = modules.getJSONObject(i).optString("name");
						if ("sdk".equals(moduleName)) {
							return true;
						}
						if ("mobile".equals(moduleName) && "sdk".equals(modules.getJSONObject(i).optString("type"))) {
							return true;
						}
					}
				}
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	@Override
	protected boolean isValid() {
		String key = getKey();
		// A key equal to the stored parent keycode is not valid, and neither is a disabled
		// license.
		return key != null && key.length() > 0 && !key.equalsIgnoreCase(getOemParentKeycode()) && getLicenseType() != LicenseType.Disabled;
	}

	@Override
	protected boolean isDisabled() {
		return getLicenseType() == LicenseType.Disabled;
	}

    String getOemParentKeycode() {
		try {
			synchronized (lock) {
				return info.getString("oem_parent_keycode");
			}
		} catch (JSONException e) {
			return null;
		}
	}

    /**
     * Removes the entry only in memory; the change reaches preferences with the next mergeInfo
     * save.
     */
    void clearOemParentKeycode() {
		synchronized (lock) {
			info.remove("oem_parent_keycode");
		}	
	}
}
