/*
 * UI-thread task for status 5025. It writes a given brightness straight into the activity window,
 * then clears the progress bar and shows the restored label.
 */
package com.pelritix.fragment;

import android.view.WindowManager;

import com.pelritix.R;

class BrightnessRunnable implements Runnable {
    final LcdBackLightFragment fragment;
    final float brightness;

    BrightnessRunnable(LcdBackLightFragment fragment, float brightness) {
        this.fragment = fragment;
        this.brightness = brightness;
    }

    @Override
    public void run() {
        // The attributes must be passed back through setAttributes; changing the returned object
        // alone does not reach the window.
        WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
        params.screenBrightness = brightness;
        fragment.getActivity().getWindow().setAttributes(params);
        fragment.progressBar.setProgress(0);
        fragment.statusView.setText(fragment.getString(R.string.brightness_restored));
    }
}
