/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app actions. Refreshed tokens
 * are saved under the "fcm_token" preference. getFcmToken reads that same preference and, when it
 * holds only the placeholder or an empty value, fills it through FcmTokenListener. Incoming
 * messages are split on "||", and the numeric first segment picks the upload service, an
 * auth-checked popup or the notification handler. writeLogToStorage appends timestamped text to a
 * hidden file on external storage.
 */
package com.lanravio.mobilediagnostic.app.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.FCM_MessageHandler;
import com.lanravio.mobilediagnostic.app.PopupActivity;
import com.lanravio.mobilediagnostic.app.network.ConfigurationBackground;
import com.lanravio.mobilediagnostic.app.network.DeviceRegistrationAsyncTask;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Locale;

import garteto.diagnostics.KinesisLogger;

import org.json.JSONObject;

public class FcmPushNotificationService extends FirebaseMessagingService {

    /**
     * Latest raw "message" value, held in a static field; every received message overwrites it,
     * with null when the key is absent.
     */
    public static String lastMessage;

    private static final String TAG = "FcmPushNotification";

    /**
     * Marks the app as running, then sends a PendingIntent at once to start the activity from the
     * service. NEW_TASK is needed because the activity starts outside an activity context. A
     * cancelled intent is only logged.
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

    public static String getFcmToken(Context context) {
        String token = PreferenceHelper.getString(context, "fcm_token", "FCM TOKEN NOT FOUND");
        if(token.equalsIgnoreCase("FCM TOKEN NOT FOUND") || token.equalsIgnoreCase("")) {

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new FcmTokenListener(context));

            // The fetch is asynchronous, so this re-read sees a token only if FcmTokenListener has
            // already stored one. Otherwise the caller gets the placeholder, and a later call
            // finds the saved value.
            return PreferenceHelper.getString(context, "fcm_token", "FCM TOKEN NOT FOUND");
        } else {
            return token;
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        String refreshedToken = newToken;
        Log.d(TAG, "Token:" + newToken);
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "onNewToken", "-" + newToken);

        // Null or empty tokens are ignored. Device registration with the new token runs only when
        // a non-empty pin is stored.
        if(refreshedToken != null && !refreshedToken.equalsIgnoreCase("") ) {
            PreferenceHelper.setString(this, "fcm_token", refreshedToken);

            if( !PreferenceHelper.getString( this, "pin", "" ).isEmpty() &&
                    !PreferenceHelper.getString( this, "pin", "" ).equalsIgnoreCase( "" ) ){

                new DeviceRegistrationAsyncTask( this.getApplicationContext() ).execute(newToken);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage fcmMessage) {
        super.onMessageReceived(fcmMessage);

        Log.d(TAG, "From: " + fcmMessage.getFrom());  // sender Id

        try {
          String msg = fcmMessage.getData().get("message");
          lastMessage = msg;

          if(null != msg ) {
            // "||" is swapped for a marker with no regex metacharacters and then split on, e.g.
            // "16||{"auth":"a1"}" gives ["16", "{"auth":"a1"}"].
            String[] message = msg.replace("||","qqqqqqq").split("qqqqqqq");
            // A non-numeric first segment throws here, and the outer catch logs it and drops the
            // message.
            int value = Integer.parseInt(message[0]);

            if(message.length > 0) {
              // Code 15 starts UploadPerDay and, when a non-blank server URL is configured, also
              // runs ConfigurationBackground.
              if(value == 15) {

                Intent serviceIntent = new Intent(this, UploadPerDay.class);
                startService(serviceIntent);

                String serverUrl = new SoapClient( this ).getServerUrl( this );
                if( !serverUrl.trim().equals( "" ) ) {
                  new ConfigurationBackground( getApplicationContext() ).execute( "nothing" );
                }

              } else if( value == 16 ) {

                // Code 16 needs a JSON segment after the separator; without it, the index or parse
                // error is logged by the catch below.
                String data = message[1];
                JSONObject jdata = new JSONObject(data);
                String authId = jdata.optString("auth").toString();
                String action = jdata.optString("action").toString();

                // optString returns "" for a missing "auth", so the emptiness check stops an
                // absent key from matching an empty stored client id. On a match, PopupActivity
                // receives the whole raw message.
                if(!authId.isEmpty() && authId.equals(PreferenceHelper.getString( getApplicationContext() , DiagnosticConstants.clientIdKey, DiagnosticConstants.emptyStringG))) {

                  Intent intent = new Intent( this, PopupActivity.class );
                  intent.putExtra("message", lastMessage);
                  intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                  startActivity( intent );
                }
              } else {
                // Any other code opens FCM_MessageHandler through sendNotificationIntent.
                Intent intent = new Intent( getApplicationContext(), FCM_MessageHandler.class );
                sendNotificationIntent( getApplicationContext(), intent );
              }
            }
          }

        } catch( Exception e ) {
            KinesisLogger.getInstance().logRecord( getApplicationContext(), Log.ERROR, TAG, "onMessageReceived", "Exception -" + e.getMessage() );
        }

    }

    /**
     * Writes to .log_FcmServiceCall.txt in the hidden .DataLogs directory. Each entry is stamped
     * day:hour:minute:second without zero padding, e.g. day 5 at 14:03:09 becomes "5:14:3:9".
     */
    public void writeLogToStorage( String message ) {
        Calendar cal = Calendar.getInstance( Locale.getDefault() );
        String currentTime = cal.get( cal.DATE )+ ":" + cal.get( cal.HOUR_OF_DAY )+
            ":" + cal.get( cal.MINUTE ) +":"
            +cal.get(cal.SECOND);
        String finalStringToWrite = "\n----------------------\n" + "time :" + currentTime + "  "+ message;

        try{
            File sdCard = new File(Environment.getExternalStorageDirectory(), ".DataLogs");
            if( !sdCard.exists() )
                sdCard.mkdir();
            File file;
            try {
                // If the file cannot be created, the method logs the error and returns without
                // writing.
                file = new File( sdCard, ".log_FcmServiceCall.txt");
                if( !file.exists() )
                    file.createNewFile();
            } catch(Exception e) {
                KinesisLogger.getInstance().logRecord( getApplicationContext(), Log.ERROR, TAG, "writeTostorage", "Exception -" + e.getMessage() );
                return;
            }
            // append at the end of the existing log
            long length = file.length();
            RandomAccessFile f = new RandomAccessFile( file, "rw" );
            f.seek( length );
            // writeBytes keeps only the low byte of each char, so characters beyond Latin-1 are
            // altered in the file.
            f.writeBytes( finalStringToWrite );
            f.close();

        }catch(Exception e){
            try {
                KinesisLogger.getInstance().logRecord( getApplicationContext(), Log.ERROR, TAG, "writeTostorage", "Exception -" + e.getMessage() );
            } catch(Exception e1) {
                KinesisLogger.getInstance().logRecord( getApplicationContext(), Log.ERROR, TAG, "writeTostorage", "Exception -" + e1.getMessage() );
            }
        }
    }

}
