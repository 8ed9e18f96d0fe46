/*
 * Replaces the fragment's message text, not its timer text, with the given string; must run on the
 * UI thread.
 */
package com.pelritix.fragment;

class SetTitleTextTask implements Runnable {
    final SecondSetFragment fragment;
    final String text;

    SetTitleTextTask(SecondSetFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.messageText.setText(text);
    }
}
