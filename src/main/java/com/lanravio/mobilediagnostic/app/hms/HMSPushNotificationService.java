/*
 * Handles Huawei push callbacks. The "message" data value is split on "||", and its numeric first
 * segment chooses the upload service (15), an auth-checked popup (16) or the notification handler
 * (anything else). Refreshed tokens are saved under the "hms_token" preference and trigger device
 * registration when a pin is stored. getHmsToken starts HmsTokenThread to refresh that preference
 * and returns whatever is stored at the moment of the call.
 */
package com.lanravio.mobilediagnostic.app.hms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.FCM_MessageHandler;
import com.lanravio.mobilediagnostic.app.PopupActivity;
import com.lanravio.mobilediagnostic.app.network.ConfigurationBackground;
import com.lanravio.mobilediagnostic.app.network.DeviceRegistrationAsyncTask;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import garteto.diagnostics.KinesisLogger;

import org.json.JSONObject;

public class HMSPushNotificationService extends HmsMessageService {

    /**
     * Latest raw "message" value, overwritten by every received message, with null when the key is
     * missing.
     */
    public static String lastMessage;

    private static final String TAG = "HMSPushNotification";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        try {
            KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "onMessageReceived()", "HMS message - " + message.getDataOfMap().get("message"));
            lastMessage = message.getDataOfMap().get("message");
            Log.d(TAG, "message : "+lastMessage);

            if(null != lastMessage ) {
                // Example: "15||x" becomes "15qqqqqqqx" and splits into ["15", "x"]; the marker
                // has no regex metacharacters, so split matches it literally.
                String msg = lastMessage.replace("||","qqqqqqq");

                String[] messageArray = msg.split("qqqqqqq");

                // A non-numeric first segment throws here; the outer catch logs it and nothing is
                // dispatched.
                int value = Integer.parseInt(messageArray[0]);

                if(messageArray.length > 0) {
                    if(value == 15) {

                        Intent serviceIntent = new Intent(this, UploadPerDay.class);
                        startService(serviceIntent);

                        String serverUrl = new SoapClient( this ).getServerUrl( this );
                        // ConfigurationBackground runs only when a server URL is configured,
                        // meaning non-blank after trim.
                        if( !serverUrl.trim().equals( "" ) ) {
                            new ConfigurationBackground( getApplicationContext() ).execute( "nothing" );
                        }

                    } else if( value == 16 ) {

                        String data = messageArray[1];
                        JSONObject jdata = new JSONObject(data);
                        String authId = jdata.optString("auth").toString();
                        String action = jdata.optString("action").toString();

                        // optString gives "" for a missing "auth", and the emptiness check keeps
                        // that from matching an empty stored client id. Only a match opens the
                        // popup, which receives the full raw message.
                        if(!authId.isEmpty() && authId.equals(PreferenceHelper.getString( getApplicationContext() , DiagnosticConstants.clientIdKey, DiagnosticConstants.emptyStringG))) {

                            Intent intent = new Intent( this, PopupActivity.class );
                            intent.putExtra("message", lastMessage);
                            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity( intent );
                        }
                    } else {
                        Intent intent = new Intent( getApplicationContext(), FCM_MessageHandler.class );
                        sendNotificationIntent( getApplicationContext(), intent );
                    }
                }
            }

        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord( getApplicationContext(), Log.ERROR, TAG, "onMessageReceived", "Exception -" + e.getMessage() );
        }
    }

    /**
     * Marks the app as running and fires a PendingIntent immediately; NEW_TASK is needed because a
     * service has no activity task of its own.
     */
    private static void sendNotificationIntent(Context context, Intent intent) {
        ( ( MobileDiagnosticApplication ) context.getApplicationContext() ).setRunning( true );

        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );

        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, 0 );
        try {
            pendingIntent.send();
        } catch( PendingIntent.CanceledException e ) {
            KinesisLogger.getInstance().logRecord( context, Log.ERROR, TAG, "generateNotification", "CanceledException -" + e.getMessage() );
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        Log.d(TAG, "onNewToken HMS :: " + newToken);
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "HMS : onNewToken", "-" + newToken);

        // Null or empty tokens are ignored; registration runs only when a non-empty pin is stored.
        if(newToken != null && !newToken.equalsIgnoreCase("") ) {
            PreferenceHelper.setString(this, "hms_token", newToken);

            if( !PreferenceHelper.getString( this, "pin", "" ).isEmpty() &&
                    !PreferenceHelper.getString( this, "pin", "" ).equalsIgnoreCase( "" ) ){

                new DeviceRegistrationAsyncTask( this.getApplicationContext() ).execute(newToken);
            }
        }
    }

    /**
     * HmsTokenThread writes the preference later, so this returns the value stored before the
     * call, or the placeholder if none has been saved yet.
     */
    public static String getHmsToken(Context context) {
        new HmsTokenThread(context).start();
        return PreferenceHelper.getString(context, "hms_token", "HMS TOKEN NOT FOUND");
    }

}
