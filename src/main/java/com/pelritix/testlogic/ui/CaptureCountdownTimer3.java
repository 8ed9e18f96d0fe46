/*
 * Countdown shown after a legacy-camera photo is saved. Constructing it replaces the live preview
 * with the saved image, loaded through Glide with disk and memory caches skipped so the current
 * file contents are read. It also sets timerWasRunning. Each tick shows the remaining whole
 * seconds, and finishing clears the flag and the hint, then either asks the user or reports a
 * result based on the saved file.
 */
package com.pelritix.testlogic.ui;

import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelritix.res.StringRes;

class CaptureCountdownTimer3 extends CountDownTimer {
    final MultiCameraActivity activity;

    /*
     * Constructor
     */
    CaptureCountdownTimer3(MultiCameraActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.activity.previewSurface.setVisibility(View.GONE);
        this.activity.thumbnailView.setVisibility(View.VISIBLE);
        this.activity.timerWasRunning = true;
        // The file is also decoded into scratchBitmap; if the file is missing or unreadable,
        // decodeFile returns null rather than throwing.
        this.activity.scratchBitmap = BitmapFactory.decodeFile(this.activity.outputFile.getAbsolutePath());
        Glide.with(activity).load(this.activity.outputFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.activity.thumbnailView);
    }

    /*
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        this.activity.hintView.setVisibility(View.INVISIBLE);
        this.activity.timerWasRunning = false;
        // askUser 0 shows the hint dialog. Otherwise a nonempty file gives buildFailedResult(1),
        // and an empty file gives buildResult(0, 2103); File.length() returns 0 for a missing file
        // too.
        if (this.activity.askUser == 0) {
            this.activity.showHintDialog();
        } else if (this.activity.outputFile.length() > 0) {
            this.activity.buildFailedResult(1);
        } else {
            this.activity.buildResult(0, 2103);
        }
    }

    /*
     * Callback fired on regular interval
     */
    @Override
    public void onTick(long millisUntilFinished) {
        this.activity.hintView.setVisibility(View.VISIBLE);
        // Seconds come from integer division, so 5200 ms left shows 5 and 999 ms shows 0.
        this.activity.hintView.setText(
                new StringBuilder(String.valueOf(this.activity.getString(StringRes.countdownPrefix))).append(" ").append(Long.toString(millisUntilFinished / 1000)).append(
                        this.activity.getString(StringRes.countdownSuffix)).toString());
    }
}
