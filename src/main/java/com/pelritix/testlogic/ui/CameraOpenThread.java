/*
 * Opens the camera off the caller's thread: openCameraAndWait posts a CameraOpenTask to this
 * thread's looper and blocks until that task calls signal.
 */
package com.pelritix.testlogic.ui;

import android.os.Handler;
import android.os.HandlerThread;

class CameraOpenThread extends HandlerThread {

    Handler handler = null;

    CameraOpenThread() {
        super("CameraHandlerThread");
        start();
        // getLooper waits for the started thread to prepare its looper, so start must come first.
        handler = new Handler(getLooper());
    }

    synchronized void signal() {
        notify();
    }

    synchronized void openCameraAndWait() {
        handler.post(new CameraOpenTask(this));
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
