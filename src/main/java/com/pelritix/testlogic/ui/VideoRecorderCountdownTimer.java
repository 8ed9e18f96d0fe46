/*
 * Recording countdown. Each tick shows a toast with the seconds left and cancels it 990 ms later,
 * so with one-second ticks each toast is gone before the next appears. On finish with recordAudio
 * set, it releases the recorder, hides the surface view and starts playback; otherwise it reports
 * 20001.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.pelritix.res.StringRes;

class VideoRecorderCountdownTimer extends CountDownTimer {
    final VideoRecorderSDKActivity activity;

    public VideoRecorderCountdownTimer(VideoRecorderSDKActivity activity, long timeoutMs, long intervalMs) {
        super(timeoutMs, intervalMs);
        this.activity = activity;
    }

    @Override
    public void onFinish() {

        if (activity.recordAudio) {
            this.activity.releaseRecorder();
            this.activity.surfaceView.setVisibility(View.GONE);
            this.activity.startPlayback();
        } else {
            activity.finishWithResultCode(20001);
        }
    }

    @Override
    public void onTick(long tick) {
        // Integer division truncates, so a tick of 4999 ms shows 4.
        Toast toast1 = Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(StringRes.recordingCountdown) + " " + tick / 1000l + this.activity.getString(StringRes.secondsSuffix), Toast.LENGTH_SHORT);
        toast1.show();

        // new Handler() binds to the current thread's Looper, so the cancel runs on the thread
        // that delivers the ticks.
        Handler handler = new Handler();

        handler.postDelayed(new ToastCancelRunnable2(this, toast1), 990);
    }
}
