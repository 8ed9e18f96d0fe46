/*
 * Countdown for the camera2 activity, shown after a photo is saved. Construction decodes the saved
 * file into previewBitmap and shows it in capturedImageView through Glide with caching disabled.
 * Each tick shows the remaining seconds, and finishing asks the user or sends a result according
 * to askUserMode and the file size.
 */
package com.pelritix.testlogic.ui;

import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelritix.res.StringRes;

class PhotoCountdownTimer extends CountDownTimer {
    final MultiCamera2Activity activity;

    PhotoCountdownTimer(MultiCamera2Activity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        // Load errors are only printed, so the countdown still starts without a preview image.
        try {
            activity.previewBitmap = BitmapFactory.decodeFile(activity.outputFile.getAbsolutePath());
            Glide.with(activity).load(activity.outputFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.capturedImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        activity.statusTextView.setVisibility(View.GONE);
        // askUserMode 0 opens the ask-user dialog. Otherwise a nonempty file sends
        // sendFileResult(1), and an empty or missing file sends sendTestResult(0, 2103).
        if (activity.askUserMode == 0) {
            activity.showAskUserDialog();
        } else if (activity.outputFile.length() > 0) {
            activity.sendFileResult(1);
        } else {
            activity.sendTestResult(0, 2103);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.statusTextView.setVisibility(View.VISIBLE);
        // Integer division truncates, so 5200 ms remaining reads 5 seconds.
        activity.statusTextView.setText(
                new StringBuilder(String.valueOf(activity.getString(StringRes.countdownPrefix))).append(" ").append(Long.toString(millisUntilFinished / 1000)).append(
                        activity.getString(StringRes.countdownSuffix)).toString());
    }
}
