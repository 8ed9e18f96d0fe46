package com.obdator.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obdator.engine.common.BroadcastAction;

/**
 * Real-time protection. While it runs it keeps the settings monitor (device settings, shield
 * preferences, web filter), the log scanner, the file-system shield and the execution shield
 * going, and reacts to package, storage and screen broadcasts. ProtectionNotifier starts it once
 * the licence allows persistent protection.
 */
public class ActiveProtectionService extends Service {

    private static final String EXTRA_BROADCAST = "broadcast";
    private static final String EXTRA_NOTIFICATION = "notification";
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";
    private static final String CHANNEL_ID = "active_protection";

    private static volatile boolean running = false;

    private Handler handler;
    private SettingsMonitor settingsMonitor;
    private LogScanner logScanner;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /**
     * Starts the service, optionally handing it a broadcast to handle. With a notification the
     * service runs in the foreground under the given id.
     */
    static void start(Context context, Intent broadcast, Notification notification, int id) {
        Intent intent = new Intent(context, ActiveProtectionService.class);
        if (broadcast != null) {
            intent.putExtra(EXTRA_BROADCAST, broadcast);
        }
        try {
            if (notification != null) {
                intent.putExtra(EXTRA_NOTIFICATION, notification);
                intent.putExtra(EXTRA_NOTIFICATION_ID, id);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                    return;
                }
            }
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start refused (Android 8+ without a notification).
            AppLogger.warn("Cannot start active protection now", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        handler = new Handler(Looper.getMainLooper());
        settingsMonitor = new SettingsMonitor(this, handler, true);
        logScanner = new LogScanner(getApplicationContext(), handler);
        new Thread(logScanner).start();
        ProtectionNotifier.refreshNotifier(this);
        ProtectionNotifier.updateController(this);

        IntentFilter screen = new IntentFilter();
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, screen);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(receiver, packages);
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        media.addDataScheme("file");
        registerReceiver(receiver, media);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
            if (notification != null) {
                startForeground(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 23546), withChannel(notification));
            }
            Intent broadcast = intent.getParcelableExtra(EXTRA_BROADCAST);
            if (broadcast != null) {
                handleBroadcast(broadcast);
            }
        }
        return START_STICKY;
    }

    private Notification withChannel(Notification notification) {
        if (Build.VERSION.SDK_INT < 26) {
            return notification;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        return Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
    }

    void handleBroadcast(Intent intent) {
        BroadcastAction action = BroadcastAction.fromAction(intent.getAction());
        if (action == null) {
            return;
        }
        Context context = getApplicationContext();
        String data = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        switch (action) {
        case BOOT_COMPLETED:
            ProtectionNotifier.refreshNotifier(context);
            ProtectionNotifier.updateController(context);
            break;
        case MEDIA_MOUNTED:
            ProtectionNotifier.refreshNotifier(context);
            if (data != null && ActiveProtection.isFileSystemShieldEnabled(context)) {
                ExecutionShield.startFileSystemScan(context, intent.getData().getPath());
            }
            break;
        case PACKAGE_ADDED:
            if (!replacing && data != null) {
                EngineEventIntents.sendPackageAdded(context, data);
                if (ActiveProtection.isExecutionShieldEnabled(context)) {
                    ExecutionShield.startPackageScan(context, data);
                }
            }
            break;
        case PACKAGE_REPLACED:
            if (data != null) {
                EngineEventIntents.sendPackageReplaced(context, data);
                if (ActiveProtection.isExecutionShieldEnabled(context)) {
                    ExecutionShield.startPackageScan(context, data);
                }
            }
            break;
        case PACKAGE_REMOVED:
            if (!replacing && data != null) {
                InstalledAppList.removeApp(context, data);
                EngineEventIntents.sendPackageUninstalled(context, data);
            }
            break;
        case SCREEN_OFF:
            ProtectionNotifier.pauseController(context);
            break;
        case SCREEN_ON:
            ProtectionNotifier.resumeController(context);
            break;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (logScanner != null) {
            logScanner.stop();
            logScanner = null;
        }
        if (settingsMonitor != null) {
            settingsMonitor.release();
            settingsMonitor = null;
        }
        ProtectionNotifier.stopController();
        ProtectionNotifier.stopNotifier();
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
