package com.obdator.engine.common;

import android.content.Context;

import java.util.Map;

/**
 * Back end of the engine's cloud: licence activation, hash lookups, file scans, definitions and
 * the device flag check. The engine calls the static entry points; they go to the one registered
 * implementation, which LicenseInitializer creates and registers.
 */
public abstract class CloudEngine {

    private static CloudEngine instance;

    /** Time of the last device flag check (checkFlag), in epoch milliseconds; 0 before any. */
    private static volatile long lastFlagCheck = 0L;

    static synchronized void register(CloudEngine engine) {
        instance = engine;
    }

    static synchronized CloudEngine getInstance() {
        return instance;
    }

    private static CloudEngine get(Context context) {
        LicenseInitializer.ensureInitialized(context);
        return getInstance();
    }

    /**
     * Looks the hashes up in the cloud. Null when the cloud could not be asked.
     */
    public static ScanResponse lookupHashes(Context context, String[] hashes, boolean overwrite, String scanType) {
        CloudEngine engine = get(context);
        return engine == null ? null : engine.lookupHashes(hashes, overwrite, scanType);
    }

    /**
     * Sends full descriptions of files the cloud did not know. Null when the cloud could not be
     * asked.
     */
    public static ScanResponse scanFiles(Context context, FileInfo[] files, boolean overwrite) {
        CloudEngine engine = get(context);
        return engine == null ? null : engine.scanFiles(files, overwrite);
    }

    /**
     * The cloud's current definitions (requests such as REQUEST_DEVICE_INFO), or null.
     */
    public static Map<String, String> getDefinitions(Context context) {
        CloudEngine engine = get(context);
        return engine == null ? null : engine.fetchDefinitions();
    }

    /**
     * Sends the device description; true when the cloud flags the device. The time of the check
     * is kept for LicenseInitializer.getLastScanTime.
     */
    public static boolean checkFlag(Context context, String deviceInfo) {
        CloudEngine engine = get(context);
        if (engine == null) {
            return false;
        }
        boolean flagged = engine.isFlagged(deviceInfo);
        lastFlagCheck = System.currentTimeMillis();
        return flagged;
    }

    static long getLastFlagCheck() {
        return lastFlagCheck;
    }

    protected abstract ScanResponse scanFiles(FileInfo[] files, boolean overwrite);

    protected abstract ScanResponse lookupHashes(String[] hashList, boolean overwrite, String filename);

    public abstract ReputationInfo getReputation(String hash);

    /**
     * Sets the implementation up with the application's credentials for the cloud.
     */
    protected abstract void reportEvent(Context context, String appId, String appSecret);

    protected abstract void activateKey(String keycode, String userPrefix, String userSuffix, long retryValidKey)
            throws InvalidKeycodeException, LicenseServerException, ConnectionException, ServiceUnavailableException;

    protected abstract Map<String, String> fetchDefinitions();

    protected abstract boolean isFlagged(String data);

    protected abstract LicenseState getLicenseState();
}
