/*
 * Click handler for a result row's retest button; it asks the fragment to rerun the test.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

import com.lanravio.mobilediagnostic.common.TestDetail;

class RetestClickListener implements View.OnClickListener {
    final int testResult;
    final TestDetail test;

    RetestClickListener(ResultFragment fragment, TestDetail test, int testResult) {
        this.fragment = fragment;
        this.test = test;
        this.testResult = testResult;
    }

    final ResultFragment fragment;

    @Override
    public void onClick(View v) {
        if (!test.getImage().equalsIgnoreCase("")) {

            // Acts only for test rows, those with a non-empty image, whose result was 0 when the
            // row was drawn.
            if (testResult == 0)
                fragment.retestTest(test);
        }
    }
}
