/*
 * On creation, sets the application's current test id to 1 and then starts
 * MobileDiagnosticActivity. This activity is not finished, so it stays on the back stack beneath
 * the started one.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.content.Intent;
import android.os.Bundle;

import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.app.MobileDiagnosticActivity;

/**
 * The Class AutomateSmartChk is used to start the SmartChk Diagnostic
 */
public class AutomateSmartChk extends MDActivity{
  
      @Override
      protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getDiagnosticApplication().setCurrentTestId(1);
            startActivity(new Intent(AutomateSmartChk.this, MobileDiagnosticActivity.class));
      }
}
