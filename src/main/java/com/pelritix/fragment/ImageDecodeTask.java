/*
 * Decodes the fragment's photo file on a background thread, then on the UI thread makes photoView
 * visible and shows the image. Below API 21 it shows the decoded bitmap after rotateBitmap applies
 * the EXIF orientation; on 21 and above it reloads the file through Glide without caching. A file
 * that fails to decode leaves the view unchanged.
 */
package com.pelritix.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import garteto.diagnostics.KinesisLogger;

class ImageDecodeTask extends AsyncTask<Void, Void, Void> {
    final CosmeticConfirmationFragment fragment;
    Bitmap bitmap = null;

    ImageDecodeTask(CosmeticConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        KinesisLogger.getInstance().logRecord(this.fragment.getActivity(), 4, "FragmentCosmaticConfirmation", "ImageOperationTask  ", "doInBackground");
        // decodeFile returns null when the file cannot be decoded, which onPostExecute checks
        // before touching the view.
        this.bitmap = BitmapFactory.decodeFile(this.fragment.photoFile.getAbsolutePath());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.bitmap != null) {
            this.fragment.photoView.setVisibility(0);
            if (Build.VERSION.SDK_INT >= 21) {
                com.bumptech.glide.Glide.with(this.fragment).load(this.fragment.photoFile)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.fragment.photoView);
            } else {
                this.fragment.photoView.setImageBitmap(this.fragment.rotateBitmap(this.bitmap));
            }
        }
    }
}
