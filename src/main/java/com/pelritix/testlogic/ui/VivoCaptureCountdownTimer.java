/*
 * Countdown shown after a MultiCameraForVivo photo is saved. Construction swaps surfaceView for
 * previewImage, sets timerRunning, decodes the saved file into thumbnail, and shows it through
 * Glide with both caches skipped so the file is read fresh. Ticks display the remaining whole
 * seconds. Finishing clears timerRunning and the message, then shows the retry dialog or builds a
 * result from the saved file.
 */
package com.pelritix.testlogic.ui;

import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelritix.res.StringRes;

/*
 * Class for manage count down timer.
 */
class VivoCaptureCountdownTimer extends CountDownTimer {
    final MultiCameraForVivo activity;

    /*
     * Constructor
     */
    VivoCaptureCountdownTimer(MultiCameraForVivo activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.activity.surfaceView.setVisibility(View.GONE);
        this.activity.previewImage.setVisibility(View.VISIBLE);
        this.activity.timerRunning = true;
        // decodeFile returns null rather than throwing when the file is missing or not an image.
        this.activity.thumbnail = BitmapFactory.decodeFile(this.activity.outputFile.getAbsolutePath());
        Glide.with(activity).load(this.activity.outputFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.activity.previewImage);
    }

    /*
     * Used to implement the result after count has finished.
     */
    @Override
    public void onFinish() {
        this.activity.messageView.setVisibility(View.INVISIBLE);
        this.activity.timerRunning = false;
        // askUserMode 0 shows the retry dialog. Otherwise a nonempty file gives
        // buildSavedFileResult(1), and a zero-length or missing file gives buildCaptureResult(0,
        // 2103), since File.length() is 0 for a missing file.
        if (this.activity.askUserMode == 0) {
            this.activity.showRetryDialog();
        } else if (this.activity.outputFile.length() > 0) {
            this.activity.buildSavedFileResult(1);
        } else {
            this.activity.buildCaptureResult(0, 2103);
        }
    }

    /*
     * Used to display count-down for capturing
     */
    @Override
    public void onTick(long millisUntilFinished) {
        this.activity.messageView.setVisibility(View.VISIBLE);
        // Integer division truncates, so 3400 ms left shows 3 and the last tick can show 0.
        this.activity.messageView.setText(
                new StringBuilder(String.valueOf(this.activity.getString(StringRes.countdownPrefix))).append(" ").append(Long.toString(millisUntilFinished / 1000)).append(
                        this.activity.getString(StringRes.countdownSuffix)).toString());
    }
}
