/*
 * Runs a remote command that arrives by push notification. On every resume it takes the last
 * message stored by the HMS or FCM push service and splits it on "||". It then acts on the integer
 * code in the first field. Some codes start another screen or task and finish at once; others open
 * a dialog or the test wizard and leave this activity up. Results come back through
 * onActivityResult, which either acknowledges or wipes the device after the device-admin request,
 * or forwards the wizard's outcome to MobileDiagnosticActivity. Unless the stored Acceptflag
 * preference is true, only code 14 is acted on.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.fcm.FcmPushNotificationService;
import com.lanravio.mobilediagnostic.app.hms.HMSPushNotificationService;
import com.lanravio.mobilediagnostic.app.network.UploadDeviceStatusAsyncTask;
import com.lanravio.mobilediagnostic.common.DeviceStatusAlarmReceiver;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.mobilediagnostic.common.RecordedFilesUploader;
import com.lanravio.xtune.app.PreferenceHelper;
import com.lanravio.xtune.app.XtuneCleaningActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class FCM_MessageHandler extends MDActivity
{

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; 1000 marks
     * the device-admin activation screen opened by ensureAdminAndReset.
     */
    private static final int REQUEST_CODE_DEVICE_ADMIN  = 1000;
    /**
     * Used both by code 3 and by startRequestedTests, so a plain wizard run and a requested-tests
     * run get the same result handling.
     */
    private static final int REQUEST_CODE_WIZARD        = 2000;

    private static final String LOG_TAG                 = "MSGSS";

    /**
     * Passed with a package name to ActionDialogClickListener from showActionDialog: STOP for code
     * 10, UNINSTALL for code 11, and NONE with a null package for the tests-unavailable notice.
     */
    enum Action
    {
        NONE, STOP, UNINSTALL
    }

    private DevicePolicyManager devicePolicyManager;
    private MobileDiagnosticApplication app;
    /**
     * The same component that ensureAdminAndReset builds locally; onActivityResult checks it once
     * the activation screen returns.
     */
    private ComponentName adminComponent;
    private PermissionRequester serviceHelper;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // These fields are set here, before onResume runs, because processPushMessage and
        // onActivityResult both rely on them.
        this.devicePolicyManager = (DevicePolicyManager) getSystemService( Context.DEVICE_POLICY_SERVICE );
        this.app = (MobileDiagnosticApplication) getApplication();
        this.adminComponent = new ComponentName( FCM_MessageHandler.this, MobileDiagnosticDeviceAdmin.class );
    }

    @Override
    protected void onResume ()
    {
        super.onResume();

        String lastMessage;

        // When isHuaweiServicesAvailable reports true, the HMS service's last message is used;
        // otherwise the FCM one is. It is cleared once read, so a later resume does not process
        // the same message again.
        if ( MobileDiagnosticApplication.isHuaweiServicesAvailable( getApplicationContext() ) )
        {
            lastMessage = HMSPushNotificationService.lastMessage;
            HMSPushNotificationService.lastMessage = null;
        }
        else
        {
            lastMessage = FcmPushNotificationService.lastMessage;
            FcmPushNotificationService.lastMessage = null;
        }
        // A null message means nothing is pending; it is only logged.
        processPushMessage( lastMessage );
    }

    private void processPushMessage ( String msg )
    {
        if ( msg != null )
        {
            // The wizard time is reset to 0 for every non-null message, before the code is even
            // parsed.
            app.setWizardTime( 0L );
            garteto.diagnostics.KinesisLogger.getInstance().logRecord( FCM_MessageHandler.this, Log.DEBUG, LOG_TAG, "processPushMessage", "FCM message - " + msg );

            // Set for every message; only code 14 turns it back to false below.
            DiagnosticConstants.flagFalseB = true;

            // String.split takes a regular expression, in which "|" means alternation, so the "||"
            // delimiter is first swapped for a plain-letter marker. Example: "1||battery~~camera"
            // becomes ["1", "battery~~camera"].
            msg = msg.replace( "||", "qqqqqqq" );

            String[] remoteHandlerMsg = msg.split( "qqqqqqq" );

            // A message made only of delimiters, such as "||", splits to an empty array because
            // split drops trailing empty strings, so it is skipped here.
            if ( remoteHandlerMsg.length > 0 )
            {
                // The first field must be the decimal command code; a code with no case below
                // reaches default and leaves the activity open.
                int code = Integer.parseInt( remoteHandlerMsg[0] );
                try
                {
                    // Re-read for every message; if reading fails, the value already held in
                    // sdkSwitchFlag is kept.
                    DiagnosticConstants.sdkSwitchFlag = PreferenceHelper.getBoolean( getApplicationContext(), "Acceptflag", false );
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }

                // Without acceptance only code 14 goes through; any other code just closes the
                // activity.
                if ( !DiagnosticConstants.sdkSwitchFlag && code != 14 )
                {
                    this.finish();
                }
                else
                {
                    switch ( code )
                    {
                        /** Start requested tests*/
                        case 1:
                            // Codes 1, 8 and 12 take this same path, with the test list in the
                            // second field.
                            startRequestedTests( remoteHandlerMsg );
                            break;

                        /** Upload device status*/
                        case 2:
                            // The upload runs asynchronously, so the activity finishes without
                            // waiting for it.
                            new UploadDeviceStatusAsyncTask( FCM_MessageHandler.this ).execute();
                            this.finish();
                            break;

                        /** Start Wizard*/
                        case 3:
                            // The outcome is handled in onActivityResult under
                            // REQUEST_CODE_WIZARD.
                            startActivityForResult( new Intent( FCM_MessageHandler.this, WizardStatrupPage.class ), REQUEST_CODE_WIZARD );
                            break;

                        /** Remote Device Reset*/
                        case 4:

                            String title = getString( R.string.smartchk );
                            String message = getString( R.string.device_reset_message );

                            // Nothing is reset at this point; the dialog is not cancelable, so the
                            // user must pick one of its two buttons before anything else happens.
                            showResetDialog( title, message );

                            break;

                        /** Show backup & restore*/
                        case 5:
                            Intent i = new Intent().setClass( this, MobileDiagnosticActivity.class );
                            // The extra carries the localized backup_restore string under the key
                            // "FCM_MessageHandler", the same key onActivityResult uses for the
                            // report and home strings.
                            i.putExtra( "FCM_MessageHandler", getString( R.string.backup_restore ) );
                            FCM_MessageHandler.this.startActivity( i );
                            FCM_MessageHandler.this.finish();
                            break;

                        /** Start Cleaning Pane*/
                        case 6:
                            Intent cleaning = new Intent( FCM_MessageHandler.this, XtuneCleaningActivity.class );
                            cleaning.putExtra( "tests", true );
                            FCM_MessageHandler.this.startActivity( cleaning );
                            FCM_MessageHandler.this.finish();
                            break;

                        /** Go to Settings*/
                        case 7:
                            try
                            {
                                Intent intent = new Intent();
                                // Device-info settings by default; a manufacturer whose name
                                // contains the checked string gets the general settings screen
                                // instead. If no activity handles the intent, the exception is
                                // printed and the activity still finishes.
                                intent.setAction( Settings.ACTION_DEVICE_INFO_SETTINGS );
                                if ( Build.MANUFACTURER.contains( "Digiflip" ) )
                                {
                                    intent.setAction( Settings.ACTION_SETTINGS );
                                }
                                startActivity( intent );
                            }
                            catch ( Exception e )
                            {
                                e.printStackTrace();
                            }
                            this.finish();
                            break;

                        /** Start requested tests*/
                        case 8:
                            startRequestedTests( remoteHandlerMsg );
                            break;

                        /** Uninstall this app*/
                        case 9:

                            // Needs a second field; when it equals END_CALL in any letter case,
                            // the device-status alarm receiver is triggered before the uninstall
                            // steps.
                            if ( remoteHandlerMsg[1].equalsIgnoreCase( "END_CALL" ) )
                            {
                                DeviceStatusAlarmReceiver deviceStatusAlarmReceiver = new DeviceStatusAlarmReceiver();
                                deviceStatusAlarmReceiver.trigger( getApplicationContext() );
                            }
                            // flagTrueE is cleared and the PIN page is started with UNINSTALL=1
                            // before the system uninstall screen for this app's own package is
                            // requested.
                            DiagnosticConstants.flagTrueE = false;
                            launchPinUnlock();
                            Uri packageURI = Uri.parse( "package:" + getPackageName() );
                            openAppUninstall( packageURI );
                            this.finish();
                            break;

                        /** Stop Application*/
                        case 10:
                            // The second field is the target package; getAppLabel turns it into a
                            // readable name, or "(unknown)" if it is not installed. Nothing is
                            // stopped until the dialog's OK is pressed.
                            String label1 = getAppLabel( remoteHandlerMsg[1] );
                            title = getString( R.string.notification_alert );
                            message = "SmartChk will stop the following application : " + label1;
                            showActionDialog( title, message, FCM_MessageHandler.Action.STOP, remoteHandlerMsg[1] );
                            break;

                        /** Uninstall Application*/
                        case 11:
                            String label = getAppLabel( remoteHandlerMsg[1] );
                            title = getString( R.string.notification_alert );
                            message = "SmartChk will uninstall the following application : " + label;
                            showActionDialog( title, message, FCM_MessageHandler.Action.UNINSTALL, remoteHandlerMsg[1] );
                            break;

                        /** Start requested tests*/
                        case 12:
                            startRequestedTests( remoteHandlerMsg );
                            break;

                        /** Upload recorded files*/
                        case 13:
                            // Falls back to "0" when no trans_id is configured.
                            String transactionId = app.getConfigValue( "trans_id" );
                            if ( transactionId == null )
                            {
                                transactionId = "0";
                            }
                            RecordedFilesUploader uploadTask = new RecordedFilesUploader( this, transactionId );
                            // findRecordedFiles scans the directory synchronously, so the uploader
                            // receives a finished list.
                            uploadTask.upload( findRecordedFiles() );
                            finish();
                            break;

                        /** Show PIN*/
                        case 14:
                            Log.e( LOG_TAG, "Pin received in notification" );
                            // flagFalseB was set to true above, and this is the only code that
                            // sets it back to false.
                            DiagnosticConstants.flagFalseB = false;
                            // The second field is stored in NOT_AVAILABLE before PinPageActivity
                            // starts.
                            MobileDiagnosticApplication.NOT_AVAILABLE = remoteHandlerMsg[1];
                            startActivity( new Intent( FCM_MessageHandler.this, PinPageActivity.class ) );
                            FCM_MessageHandler.this.finish();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        else
        {
            garteto.diagnostics.KinesisLogger.getInstance().logRecord( FCM_MessageHandler.this, Log.DEBUG, LOG_TAG, "processPushMessage", "FCM message - null" );
        }
    }

    /**
     * Lists the directory that getExternalFilesDir returns for the data-directory path and keeps
     * each file whose name contains any of the listed fragments. Matching is by substring anywhere
     * in the name, so both "front_camera_3.jpg" and "clip_video.mp4" qualify.
     */
    public ArrayList<File> findRecordedFiles ()
    {
        ArrayList<File> list = new ArrayList<>();
        File dir = getApplicationContext().getExternalFilesDir( Environment.getDataDirectory().getAbsolutePath() );
        File[] files = dir.listFiles();

        for ( File f : files )
        {
            if ( f.getName().contains( "screen_condition" ) || f.getName().contains( "back_panel" ) || f.getName().contains( "camera" ) || f.getName().contains( "mic_audio" ) || f.getName().contains( "video" ) || f.getName().contains( "auto_camera" ) ||
                    f.getName().contains( "auto_front_camera" ) || f.getName().contains( "back_camera_1" ) || f.getName().contains( "back_camera_2" ) ||
                    f.getName().contains( "back_camera_3" ) || f.getName().contains( "back_camera_4" ) || f.getName().contains( "back_camera_5" ) || f.getName().contains( "back_camera_6" ) ||
                    f.getName().contains( "back_camera_7" ) || f.getName().contains( "back_camera_8" ) || f.getName().contains( "front_camera_1" ) ||
                    f.getName().contains( "front_camera_2" ) || f.getName().contains( "front_camera_3" ) || f.getName().contains( "front_camera_4" ) || f.getName().contains( "front_camera_5" ) ||
                    f.getName().contains( "front_camera_6" ) || f.getName().contains( "front_camera_7" ) || f.getName().contains( "front_camera_8" ) )
            {

                list.add( f );
            }
        }

        return list;
    }

    /**
     * Returns "(unknown)" when the package is not installed, because the lookup exception is
     * swallowed and info stays null.
     */
    private String getAppLabel ( String package_ )
    {
        String label1 = "(unknown)";
        PackageManager manager = getApplicationContext().getPackageManager();
        ApplicationInfo info = null;
        try
        {
            info = manager.getApplicationInfo( package_, 0 );
        }
        catch ( PackageManager.NameNotFoundException e1 )
        {
        }

        if ( info != null )
        {
            label1 = String.valueOf( manager.getApplicationLabel( info ) );
        }

        return label1;
    }

    /**
     * Acts only when packageName belongs to an app with a launcher activity; a package without one
     * is left alone. The loop breaks after the first match because a single
     * killBackgroundProcesses call covers all of that package's background processes.
     */
    void killAppProcesses ( String packageName )
    {
        final Intent intent = new Intent( Intent.ACTION_MAIN, null );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        final PackageManager pManager = getPackageManager();
        final List<ResolveInfo> apps = pManager.queryIntentActivities( intent, 0 );
        for ( ResolveInfo info : apps )
        {
            // only non-system apps are stopped
            if ( ( info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0 && packageName.equals( info.activityInfo.applicationInfo.packageName ) )
            {
                ActivityManager activityManager = (ActivityManager) getSystemService( Activity.ACTIVITY_SERVICE );
                activityManager.killBackgroundProcesses( packageName );
                break;
            }
        }
    }

    /**
     * Starts PinPageActivity with the int extra UNINSTALL set to 1; code 9 is its only caller.
     */
    private void launchPinUnlock ()
    {
        Intent i = new Intent( this, PinPageActivity.class );
        i.putExtra( "UNINSTALL", 1 );
        startActivity( i );
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall confirmation, so nothing is
     * removed unless the user confirms there.
     */
    void openAppUninstall ( Uri packageURI )
    {
        Intent uninstallIntent = new Intent( Intent.ACTION_DELETE, packageURI );
        startActivity( uninstallIntent );
    }

    private void showActionDialog ( String title, String message, final Action action, final String packageName )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        // Not cancelable, so neither back nor an outside tap dismisses it; only OK closes it.
        builder.setCancelable( false );

        builder.setTitle( title );
        builder.setMessage( message );

        builder.setPositiveButton( "OK", new ActionDialogClickListener( FCM_MessageHandler.this, action, packageName ) );
        builder.show();
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        switch ( requestCode )
        {
            case REQUEST_CODE_DEVICE_ADMIN:
                // Admin status is checked again here rather than read from resultCode. If admin is
                // active, remoteWipeLock is set and the reset follows the same path as in
                // ensureAdminAndReset: acknowledge when online, wipe at once when offline. If not,
                // the flag is cleared and the activity closes.
                boolean active = devicePolicyManager.isAdminActive( adminComponent );
                if ( active )
                {
                    PreferenceHelper.setBoolean( getApplicationContext(), "remoteWipeLock", true );
                    if ( app.isNetworkAvailable() )
                    {
                        app.sendAcknowledgement( FCM_MessageHandler.this, "Device-Reset", null );
                    }
                    else
                    {
                        wipeDevice();
                    }
                }
                else
                {
                    PreferenceHelper.setBoolean( getApplicationContext(), "remoteWipeLock", false );
                    this.finish();
                }
                break;

            case REQUEST_CODE_WIZARD:
                Intent i = new Intent( FCM_MessageHandler.this, MobileDiagnosticActivity.class );
                // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves
                // this activity open.
                switch ( resultCode )
                {
                    case RESULT_OK:
                        i.putExtra( "FCM_MessageHandler", getString( R.string.report ) );
                        FCM_MessageHandler.this.startActivity( i );
                        FCM_MessageHandler.this.finish();
                        break;

                    case RESULT_CANCELED:
                        i.putExtra( "FCM_MessageHandler", getString( R.string.home ) );
                        FCM_MessageHandler.this.startActivity( i );
                        FCM_MessageHandler.this.finish();
                        break;
                }
                break;
        }
    }

    public void startRequestedTests ( String[] message )
    {
        // Turns the "~~"-separated list in the second field into a quoted, comma-separated string.
        // Example: "battery~~camera" becomes "'battery','camera'", which goes to isSettingEnabled
        // and, if that returns true, to the wizard as the "tests" extra. Otherwise the
        // tests-unavailable notice is shown and the activity stays open.
        String selectedTests = "'" + message[1].replace( "~~", "','" ) + "'";

        if ( app.isSettingEnabled( selectedTests ) )
        {
            Intent i = new Intent( FCM_MessageHandler.this, WizardStatrupPage.class );
            i.putExtra( "tests", selectedTests );
            Log.e( LOG_TAG, message[1] );
            startActivityForResult( i, REQUEST_CODE_WIZARD );
        }
        else
        {
            String title = getString( R.string.notification_alert );
            String message1 = getString( R.string.the_tests_which_you_wish_to_perform_are_either_inactive_or_unavailable_ );
            showActionDialog( title, message1, Action.NONE, null );
        }
    }

    /**
     * When admin is already active it acknowledges or wipes right away; otherwise it asks the user
     * to activate admin, and the flow continues in onActivityResult under
     * REQUEST_CODE_DEVICE_ADMIN.
     */
    final void ensureAdminAndReset ()
    {
        ComponentName adminComponent = new ComponentName( FCM_MessageHandler.this, MobileDiagnosticDeviceAdmin.class );
        if ( devicePolicyManager.isAdminActive( adminComponent ) )
        {
            if ( app.isNetworkAvailable() )
            {
                app.sendAcknowledgement( FCM_MessageHandler.this, "Device-Reset", null );
            }
            else
            {
                wipeDevice();
            }
        }
        else
        {
            Intent intent = new Intent( DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN );
            intent.putExtra( DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent );
            intent.putExtra( DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString( R.string.device_admin_message ) );
            startActivityForResult( intent, REQUEST_CODE_DEVICE_ADMIN );
        }
    }

    public void wipeDevice ()
    {
        Log.d( LOG_TAG, "wipeData" );
        // wipeData with flags 0 erases the device's user data; the app must be an active device
        // admin for this call.
        devicePolicyManager.wipeData( 0 );
    }

    private void showResetDialog ( String title, String message )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        builder.setCancelable( false );

        builder.setTitle( title );
        builder.setMessage( message );

        builder.setPositiveButton( getString( R.string.yes ), new RetryDialogClickListener( FCM_MessageHandler.this ) );

        builder.setNegativeButton( getString( R.string.no ), new DismissDialogClickListener( FCM_MessageHandler.this ) );

        builder.show();
    }

    @Override
    protected void onStop ()
    {
        super.onStop();
        // Runs on every stop, including when an activity started from here covers this one.
        stopPlayer();
    }
}
