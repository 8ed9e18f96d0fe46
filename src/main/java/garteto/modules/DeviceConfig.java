package garteto.modules;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the device-info modules: load runs the telephony (both SIMs), Wi-Fi and storage
 * modules and collects their JSON, the SIMs under "carrier_signal" and "sim2_carrier_signal",
 * the others under their module names.
 */
public class DeviceConfig extends BaseModule {

    private static final String TAG = "DeviceConfig";

    private final Context context;
    private final JSONObject config = new JSONObject();

    public DeviceConfig(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Runs every module; a module that fails is left out. */
    public void load() {
        BaseModule[] modules = {
                new TelephonyModule(this),
                new SecondSimTelephonyModule(this),
                new WifiModule(this),
                new StorageModule(this)
        };
        for (BaseModule module : modules) {
            try {
                module.start();
            } catch (Exception e) {
                Log.e(LogTags.getPrefix() + TAG, module.getModuleName() + " failed: " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void submit(ModuleListener listener) {
        String section;
        switch (listener.getModuleName()) {
            case "telephony":
                section = "carrier_signal";
                break;
            case "telephony2":
                section = "sim2_carrier_signal";
                break;
            default:
                section = listener.getModuleName();
        }
        try {
            config.put(section, listener.getJson());
        } catch (JSONException e) {
            Log.e(LogTags.getPrefix() + TAG, e.getMessage());
        }
    }

    @Override
    public JSONObject getJson() {
        return config;
    }

    public JSONObject getConfig() {
        return config;
    }

    @Override
    public String getModuleName() {
        return "device";
    }
}
