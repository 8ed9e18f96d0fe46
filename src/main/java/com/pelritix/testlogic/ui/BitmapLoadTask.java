/*
 * Decodes the activity's output file on a background thread. Back on the main thread, it swaps the
 * camera preview for the saved image and starts a 5200 ms countdown with 1000 ms ticks.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap = null;

    private BitmapLoadTask(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }
    final Camera2CosmaticTestActivity activity;

    protected Void loadBitmap(Void... voids) {
        // decodeFile returns null for a missing or undecodable file. Here the bitmap serves only
        // as that check.
        this.bitmap = BitmapFactory.decodeFile(this.activity.outputFile.getAbsolutePath());
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Only a decodable file replaces the preview; the countdown starts either way.
        if (this.bitmap != null) {
            this.activity.textureView.setVisibility(View.INVISIBLE);
            this.activity.previewImage.setVisibility(View.VISIBLE);
            // Glide's disk and memory caches are off, so a file rewritten at the same path is
            // reloaded rather than shown from cache.
            com.bumptech.glide.Glide.with(this.activity).load(this.activity.outputFile)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.activity.previewImage);
        }
        // With about 5200 ms left at the first tick and 1000 ms steps, the seconds shown run 5, 4,
        // 3, 2, 1 before onFinish.
        this.activity.countdownTimer = new CountdownTimer(this.activity, 5200, 1000);
        this.activity.countdownTimer.start();
    }

    protected Void doInBackground(Void[] voids) {
        return this.loadBitmap(voids);
    }
}
