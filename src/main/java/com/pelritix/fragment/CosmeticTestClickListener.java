/*
 * Click handler for the cosmetic test's action button: it stops any speech, then calls
 * notifyListener with 10001 and -1.
 */
package com.pelritix.fragment;

import android.view.View;

class CosmeticTestClickListener implements View.OnClickListener {

    final CosmeticTestFragment fragment;

    CosmeticTestClickListener(CosmeticTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stopSpeech();
        fragment.notifyListener(10001, -1);
    }


}
