/*
 * Countdown shown after a cosmetic-test capture. The constructor decodes the output file into the
 * activity's bitmap and loads it into previewImage. Each tick writes the whole seconds left into
 * statusText, and the finish hides that text and ends the activity with result 20001.
 */
package com.pelritix.testlogic.ui;

import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.View;

import com.pelritix.res.StringRes;

class CountdownTimer extends CountDownTimer {
    final Camera2CosmaticTestActivity activity;

    CountdownTimer(Camera2CosmaticTestActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        try {
            // Decoding runs on the constructing thread. A failure here is printed and the
            // countdown still runs.
            activity.bitmap = BitmapFactory.decodeFile(activity.outputFile.getAbsolutePath());
            com.bumptech.glide.Glide.with(activity).load(activity.outputFile)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.previewImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.statusText.setVisibility(View.VISIBLE);
        // Integer division truncates, so 4200 ms left displays as 4.
        activity.statusText.setText(activity.getString(StringRes.countdownPrefix) + ' ' + (millisUntilFinished / 1000) + activity.getString(StringRes.countdownSuffix));
    }

    @Override
    public void onFinish() {
        activity.statusText.setVisibility(View.GONE);
        activity.finishWithResult(20001);
    }
}
