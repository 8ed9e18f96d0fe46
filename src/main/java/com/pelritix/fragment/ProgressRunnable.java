/*
 * UI-thread task for status 5023 that sets LcdBackLightFragment's progress bar to a value and
 * leaves the window brightness and labels alone.
 */
package com.pelritix.fragment;

class ProgressRunnable implements Runnable {
    final LcdBackLightFragment fragment;
    final int progress;

    ProgressRunnable(LcdBackLightFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(progress);
    }
}
