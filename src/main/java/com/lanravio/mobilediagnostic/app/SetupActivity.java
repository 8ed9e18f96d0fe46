/*
 * Inflates the activity_setup layout and adds no logic of its own.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blancco.diagnostics.btg.R;

public class SetupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }
}
