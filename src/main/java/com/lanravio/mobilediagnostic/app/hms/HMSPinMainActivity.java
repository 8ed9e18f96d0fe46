/*
 * Entry screen that resolves an incoming Huawei App Linking intent and then hands over to
 * PinPageActivity. resolveAppLink registers HmsLinkDataListener for success and
 * HmsInitFailureListener for failure, and both paths call openPinPage.
 */
package com.lanravio.mobilediagnostic.app.hms;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blancco.diagnostics.btg.R;
import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.lanravio.mobilediagnostic.app.PinPageActivity;

public class HMSPinMainActivity extends FragmentActivity {

    public static final String LOG_TAG = "SmartConnect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firbase_pin_main);
        resolveAppLink();
    }

    public void resolveAppLink() {
        AGConnectAppLinking.getInstance().getAppLinking(this, getIntent())
                .addOnSuccessListener(new HmsLinkDataListener(this))
                .addOnFailureListener(new HmsInitFailureListener(this));
    }

    void openPinPage() {
        Intent intent = new Intent( this, PinPageActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        // CLEAR_TASK together with NEW_TASK empties the current task so PinPageActivity becomes
        // its root; finish() removes this screen as well.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( intent );
        this.finish();
    }
}
