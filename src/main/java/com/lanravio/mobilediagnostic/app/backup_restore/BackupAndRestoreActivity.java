/*
 * Shows a screen built from the activity_bckup layout resource and adds nothing beyond standard
 * Activity creation.
 */
package com.lanravio.mobilediagnostic.app.backup_restore;

import android.app.Activity;
import android.os.Bundle;

import com.blancco.diagnostics.btg.R;

public class BackupAndRestoreActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView  (R.layout.activity_bckup);
    }


}
