/*
 * AsyncTask that, on a worker thread, sets the activity's imageFile from findLatestImagePath when
 * lastImagePath is set. On the UI thread it then loads that file into previewView with Glide and
 * starts the 5.2-second countdown, or reports 20002 with reason 2106 when imageFile is null.
 */
package com.pelritix.testlogic.ui;

import android.os.AsyncTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/** Background task that locates the captured image and shows it. */
class NativeCameraPhotoLoadTask extends AsyncTask {
  final NativeCameraCaptureSDKActiviy activity;

  NativeCameraPhotoLoadTask(NativeCameraCaptureSDKActiviy outer) {
    this.activity = outer;
  }

  protected Void prepareImageFile(Void... params) {
    // lastImagePath only decides whether the lookup runs; the path itself comes from
    // findLatestImagePath.
    if (this.activity.lastImagePath != null) {
      NativeCameraCaptureSDKActiviy activity = this.activity;
      activity.imageFile = new File(this.activity.findLatestImagePath());
    }
    return null;
  }

  protected void onFileReady(Void result) {
    super.onPostExecute(result);
    // An imageFile set earlier also passes this check, because prepareImageFile never clears the
    // field.
    if (this.activity.imageFile != null) {
      Glide.with(this.activity).load(this.activity.imageFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.activity.previewView);
      new NativeCameraCountdownTimer(this.activity, 5200L, 1000L).start();
    } else {
      this.activity.reportResult(20002, 2106);
    }
  }

  @Override
  protected Object doInBackground(Object[] objArr) {
    NativeCameraPhotoLoadTask loadTask = this;
    return loadTask.prepareImageFile();
  }

  @Override
  protected void onPostExecute(Object obj) {
    onFileReady((Void) obj);
  }
}
