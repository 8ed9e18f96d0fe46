/*
 * Submit handler for the prerequisites screen: it stops any media playback, gathers the test ids
 * of every unchecked item into a rejected list, and returns RESULT_OK. The list is added as the
 * "rejected_tests" extra only when it is non-empty.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

class SubmitClickListener implements android.view.View.OnClickListener {
    final PreerquisitesActivity activity;
    SubmitClickListener(PreerquisitesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ArrayList<Integer> rejectedTests = new ArrayList<>();
        if (activity.mediaPlayer != null){
            activity.mediaPlayer.stop();
            activity.mediaPlayer = null;
        }
        // Items are scanned in list order, so the USB cable step below can only remove a 48 that
        // an earlier unchecked item already added; remove(Integer) drops just the first equal
        // entry, not an index.
        for (PrerequisiteItem i : activity.adapter.getItems()) {
            if (!i.isChecked()) {
                int[] tests = i.getTestIds();
                for (int test : tests) {
                    rejectedTests.add(Integer.valueOf(test));
                }
            } else {
                // A checked USB cable item takes test 48 back out of the rejected list
                if (i.getName().equalsIgnoreCase(activity.getResources().getString(R.string.usb_cable))) {
                    rejectedTests.remove(Integer.valueOf(48));
                }
            }
        }
        Intent data = new Intent();
        if (rejectedTests.size() > 0) {
            data.putIntegerArrayListExtra("rejected_tests", rejectedTests);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
