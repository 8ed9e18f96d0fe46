/*
 * Decodes the captured imageFile off the main thread, then on the main thread swaps textureView
 * for resultImageView and starts the countdown that ends the capture. doInBackground and
 * onPostExecute only forward to decodeInBackground and showDecodedImage. bm carries the decoded
 * bitmap between them and serves only as a success check.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    Bitmap bm = null;
    final Camera2ImageCaptureActivity activity;

    ImageLoadTask(Camera2ImageCaptureActivity activity) {
        this.activity = activity;
    }

    protected Void decodeInBackground(Void... params) {
        bm = BitmapFactory.decodeFile(activity.imageFile.getAbsolutePath());
        return null;
    }

    protected void showDecodedImage(Void result) {
        super.onPostExecute(result);
        // BitmapFactory returns null for a missing or undecodable file; the views then stay as
        // they are, yet the countdown below still starts.
        if (bm != null) {
            activity.textureView.setVisibility(View.INVISIBLE);
            activity.resultImageView.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(activity.imageFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(activity.resultImageView);
        }
        // 5200 ms at a 1000 ms interval gives ticks showing 5 down to 1 before onFinish reports.
        activity.countdownTimer = new CaptureCountdownTimer(activity, 5200, 1000);
        activity.countdownTimer.start();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showDecodedImage(result);
    }
}
