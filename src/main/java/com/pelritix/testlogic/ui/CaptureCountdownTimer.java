/*
 * Shows the just-captured image for Camera2ImageCaptureActivity, then counts down before
 * reporting. The constructor decodes imageFile into capturedBitmap and loads the same file into
 * resultImageView. Each tick shows the seconds left in statusText, and onFinish hides it and
 * reports 20001.
 */
package com.pelritix.testlogic.ui;

import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelritix.R;

class CaptureCountdownTimer extends CountDownTimer {
    final Camera2ImageCaptureActivity activity;

    CaptureCountdownTimer(Camera2ImageCaptureActivity act, long timeMillis, long interval) {
        super(timeMillis, interval);
        activity = act;

        try {
            act.capturedBitmap = BitmapFactory.decodeFile(act.imageFile.getAbsolutePath());

            // Both Glide caches are skipped so a file rewritten at the same path is read again
            // instead of served from cache.
            Glide.with(activity)
                    .load(activity.imageFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(activity.resultImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        activity.statusText.setVisibility(View.GONE);
        activity.finishWithResultCode(20001);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.statusText.setVisibility(View.VISIBLE);
        // With the 5200 ms timer that ImageLoadTask starts, the first tick shows 5200 / 1000 = 5
        // between prefix and suffix.
        activity.statusText.setText(
                activity.getString(R.string.capture_countdown_prefix) + " " + millisUntilFinished / 1000 + activity.getString(R.string.capture_countdown_suffix));
    }
}
