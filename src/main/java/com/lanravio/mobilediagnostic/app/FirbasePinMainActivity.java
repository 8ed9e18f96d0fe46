/*
 * Checks for a pending app invitation through Google Play services at startup. When the check
 * cannot be made, it sends the user to PinPageActivity in a fresh task. An exception in
 * initFirebase and a failed connection reported to onConnectionFailed both lead to the same
 * fallback. InviteResultCallback handles the outcome of a lookup that does run.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.blancco.diagnostics.btg.R;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import garteto.diagnostics.KinesisLogger;

public class FirbasePinMainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    public static final String LOG_TAG = "SmartConnect";
    GoogleApiClient apiClient;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_firbase_pin_main );
        initFirebase();
    }

    public void initFirebase(){
        try
        {
            // enableAutoManage ties the client's connect and disconnect to this activity's
            // lifecycle and reports connection failures to this activity as listener.
            apiClient = new GoogleApiClient.Builder(this).
                    enableAutoManage( this, this).
                    addApi( AppInvite.API).
                    build();
            //Check for App Invite invitations and launch deep-link activity if possible.
            boolean autoLaunchDeepLink = true;
            // With autoLaunchDeepLink true, the invitation API may open the deep-link target
            // itself when an invitation is found.
            InviteResultCallback inviteResultCallback = new InviteResultCallback(FirbasePinMainActivity.this);
            AppInvite.AppInviteApi.getInvitation(apiClient, this, autoLaunchDeepLink)
                    .setResultCallback(inviteResultCallback);

        }
        catch ( Exception e )
        {
            Log.e( LOG_TAG, "Exception in initFirebase()" );
            KinesisLogger.getInstance().logRecord( FirbasePinMainActivity.this, Log.ERROR, LOG_TAG, "initFirebase", "Exception - " + e.getMessage() );
            navigateToPinPage();
        }
    }

    void navigateToPinPage()
    {
        Intent mainIntent = new Intent( FirbasePinMainActivity.this, PinPageActivity.class );
        // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so back from the PIN
        // page cannot return here; finish also removes this activity.
        mainIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        mainIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
        mainIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        FirbasePinMainActivity.this.startActivity( mainIntent );
        finish();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        KinesisLogger.getInstance().logRecord(FirbasePinMainActivity.this, Log.DEBUG, LOG_TAG, "onConnectionFailed", "message - " + connectionResult.getErrorMessage());
        navigateToPinPage();
    }
}
