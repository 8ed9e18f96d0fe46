/*
 * Sets HeadphoneTestFragment's messageText to the given string. Because it touches a view, it is
 * posted to the UI thread; an empty string clears the line.
 */
package com.pelritix.fragment;

class MessageTextRunnable implements Runnable {
    final HeadphoneTestFragment fragment;
    final String message;

    MessageTextRunnable(HeadphoneTestFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.messageText.setText(message);
    }
}
