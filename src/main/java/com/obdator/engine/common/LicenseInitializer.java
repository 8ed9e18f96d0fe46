package com.obdator.engine.common;

import android.content.Context;

import garteto.request.LicenseClient;

import java.util.EnumSet;

/**
 * Creates and registers the licence client (the engine's CloudEngine) and answers the engine's
 * licence questions from the stored licence: a scan needs a valid licence (a stored key that is
 * not an OEM parent key and not disabled), and an option is on only under a valid licence that
 * allows it.
 */
public final class LicenseInitializer {

    /** Settings holding the application's credentials for the cloud server. */
    public static final String PREF_APP_ID = "PREF_CLOUD_APP_ID";
    public static final String PREF_APP_SECRET = "PREF_CLOUD_APP_SECRET";

    /** A key checked successfully within this time is not sent to the server again. */
    private static final long RECHECK_INTERVAL = 24L * 60L * 60L * 1000L;

    private static final Object LOCK = new Object();

    private LicenseInitializer() {
    }

    public static void ensureInitialized(Context context) {
        synchronized (LOCK) {
            if (CloudEngine.getInstance() == null) {
                CloudEngine engine = new LicenseClient();
                engine.reportEvent(context, EnginePrefs.getStringOrDefault(context, PREF_APP_ID),
                        EnginePrefs.getStringOrDefault(context, PREF_APP_SECRET));
                CloudEngine.register(engine);
            }
        }
    }

    private static LicenseState getState(Context context) {
        ensureInitialized(context);
        return CloudEngine.getInstance().getLicenseState();
    }

    /**
     * Throws IllegalStateException unless the stored licence is valid.
     */
    public static void checkLicense(Context context) {
        LicenseState state = getState(context);
        if (state.isDisabled()) {
            throw new IllegalStateException("The licence is disabled");
        }
        if (!state.isValid()) {
            throw new IllegalStateException("No valid licence");
        }
    }

    public static boolean isOptionEnabled(Context context, LicenseOption option) {
        LicenseState state = getState(context);
        return state.isValid() && state.allowsOptions(EnumSet.of(option));
    }

    /**
     * Time of the last device flag check with the cloud; cloud results cached before it are
     * dropped by the scan session.
     */
    public static long getLastScanTime(Context context) {
        return CloudEngine.getLastFlagCheck();
    }

    /**
     * Activates a licence keycode with the licence server (the address in
     * EnginePrefs.SERVER_URL). Blocks on the network: call it off the main thread.
     */
    public static void activateKey(Context context, String keycode)
            throws InvalidKeycodeException, LicenseServerException, ConnectionException, ServiceUnavailableException {
        ensureInitialized(context);
        CloudEngine.getInstance().activateKey(keycode, null, null, RECHECK_INTERVAL);
    }
}
