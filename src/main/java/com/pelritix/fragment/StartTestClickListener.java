/*
 * Start button handler of ResultShowFragment. For either headset test name, compared ignoring
 * case, it runs the headset check in requestLocation; every other title reports 10001 with -1
 * directly.
 */
package com.pelritix.fragment;

import android.view.View;

import com.pelritix.R;

class StartTestClickListener implements View.OnClickListener {
    final ResultShowFragment fragment;

    StartTestClickListener(ResultShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null title throws here, before either branch runs.
        if (fragment.messages.getTitle().equalsIgnoreCase(fragment.getString(R.string.headset_test_name)) || fragment.messages.getTitle().equalsIgnoreCase(fragment.getString(R.string.headset_test_alt_name))) {
            fragment.requestLocation();
        } else {
            fragment.notifyListener(10001, -1);
        }
    }
}
