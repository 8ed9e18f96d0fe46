/*
 * Declares callbacks for a state with a value, a bare state, and completion.
 */
package com.pelritix.fragment;

public interface TestStateListener {
    void onStatusChanged(int state, int value);

    void onStatus(int state);

    void onCompleted();
}
