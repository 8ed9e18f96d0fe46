/*
 * AsyncTask that decodes the activity's imageFile into a bitmap on a worker thread. Back on the UI
 * thread it shows the bitmap in previewView through Glide with caching off and starts a 5.2-second
 * countdown. A missing file or a failed decode reports 20002 with reason 2106.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Background photo loader task. */
class NativeCameraBitmapLoadTask extends AsyncTask {
  final NativeCameraCaptureSDKActiviy activity;
  Bitmap bitmap = null;

  NativeCameraBitmapLoadTask(NativeCameraCaptureSDKActiviy outer) {
    this.activity = outer;
  }

  protected Void decodeBitmapInBackground(Void... params) {
    NativeCameraCaptureSDKActiviy activity = this.activity;
    // With no imageFile, bitmap stays null and onBitmapDecoded takes the failure path.
    if (activity.imageFile != null) {
      this.bitmap = BitmapFactory.decodeFile(activity.imageFile.getAbsolutePath());
    }
    return null;
  }

  protected void onBitmapDecoded(Void result) {
    super.onPostExecute(result);
    Bitmap bitmap = this.bitmap;
    if (bitmap != null) {
      // Skipping the disk and memory caches keeps Glide from reusing an image cached earlier.
      Glide.with(this.activity).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.activity.previewView);
      // The timer runs 5200 ms with 1000 ms ticks. The extra 200 ms makes the first tick show 5
      // (5200 / 1000) rather than 4.
      new NativeCameraCountdownTimer(this.activity, 5200L, 1000L).start();
      return;
    }
    this.activity.reportResult(20002, 2106);
  }

  @Override
  protected Object doInBackground(Object[] objArr) {
    NativeCameraBitmapLoadTask loadTask = this;
    return loadTask.decodeBitmapInBackground();
  }

  @Override
  protected void onPostExecute(Object obj) {
    onBitmapDecoded((Void) obj);
  }
}
