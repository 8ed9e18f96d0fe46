/*
 * Callbacks the host of RunFragment must implement; the countdown's end calls onTimeUp.
 */
package com.pelritix.fragment;

public interface RunFragmentListener {
    void onStateChanged(int state);

    void onValueChanged(int key, int value);

    void onTimeUp();
}
