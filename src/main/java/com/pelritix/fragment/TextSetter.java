/*
 * Sets UsbFragment's title view to a fixed string; showText posts it with runOnUiThread, so the
 * title is only changed on the UI thread.
 */
package com.pelritix.fragment;

class TextSetter implements Runnable {
    final UsbFragment fragment;

    final String text;

    TextSetter(UsbFragment usbFragment, String str) {
        this.fragment = usbFragment;
        this.text = str;
    }

    @Override
    public void run() {
        this.fragment.titleView.setText(this.text);
    }
}
