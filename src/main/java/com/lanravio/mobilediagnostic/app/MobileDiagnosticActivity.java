/*
 * Hosts the app's main screen: a tab host with thirteen pages (dashboard, report, settings, help,
 * device info, tips, backup, app profiler, CPU, memory, battery, optimization, about), plus a
 * slide-in side menu whose items switch tabs or ask to reset the device. onCreate builds the tabs,
 * registers a battery receiver and picks the first page from either a notification extra or the
 * application's current test id. Menu taps go through onItemClick, which rebuilds the same menu
 * list to map the tapped position to an item. A device reset needs the device-admin grant, so it
 * either acts at once or asks for the grant and continues in onActivityResult.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.backup_restore.BackupAndRestoreActivity;
import com.lanravio.mobilediagnostic.app.smartchk.SmartCheckActivity;
import com.lanravio.mobilediagnostic.appprfoiler.AppProfilerActivity;
import com.lanravio.mobilediagnostic.common.MainMenuManager;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.mobilediagnostic.common.SettingPanelAdapter;
import com.lanravio.xtune.app.MemoryCleaner;
import com.lanravio.xtune.app.PreferenceHelper;
import com.lanravio.xtune.app.XtuneCleaningActivity;

import java.util.List;


public class MobileDiagnosticActivity extends TabActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for the staff/tag questionnaire; only an OK result from it opens the report
     * tab.
     */
    private static final int REQUEST_CODE_QUESTIONNAIRE = 400;
    /**
     * Request code for the system screen that grants device-admin rights; checked in
     * onActivityResult before any reset can go ahead.
     */
    private static final int REQUEST_CODE_DEVICE_ADMIN = 1000;
    public SmartCheckActivity smartCheck;
    protected String titleText, subtitleText, footerText;
    TabHost tabHost;
    Button rightButton;
    private MobileDiagnosticApplication app;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * activity.
     */
    private BatteryAlarmReceiver batteryReceiver;
    /**
     * Last battery percentage from a battery-changed broadcast; it is only read for the
     * low-battery dialog text.
     */
    private int batteryLevel;
    private ListView settingsListView;
    SettingPanelAdapter settingsAdapter;

    LinearLayout settingLayout;
    private int screenWidth;
    /**
     * menuOpen decides whether hideMenuIfOpen closes the panel; the animation listener shares
     * these flags with the activity.
     */
    boolean menuOpen = false, animating = false, wiping = false;
    LinearLayout transparentLayout;
    TextView pageTitleView;
    ImageView closeImage;
    /**
     * One listener is shared by the show and hide panel animations.
     */
    Animation.AnimationListener animationListener = new MenuAnimationListener(this);
    /**
     * Together with adminComponent, decides whether a wipe can run now or the admin grant must be
     * requested first.
     */
    private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilediagnostic_activity);
        //---- Start the CrashAnrAppService
        startService(new Intent(this, CrashAnrAppService.class));
        // Must be assigned before any menu action can reach requestDeviceReset or
        // onActivityResult, since both use it without a null check.
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
	    adminComponent = new ComponentName(this, MobileDiagnosticDeviceAdmin.class);
        transparentLayout = (LinearLayout) findViewById(R.id.transparentLayout);
        rightButton = (Button) findViewById(R.id.rightbutton);
        pageTitleView = (TextView) findViewById(R.id.pageTitle);
        closeImage = (ImageView) findViewById(R.id.closeImage);
        closeImage.setOnClickListener(new MainTabClickListener(this));
        rightButton.setOnClickListener(new MenuToggleListener(this));
        transparentLayout.setOnClickListener(new ActionClickListener(this));
        Resources res = getResources();
        tabHost = getTabHost();

        //---- Dashboard screen
        Intent intent = new Intent().setClass(this, DashboardActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("first").setIndicator(getString(R.string.home),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Report
        intent = new Intent().setClass(this, ResultFragmentActivity.class);
        spec = tabHost.newTabSpec("second").setIndicator(getString(R.string.report),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Diagnostic Tests Settings
        intent = new Intent().setClass(this, SettingActivity.class);
        spec = tabHost.newTabSpec("third").setIndicator(getString(R.string.settings),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Help Page
        intent = new Intent().setClass(this, HelpActivity.class);
        spec = tabHost.newTabSpec("fourth").setIndicator(getString(R.string.help),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Device Information
        intent = new Intent().setClass(this, DeviceInformationActivity.class);
        spec = tabHost.newTabSpec("fifth").setIndicator(getString(R.string.device),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Tips
        intent = new Intent().setClass(this, TipsActivity.class);
        spec = tabHost.newTabSpec("sixth").setIndicator(getString(R.string.tips),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Data Transfer & Backup
        intent = new Intent().setClass(this, BackupAndRestoreActivity.class);
        spec = tabHost.newTabSpec("seventh").setIndicator(getString(R.string.data_transfer),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- App Profiler
        intent = new Intent().setClass(this, AppProfilerActivity.class);
        spec = tabHost.newTabSpec("eighth").setIndicator(getString(R.string.cpu_information),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- CPU Information
        intent = new Intent().setClass(this, CPUdisplayActivity.class);
        spec = tabHost.newTabSpec("nine").setIndicator(getString(R.string.cpu_information),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Memory Information
        intent = new Intent().setClass(this, MemoryInformationActivity.class);
        spec = tabHost.newTabSpec("tenth").setIndicator(getString(R.string.memory_information),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Battery Information & BuyBack Value
        intent = new Intent().setClass(this, Battery_Activity.class);
        spec = tabHost.newTabSpec("eleven").setIndicator(getString(R.string.buyback_value),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        //---- Xtune Optimization
        intent = new Intent().setClass(this, XtuneCleaningActivity.class);
        spec = tabHost.newTabSpec("twelth").setIndicator(getString(R.string.xtune),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, AboutUsActivity.class);
        spec = tabHost.newTabSpec("thirteen").setIndicator(getString(R.string.about),
                res.getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);
		

        // Needed before the switch below and before any menu click, both of which use app.
        app = (MobileDiagnosticApplication) getApplicationContext();

        batteryReceiver = new BatteryAlarmReceiver();
        // A sticky battery broadcast, so the receiver may fire right after registration with the
        // current level.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        settingLayout = (LinearLayout) findViewById(R.id.settingLayout);
        settingsListView = (ListView) findViewById(R.id.settinglistview);
        settingsAdapter = new SettingPanelAdapter(this);
        settingsListView.setAdapter(settingsAdapter);
        settingsListView.setOnItemClickListener(this);

        // Width in pixels; the side panel animations slide it by this distance to move it fully
        // off or onto the screen.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The panel starts hidden until the right button toggles it.
        settingLayout.setVisibility(View.GONE);

        //---- Check Notification Type to open specific page
        String messageType = getIntent().getStringExtra("FCM_MessageHandler");
        if (messageType != null) {
            if (messageType.equalsIgnoreCase(getString(R.string.report))) {
                showPage(1, getString(R.string.report));
            } else if (messageType.equalsIgnoreCase(getString(R.string.home))) {
                showPage(0, getString(R.string.home));
            } else if (messageType.equalsIgnoreCase(getString(R.string.backup_restore))) {
                showPage(6, getString(R.string.backup_restore));
            }
        } else {
            // Without a notification the page depends on the current test id: 1 and 3 go home
            // through showPage, 2 may show the questionnaire, and any other value builds the home
            // menu directly.
            final int mTestId = app.getCurrentTestId();
            switch (mTestId) {
                default:
                    //--- Home Page
                    settingsAdapter.setItems(new MainMenuManager(getApplicationContext()).buildMenu(0, this));
                    // The default branch fills the menu itself instead of calling showPage, and
                    // records "0||Home" so the panel title and stored tab agree.
                    settingsAdapter.notifyDataSetChanged();

                    //---- Set Selected Tab Title to Show on Panel
                    PreferenceHelper.setString(getApplicationContext(),
                            "tabName", "0||" + getString(R.string.home));
                    pageTitleView.setText(getString(R.string.home));
                    break;
                case 1:
                    //---- Navigate to the Home page
                    showPage(0, getString(R.string.home));
                    break;
                case 2:
                    // The literal string "null" is the default, so the questionnaire is only shown
                    // when a staff ID page setting has been stored and the questionnaire setting
                    // is "Yes"; otherwise the report opens directly.
                    String mStaffId = PreferenceHelper.getString(getApplicationContext(), "displayStaffIDPage", "null");
                    if (PreferenceHelper.getString(getApplicationContext(), "questionnaire_page", "No").equalsIgnoreCase("Yes")
                            && !mStaffId.equalsIgnoreCase("null")) {
                        //---- Show staff, tag id page if settings is ON for staff and tag id screen
                        intent = new Intent(this, QuestionnairActivity.class);
                        // The report is opened only after this activity returns RESULT_OK; see
                        // onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_QUESTIONNAIRE);
                    } else {
                        //---- Navigate to the report page
                        showPage(1, getString(R.string.report));
                    }
                    break;
                case 3:
                    //---- Navigate to the Home page
                    showPage(0, getString(R.string.home));
                    break;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes an open side menu before normal handling.
        hideMenuIfOpen();
        return super.onTouchEvent(event);
    }

    public void showPage(int position, String name) {
        // runOnUiThread runs the switch at once when already on the UI thread and posts it
        // otherwise, so this is callable from background work.
        runOnUiThread(new TabSwitchRunnable(this, position, this, name));
    }

    @Override
    public void onBackPressed() {
        // Exits the whole tab screen instead of stepping back through tabs or closing the menu.
        finish();
    }

    public void selectFirstTab() {
        tabHost.setCurrentTab(0);
    }

    public void hideSettingPanel() {
        // The panel is set GONE before the slide-out starts, and the scrim behind it becomes
        // transparent at the same moment.
        settingLayout.setVisibility(View.GONE);
        transparentLayout.setBackgroundColor(Color.TRANSPARENT);
        // Slides from its own place to screenWidth pixels right; fill is off so the view does not
        // stay at the end offset.
        TranslateAnimation animation = new TranslateAnimation(0.0f, screenWidth, 0.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillEnabled(false);
        animation.setAnimationListener(animationListener);
        settingLayout.startAnimation(animation);
    }

    final void showSettingPanel() {
        // Slides in from screenWidth pixels right to its place; for a 1080 pixel screen the panel
        // enters from x = 1080 to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation((screenWidth), 0.0f, 0.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setAnimationListener(animationListener);
        settingLayout.startAnimation(animation);
    }

    private void showLowBatteryAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Low Battery Alert");
        // batteryLevel is appended with no separator or percent sign.
        builder.setMessage("Device's current battery is" + batteryLevel);
        builder.setPositiveButton(R.string.yes, null);
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    private class BatteryAlarmReceiver extends BroadcastReceiver {

        /**
         * Set once the app is seen in the foreground; it stays a field of this receiver across
         * broadcasts.
         */
        boolean alarmFired = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter only admits battery-changed, but the action is checked anyway
            // before reading the level.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra("level", -1);
                int alarmLevel = getAlarmThreshold(context);
                // The alert fires only on an exact match: with a threshold of 15, levels 16 and 14
                // return here and only 15 goes on; -1 from either side means unset or unknown.
                if (alarmLevel == -1 || alarmLevel != batteryLevel)
                    return;

                // check if application is atop the active activities of device
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                String packgeName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo next : procInfos) {
                    // A process counts only if its name equals the package name and it is in the
                    // foreground, so the dialog is not shown while the app is in the background.
                    if (next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && next.processName.equals(packgeName)) {
                        alarmFired = true;
                        break;
                    }
                }
                if (alarmFired == true) {
                    showLowBatteryAlert();
                }
            }
        }

        private int getAlarmThreshold(Context context) {
            SharedPreferences sh = context.getSharedPreferences("battery_alarm", 0);
            // Both the preference file and the key are "battery_alarm"; -1 when no threshold has
            // been saved.
            return sh.getInt("battery_alarm", -1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Closes the panel for every tap, including taps on method items.
        hideSettingPanel();
        // The menu is rebuilt for the current tab on each tap and must match the list the adapter
        // shows, or position would pick the wrong item.
        List<MainMenuManager.MenuItem> items = new MainMenuManager(app).buildMenu(tabHost.getCurrentTab(), this);
        MainMenuManager.MenuItem item = items.get(position);
        // TAB items switch pages by the index order from onCreate; for example XTUNE stores
        // "11||<title>" and shows tab 11. Test Center and Help switch without storing tabName, and
        // Test Center also sets the wizard time to zero.
        switch (item.getType()) {
            case TAB:
                switch (item.getId()) {
                    case TEST_REPORT:
                        //--Diagnostic Report Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "1||" + item.getTitle());
                        showPage(1, item.getTitle());
                        break;
                    case TEST_CENTER:
                        //--Test Center Page--
                        Log.d("wiztime", "onItemClick: TEST_CENTER : 0");
                        app.setWizardTime(0L);
                        showPage(0, item.getTitle());
                        break;
                    case DEVICE_INFO:
                        //--Device Information Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "4||" + item.getTitle());
                        showPage(4, item.getTitle());
                        break;
                    case TIPS:
                        //--Mobile Tips Information Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "5||" + item.getTitle());
                        showPage(5, item.getTitle());
                        break;
                    case SETTING:
                        //--Test Management Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "2||" + item.getTitle());
                        showPage(2, item.getTitle());
                        break;
                    case HELP:
                        //--Help Screen Page--
                        showPage(3, item.getTitle());
                        break;
                    case DATA_TRANSFER:
                        //--Data Transfer & Backup Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "6||" + item.getTitle());
                        showPage(6, item.getTitle());
                        break;
                    case XTUNE:
                        //--Optimize Process Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "11||" + item.getTitle());
                        showPage(11, item.getTitle());
                        break;
                    case APP_PROFILER:
                        //--App Profiler Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "7||" + item.getTitle());
                        showPage(7, item.getTitle());
                        break;
                    case ABOUT:
                        //--About Information Page--
                        PreferenceHelper.setString(getApplicationContext(),
                                "tabName", "12||" + item.getTitle());
                        showPage(12, item.getTitle());
                        break;
                }
                break;
            // DEVICE_RESET only opens a confirmation; no wipe happens until the user confirms.
            case METHOD:
                switch (item.getId()) {
                    case DEVICE_RESET:
                        showResetConfirm();
                        break;
                }
        }
    }

    private void showResetConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.smartchk));
        builder.setMessage(getString(R.string.device_reset_message));
        // The Yes button's listener gets this activity; No only dismisses.
        builder.setPositiveButton(getString(R.string.yes), new ConfirmDialogListener(this));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    /**
     * With admin rights active, a network connection leads to sending the reset acknowledgement
     * and this method does not wipe; with no network it wipes at once. Without admin rights it
     * opens the system grant screen, and the result comes back with REQUEST_CODE_DEVICE_ADMIN.
     */
    final void requestDeviceReset() {
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            // check if network is available then send acknowledgement first
            if (app.isNetworkAvailable())
                app.sendAcknowledgement(this, "Device-Reset", null);
            else
                wipeDevice();
        } else {
            // ask for permission
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_message));
            // The same choice between acknowledgement and wipe is repeated in onActivityResult
            // once the grant succeeds.
            startActivityForResult(intent, REQUEST_CODE_DEVICE_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A questionnaire closed with any result other than OK leaves the current tab showing.
        if (requestCode == REQUEST_CODE_QUESTIONNAIRE) {
            if (resultCode == Activity.RESULT_OK) {
                //---- Navigate to the report page
                showPage(1, getString(R.string.report));
            }
        } else if (requestCode == REQUEST_CODE_DEVICE_ADMIN) {
            // The grant result is read from the policy manager rather than from resultCode, and
            // remoteWipeLock records whether rights are now held.
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                PreferenceHelper.setBoolean(getApplicationContext(), "remoteWipeLock", true);
                // check if network is available then send first acknowledgement
                if (app.isNetworkAvailable())
                    app.sendAcknowledgement(this, "Device-Reset", null);
                else
                    wipeDevice();
            } else {
                PreferenceHelper.setBoolean(getApplicationContext(), "remoteWipeLock", false);
            }
        }
    }

    public void wipeDevice() {
        // Flags 0 asks for a plain factory reset with no extra options; the call needs active
        // admin rights, which every path in this class checks first.
        devicePolicyManager.wipeData(0);
    }

    public void hideMenuIfOpen() {
        // When the menu is not marked open this does nothing, so calling it from every touch event
        // causes no extra animation.
        if (menuOpen)
            hideSettingPanel();
    }

    public void disableRightButton() {
        // Stops the menu toggle from reacting, e.g. while other work on screen is running.
        rightButton.setClickable(false);
    }

    public void enableRightButton() {
        rightButton.setClickable(true);
    }

    // Opens the help page.
    public void showHelpPage() {
        showPage(3, getString(R.string.help));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from the framework's state saving is printed and dropped instead of ending
        // the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void runOptimization() {
        // Cleaning runs on the caller's thread, and the completion dialog appears only after
        // runCleaning returns.
        MemoryCleaner mem = new MemoryCleaner(this);
        mem.runCleaning();
        showMessageDialog(getString(R.string.xtune), getString(R.string.optimization_complete));
    }

    public void showMessageDialog(String title, String msg) {
        // A non-cancelable dialog with one OK button that just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }
}
