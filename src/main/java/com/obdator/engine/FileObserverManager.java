package com.obdator.engine;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File-system shield: watches each storage root and its download folder, and scans every file
 * written or moved there.
 */
final class FileObserverManager {

    private static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;

    private final Context context;
    private final List<FileObserver> observers = new ArrayList<FileObserver>();

    FileObserverManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Watches the current storage roots again. False when no folder could be watched.
     */
    synchronized boolean refresh() {
        release();
        for (File root : StoragePaths.detectRootIndicators()) {
            watch(root);
            watch(new File(root, Environment.DIRECTORY_DOWNLOADS));
        }
        return !observers.isEmpty();
    }

    private void watch(final File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        FileObserver observer = new FileObserver(dir.getAbsolutePath(), EVENTS) {
            @Override
            public void onEvent(int event, String name) {
                if (name == null) {
                    return;
                }
                File file = new File(dir, name);
                if (file.isFile()) {
                    EngineEventIntents.sendFileDownloaded(context, file.getAbsolutePath());
                    ExecutionShield.startInstallScan(context, file.getAbsolutePath());
                }
            }
        };
        observer.startWatching();
        observers.add(observer);
    }

    synchronized void release() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }
}
