/*
 * Hosts both the one-time setup screen and the homepage, and chooses between them from the
 * SetupPage preference. selectLayout sets the content view and onCreate then binds the matching
 * views, so both must read the same flag. The setup screen hands control to
 * TermsCheckClickListener and ContinueClickListener, which call back into setWifiOptionsEnabled
 * and the shared fields. The homepage fills a MenuItemAdapter whose first card calls
 * checkPhoneStatePermission. That method uses the stored IMEI and the Android version to choose
 * between opening registration directly, requesting the phone-state permission, or going through
 * the profile owner activity.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;

import java.util.List;

/**
 * First page which user sees when interacting with the application. this class contains Set up layout
 * and Homepage layout to choose Registration flow or Diagnostics.
 *
 * Depending on what is saved in preference it selects a layout and initialises it.
 */

public class RegistrationFlowHomePageActivity extends AppCompatActivity implements PermissionRequester.PermissionCallback {

    private final String tag = "RegistrationFlowHomePageActivity";
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    RecyclerView menuRecyclerView;
    List<MenuItem> menuItems;
    CheckBox tcCheckBox;
    Button nextButton;
    RadioButton wifiOnlyRadio;
    RadioButton wifiRadio;
    RadioGroup dataSettingGroup;
    private MobileDiagnosticApplication app;
    /**
     * The callback is this activity itself, and it is handed to every phone-state permission
     * request.
     */
    private PermissionRequester.PermissionCallback permissionCallback = this;
    /**
     * Replaced by a fresh requester before each new phone-state request, so
     * onRequestPermissionsResult and onRestart act on the most recent one.
     */
    private PermissionRequester permissionHelper = new PermissionRequester();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below run, because they look views up
        // with findViewById, which returns null before a content view exists.
        selectLayout();  //select setup layout or homepage layout.
        // Both typefaces are loaded before initHomeView or initSetupView runs, because those
        // methods apply them to their text views and buttons.
        regularTypeface = Typeface.createFromAsset(getAssets(), "Fonts/ProximaNova.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "Fonts/ProximaNovaBold.ttf");

        //if user opens app after setup, call homepage else call setup layout
        if (PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false))
            initHomeView();
        else
            initSetupView();
    }

    void selectLayout() {
        // Reads the same SetupPage flag as onCreate with a default of false, so a fresh install
        // with nothing stored gets the setup layout.
        if (!PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false))
            setContentView(R.layout.activity_setup);
        else
            setContentView(R.layout.activity_registration_flow_home_page);
    }

    /**
     * initSetupView() shows the Terms and Conditions with their hyperlinks and
     * the options for the type of data connection user would like to use.
     */
    private void initSetupView() {
        KinesisLogger.getInstance().logRecord(RegistrationFlowHomePageActivity.this, Log.INFO, tag, "initHomepage", "Homepage visible");

        //t&c with Hyper link.
        TextView textViewOpenWebview = findViewById(R.id.setuptandc);
        textViewOpenWebview.setTypeface(regularTypeface);
        // The mask is set before setText because links are found when the text is set; any web
        // address in the terms string then becomes a tappable blue link.
        textViewOpenWebview.setAutoLinkMask(Linkify.WEB_URLS);
        textViewOpenWebview.setLinkTextColor(Color.BLUE);
        textViewOpenWebview.setText(R.string.cellairis_t_and_c);


        //Next button to fetch user agreed option and proceed to Homepage.
        nextButton = findViewById(R.id.nextbutton);
        nextButton.setBackgroundColor(getResources().getColor(R.color.actionBar)); //setting an accent color for the button.
        nextButton.setTypeface(boldTypeface);

        //Set T&C agreement checkbox and initialise the radio button data setting.
        tcCheckBox = findViewById(R.id.tcagree);
        // The box starts unchecked, so TermsCheckClickListener handles the first click as
        // acceptance.
        tcCheckBox.setChecked(false);
        tcCheckBox.setButtonDrawable(R.drawable.customcheckbox);
        tcCheckBox.setPadding(10, 10, 10, 10);
        tcCheckBox.setVisibility(View.VISIBLE);
        tcCheckBox.setTypeface(regularTypeface);
        LinearLayout layFirst = findViewById(R.id.linearLayout_tcAgree);
        layFirst.setVisibility(View.VISIBLE);
        dataSettingGroup = findViewById(R.id.datasetting);
        this.wifiRadio = findViewById(R.id.radio_wifi);
        this.wifiOnlyRadio = findViewById(R.id.radio_wifionly);
        View view = findViewById(R.id.view_separator);
        view.setVisibility(View.GONE);
        //t&c view scrolling.
        LinearLayout linearlayout = findViewById(R.id.linearlayout_tnc_setup_page);
        LinearLayout linearlayoutDataSettings = findViewById(R.id.linearLayout_radioGroup_setup_page);
        // The data-setting row is hidden. The terms area gets zero height with weight 6, so the
        // parent LinearLayout sizes it by weight from the leftover height.
        linearlayoutDataSettings.setVisibility(View.GONE);
        linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));

        nextButton.setText(getString(R.string.accept));
        // The half-transparent button looks inactive, and no click listener is set on it here;
        // TermsCheckClickListener attaches one when the box is clicked.
        nextButton.setAlpha(0.5f);

        tcCheckBox.setOnClickListener(new TermsCheckClickListener(this));

    }

    /**
     * initHomeView() is used to initialise homepage. Method sets the layout defined in XML's with references to the objects declared in the java classes

     */
    private void initHomeView() {
        KinesisLogger.getInstance().logRecord(RegistrationFlowHomePageActivity.this, Log.INFO, tag, "initHomepage", "Homepage visible");
        app = (MobileDiagnosticApplication) getApplication();
        //top layout initialisation and setting values.
        View homepageTopLayout = findViewById(R.id.include_registrationFlow_homepage_topLayout);
        ImageView brandingImage = homepageTopLayout.findViewById(R.id.imageView_branding_logo);
        brandingImage.setImageResource(R.drawable.logo_action_bar);
        Button menuButton = homepageTopLayout.findViewById(R.id.menuButton);
        menuButton.setVisibility(View.INVISIBLE);

        //cardview layout
        menuItems = new MenuItemList(this);
        // Item order matters: MenuItemClickListener treats position 0 as registration and position
        // 1 as diagnostics.
        menuItems.add(new MenuItem("Register\nyour bundle", R.drawable.image_register));
        menuItems.add(new MenuItem("Diagnostics", R.drawable.image_diagnostics));
        menuRecyclerView = findViewById(R.id.registrationFlow_homepage_recyclerView);
        menuRecyclerView.setHasFixedSize(true);
        MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems);
        // A one-column grid stacks the cards vertically, and MenuItemAdapter sizes each card to
        // half the RecyclerView's measured height, so the two cards fill it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        menuRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        menuRecyclerView.addItemDecoration(itemDecoration);
        menuRecyclerView.setAdapter(adapter);
        TextView registered_info_texview = findViewById(R.id.textView_registration_information);
        TextView diagnostics_instruction_texview = findViewById(R.id.textView_diagnostics_instruction);
        registered_info_texview.setTypeface(regularTypeface);
        diagnostics_instruction_texview.setTypeface(regularTypeface);
        // A stored non-empty pin shows the registration info line. A missing pin defaults to the
        // empty string and shows the diagnostics instruction instead.
        if (!(PreferenceHelper.getString(this, "pin", "")).isEmpty()) {
            registered_info_texview.setVisibility(View.VISIBLE);
            diagnostics_instruction_texview.setVisibility(View.GONE);
            // start_date defaults to null, so a device with a pin but no date gets an empty info
            // line rather than the label followed by "null".
            String isRegistered = PreferenceHelper.getString(this, "start_date", null);
            if (isRegistered != null) {
                registered_info_texview.setText(getString(R.string.default_information_registered_on) + " " + isRegistered);
            } else {
                registered_info_texview.setText("");
            }
        } else {
            registered_info_texview.setVisibility(View.GONE);
            diagnostics_instruction_texview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setWifiOptionsEnabled(boolean enabled) method for enabling or disabling the Wifi radio options based on checkbox value.
     */
    void setWifiOptionsEnabled(boolean enabled)
    {
        // Enabling only makes the radios selectable and black. Disabling also unchecks both, so no
        // selection survives a declined terms box.
        if (enabled)
        {
            wifiOnlyRadio.setEnabled(true);
            wifiRadio.setEnabled(true);
            wifiOnlyRadio.setTextColor(getResources().getColor(R.color.Black));
            wifiRadio.setTextColor(getResources().getColor(R.color.Black));

        }
        else
        {
            wifiOnlyRadio.setEnabled(false);
            wifiRadio.setEnabled(false);
            wifiOnlyRadio.setChecked(false);
            wifiRadio.setChecked(false);
            wifiOnlyRadio.setTextColor(getResources().getColor(R.color.grey));
            wifiRadio.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 4 is the request code passed in checkPhoneStatePermission; results for any other
        // code are ignored here.
        if (requestCode == 4) {
            KinesisLogger.getInstance().logRecord(RegistrationFlowHomePageActivity.this, Log.INFO, tag, "initHomepage", "user accepts Phone state permission");
            saveImeiAndProceed();
        }
    }

    @Override
    public void onPermissionDenied() {
        // A denial only shows the requester's dialog, passing false; no screen is opened.
        permissionHelper.showPermissionDialog(false, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to the activity, a permission dialog left from an earlier
        // request is dismissed, but only if one was created.
        if (permissionHelper.dialog != null) permissionHelper.dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands the system result to the current requester, which holds the callback registered
        // when the request was made.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void checkPhoneStatePermission() {
        // A missing IMEI 1 reads as "IMEI Not Found". That default, a blank value and "NA" all
        // count as having no IMEI and start the capture path. Any other stored value goes straight
        // to registration.
        String imei = PreferenceHelper.getString(this, "IMEI 1", "IMEI Not Found");
        if (imei.equals("") || imei.equals("IMEI Not Found") || imei.equals("NA"))
        {
            // On Android 9 and older, saveImeiAndProceed runs once READ_PHONE_STATE is held. On
            // newer versions the flow goes to the profile owner activity instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            {
                if (permissionHelper.arePermissionsGranted(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    saveImeiAndProceed();
                } else {
                    permissionHelper = new PermissionRequester();
                    permissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            4, permissionCallback);
                }
            }
            else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                openProfileOwnerMain();
            }
        } else {
            openRegistration();
        }
    }
    /**
     * Opens the Profile Owner main activity, flagged to continue to the registration activity.
     */
    public void openProfileOwnerMain() {
            Intent profileOwnerIntent = new Intent(this, ProfileOwnerMainActivity.class);
            profileOwnerIntent.putExtra("calltoRegistrationActivity", true);
            startActivity(profileOwnerIntent);
    }

    /**
     * Opens the RegistrationActivity.
     */
    public void openRegistration() {
        Intent registrationIntent = new Intent(this, RegistrationActivity.class);
        startActivity(registrationIntent);
    }

    public void saveImeiAndProceed() {
        try {
            this.app = (MobileDiagnosticApplication) getApplication();
            // The IMEI 2 check is called only for its effects and its result is ignored. Only the
            // IMEI 1 result decides between registration and the profile owner path.
            this.app.checkImei("IMEI 2", 1);
            this.app.checkSerialNumber();
            if (this.app.checkImei("IMEI 1", 0)) {
                this.openRegistration();
            } else {
                this.openProfileOwnerMain();
            }
        } catch (Exception exception) {
            // Any exception is only logged, so the user stays on the homepage and no further
            // screen is opened.
            Log.e("RegistrationFlow", "exception in saveIMEI_SerialNumber");
        }
    }
}
