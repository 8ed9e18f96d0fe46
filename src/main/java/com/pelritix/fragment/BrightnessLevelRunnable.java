/*
 * UI-thread task that LcdBackLightFragment queues for status 5022. It stores a percentage on the
 * fragment as a 0–1 brightness and moves the progress bar. When the level is high enough it also
 * applies that level to the activity window, then picks a status label from the mode.
 */
package com.pelritix.fragment;

import android.view.WindowManager;

import com.pelritix.R;

class BrightnessLevelRunnable implements Runnable {
    final LcdBackLightFragment fragment;
    final int brightness;
    final int mode;

    BrightnessLevelRunnable(LcdBackLightFragment fragment, int brightness, int mode) {
        this.fragment = fragment;
        this.brightness = brightness;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Converts a percentage to a fraction, e.g. 45 becomes 0.45, and keeps it on the fragment
        // so it outlives this task.
        fragment.brightness = brightness / 100f;
        fragment.progressBar.setProgress(brightness);

        // Very low levels are shown on the progress bar but not applied to the window
        if (fragment.brightness >= 0.1) {
            // For example 5 becomes 0.05, which is below 0.1, so the window keeps its previous
            // brightness while the bar still shows 5.
            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
            params.screenBrightness = fragment.brightness;
            fragment.getActivity().getWindow().setAttributes(params);
        }

        // Mode 1 selects the increasing label; any other mode, including 0, shows the decreasing
        // one.
        if (mode == 1) {
            fragment.statusView.setText(fragment.getString(R.string.brightness_increasing));
        } else {
            fragment.statusView.setText(fragment.getString(R.string.brightness_decreasing));
        }
    }
}
