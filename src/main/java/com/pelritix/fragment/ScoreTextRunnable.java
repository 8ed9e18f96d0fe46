/*
 * Writes formatTime(index) into HeadphoneTestFragment's scoreText. Its caller posts it to the UI
 * thread.
 */
package com.pelritix.fragment;

class ScoreTextRunnable implements Runnable {
    final HeadphoneTestFragment fragment;
    final int index;

    ScoreTextRunnable(HeadphoneTestFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        fragment.scoreText.setText(fragment.formatTime(index));
    }
}
