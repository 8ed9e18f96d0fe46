/*
 * Notice countdown. Every tick sets playbackState to 1 and shows a toast with the seconds left,
 * cancelled 990 ms later through NoticeToastCancelRunnable. onFinish is empty, so expiry itself
 * does nothing.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

import com.pelritix.res.StringRes;

class VideoRecorderNoticeTimer extends CountDownTimer {
    final VideoRecorderSDKActivity activity;

    VideoRecorderNoticeTimer(VideoRecorderSDKActivity activity, long timeoutMs, long intervalMs) {
        super(timeoutMs, intervalMs);
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long tick) {
        // Written on every tick, not only the first.
        this.activity.playbackState = 1;

        // Integer division truncates the seconds, so 2999 ms shows 2.
        Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(StringRes.noticeCountdown) + " " + tick / 1000l + this.activity.getString(StringRes.secondsSuffix), Toast.LENGTH_SHORT);
        toast.show();

        Handler handler = new Handler();

        handler.postDelayed(new NoticeToastCancelRunnable(this, toast), 990);
    }
}
