/*
 * Collects customer and device details as a list of KYCEntry rows shown through KycEntryAdapter,
 * then starts the screen tests. loadEntries builds the rows, filling device fields from
 * DeviceInfo, connectivity and stored preferences. Next checks the rows in order and stops at the
 * first failure; when all pass it locks every row and swaps in Edit and Proceed. Proceed stores
 * the rows as JSON under "kyc Data" and runs the screen condition test, whose completion may chain
 * a touch test before RegistrationStatusActivity opens. Permission callbacks and onRestart refill
 * the IMEI, serial and phone rows in place through refreshDeviceDetails.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.google.gson.Gson;
import com.lanravio.mobilediagnostic.app.DeviceInfo;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationStatusActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garteto.diagnostics.TestExecutor;
import garteto.gi.ImeiReader;

public class KYCActivity extends MDActivity implements View.OnClickListener, PermissionRequester.PermissionCallback, TestExecutor.TestCompletionListener {
    /**
     * Outcome of the last row checked by Next; each passing row sets it back to true, so a full
     * pass leaves it true.
     */
    private boolean entriesValid = true;

    /**
     * Scrolls to a fixed 100 px offset, not to the row itself, then reruns validateEntries so
     * every row's flag and the error text update at once.
     */
    private void focusInvalidEntry(int position) {

        scrollView.smoothScrollTo(0, 100);
        validateEntries();
    }

    /**
     * Request codes handed to TestExecutor and matched again in onTestFinished.
     */
    private static final int REQUEST_SCREEN_CONDITION = 100;

    private static final int REQUEST_TOUCH = 101;

    private RecyclerView recyclerView;

    private KycEntryAdapter adapter;
    DeviceInfo deviceInfo;
    /**
     * The adapter is given this same list object, so loadEntries clears and refills it in place
     * instead of assigning a new list.
     */
    private List<KYCEntry> entries = new ArrayList<>();
    private Button nextButton;
    private MobileDiagnosticApplication application;
    private Button menuButton;
    private Button proceedButton;
    private LinearLayout editProceedLayout;
    private LinearLayout parentLayout;
    private TextView instruction, errorText;
    private NestedScrollView scrollView;
    private PermissionRequester permissionHelper;
    /**
     * Passed to the adapter together with permissionHelper.
     */
    private PermissionRequester.PermissionCallback permissionListener = this;
    private TelephonyManager telephonyManager;
    private ArrayList<String> carrierList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        // The keyboard stays hidden on entry, and the window resizes when it opens so the fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must exist before initViews, since both the adapter and loadEntries use it.
        permissionHelper = new PermissionRequester();
        initViews();
    }

    public void initViews() {
        application = (MobileDiagnosticApplication) getApplicationContext();
        parentLayout = findViewById(R.id.llParent);

        TextView title = findViewById(R.id.test_name);
        instruction = findViewById(R.id.instruction);
        errorText = findViewById(R.id.instruction_error);
        menuButton = findViewById(R.id.menuButton);
        menuButton.setVisibility(View.GONE);

        title.setText(getString(R.string.customer_info));
        nextButton = findViewById(R.id.next_button);
        editProceedLayout = findViewById(R.id.edit_proceed_layout);
        Button editButton = findViewById(R.id.edit_button);
        proceedButton = findViewById(R.id.proceed_button);
        recyclerView = findViewById(R.id.recycler_view);
        scrollView = findViewById(R.id.nestedScrollView);

        // Carriers come from a comma-separated preference; the default splits into "Other" and
        // "WiFi only", and the prompt inserted at index 0 makes three items. The ArrayList wrapper
        // is what lets add(0) work, because Arrays.asList is fixed-size.
        String carrierProviders = PreferenceHelper.getString(this, "CARRIER_PROVIDERS", "Other,WiFi only");
        carrierList = new ArrayList<>(Arrays.asList(carrierProviders.split(",")));
        carrierList.add(0, "Select carrier");
        adapter = new KycEntryAdapter(entries, this, permissionHelper, permissionListener, carrierList);
        recyclerView.setHasFixedSize(true);
        // Scrolling is left to the enclosing NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager viewLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(viewLayoutManager);
        recyclerView.setAdapter(adapter);

        nextButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // Runs last because it notifies the adapter created above.
        loadEntries();
    }

    /**
     * Builds twelve rows in a fixed order: first name, last name, email, city, zip, make, model,
     * carrier, IMEI 1, IMEI 2, serial, phone. Every row starts editable and valid, and the device
     * rows are then marked prefilled or locked from what was found.
     */
    public void loadEntries() {
        entries.clear();

        deviceInfo = new DeviceInfo(this);
        new TelephonyInfo(this);

        String imei1 = "";
        String imei2 = "";
        String sN = "";

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The IMEI rows below take their values from stored preferences, not from these locals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.arePermissionsGranted(this, new String[]{"android.permission.READ_PHONE_STATE"})) {

                imei1 = telephonyManager.getDeviceId(0);
                imei2 = telephonyManager.getDeviceId(1);

                areDistinctImeis(imei1, imei2);
            }
        } else {
            ImeiReader imeiReader = new ImeiReader(this);
            imeiReader.addSlot(0);
            imeiReader.addSlot(1);
            imeiReader.read();
        }

        String number = "";
        if (permissionHelper.arePermissionsGranted(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            // Build.SERIAL is read up to API 25; from API 26 Build.getSerial() needs
            // READ_PHONE_STATE, hence the permission check around it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                sN = Build.SERIAL;
            else
                sN = Build.getSerial();
            number = telephonyManager.getLine1Number();
        }

        String carrierName = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing, carrierName stays "" and the carrier row is left editable and
        // not prefilled.
        if (cm != null) {

            // A null result means the device has no mobile network type, so the carrier becomes
            // "Wifi Only"; that value later forces both IMEI rows to "NA".
            NetworkInfo netInfo = cm.getNetworkInfo(cm.TYPE_MOBILE);
            if (netInfo != null) {
                carrierName = telephonyManager.getNetworkOperatorName();
            } else {
                carrierName = "Wifi Only";
            }
        }

        KYCEntry zip;
        KYCEntry email;

        KYCEntry firstName = new KYCEntry(getResources().getString(R.string.first_name), ""
                , true, false, R.drawable.lastname, true);
        entries.add(firstName);

        KYCEntry lastName = new KYCEntry(getResources().getString(R.string.last_name), ""
                , true, false, R.drawable.firstname, true);
        entries.add(lastName);

        email = new KYCEntry(getResources().getString(R.string.email), ""
                , true, false, R.drawable.email, true);
        entries.add(email);

        KYCEntry city = new KYCEntry(getResources().getString(R.string.city), ""
                , true, false, R.drawable.city, true);
        entries.add(city);

        zip = new KYCEntry(getResources().getString(R.string.zip_code), ""
                , true, false, R.drawable.zipcode, true);
        entries.add(zip);

        KYCEntry deviceMake = new KYCEntry(getResources().getString(R.string.device_make)
                , deviceInfo.getManufacturer()
                , true, false, R.drawable.devicemake, true);
        // Make is only marked prefilled and stays editable; the same holds for model and carrier
        // below.
        if (deviceInfo.getManufacturer() != null && !deviceInfo.getManufacturer().isEmpty()) {
            deviceMake.setPrefilled(true);
        }
        entries.add(deviceMake);

        KYCEntry deviceModel = new KYCEntry(getResources().getString(R.string.device_model)
                , deviceInfo.getModel(), true, false, R.drawable.devicemodel, true);
        if (deviceInfo.getModel() != null && !deviceInfo.getModel().isEmpty()) {
            deviceModel.setPrefilled(true);
        }
        entries.add(deviceModel);

        KYCEntry carrier = new KYCEntry(getResources().getString(R.string.carrier_wifi)
                , carrierName
                , true, false, R.drawable.carrierwifi, true);
        if (carrierName != null && !carrierName.isEmpty()) {
            carrier.setPrefilled(true);
        }
        entries.add(carrier);

        imei1 = PreferenceHelper.getString(this, "IMEI 1", "");
        // A stored marker for a revoked phone permission counts as no IMEI
        if (imei1.equals("Phone Permission Removed")) {
            imei1 = "";
        }

        // On a Wi-Fi-only device IMEI 1 is "NA", and the check below then locks the row.
        if (carrierName.equals("Wifi Only")) {
            imei1 = "NA";
        }

        KYCEntry imei1Item = new KYCEntry(getResources().getString(R.string.imei_1)
                , imei1
                , true, false, R.drawable.imei, true);
        // The row is locked only when ImeiValidation accepts the value or it is "NA"; otherwise
        // the user must type it.
        if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imei1, this) || imei1.equals("NA")) {
            imei1Item.setPrefilled(true);
            imei1Item.setEditable(false);
        } else {
            imei1Item.setPrefilled(false);
            imei1Item.setEditable(true);
        }
        entries.add(imei1Item);

        // A missing, empty or duplicate second IMEI becomes "NA". For example, with both stored
        // values "", imei1 stays "" and imei2 turns into "NA".
        imei2 = PreferenceHelper.getString(this, "IMEI 2", "NA");
        if (imei2.equals("")) {
            imei2 = "NA";
        }

        if (imei2.equals(imei1) || imei2.equals("")) {
            imei2 = "NA";
        }

        if (carrierName.equals("Wifi Only"))
            imei2 = "NA";

        KYCEntry imei2Item = new KYCEntry(getResources().getString(R.string.imei_2)
                , imei2
                , true, false, R.drawable.imei, true);
        // imei2 is non-empty by this point, so the IMEI 2 row is always locked.
        if (imei2 != null && !imei2.isEmpty()) {
            imei2Item.setPrefilled(true);
            imei2Item.setEditable(false);
        }
        entries.add(imei2Item);

        // The serial row is locked only when isValidSerial accepts the stored value; otherwise it
        // is left for the user to enter.
        sN = PreferenceHelper.getString(this, "Device Serial Number", "");
        KYCEntry serialNumber = new KYCEntry(getResources().getString(R.string.device_serial_number)
                , sN
                , true, false
                , R.drawable.serialnumber, true);
        if (application.isValidSerial(sN)) {
            serialNumber.setPrefilled(true);
            serialNumber.setEditable(false);
        } else {
            serialNumber.setPrefilled(false);
            serialNumber.setEditable(true);
        }
        entries.add(serialNumber);

        KYCEntry phoneNumber = new KYCEntry(getResources().getString(R.string.phone_number)
                , number, true, false, R.drawable.phone, true);
        // A read phone number is marked prefilled but stays editable.
        if (number != null && !number.isEmpty()) {
            phoneNumber.setPrefilled(true);
        }
        entries.add(phoneNumber);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sets each row's valid flag by its label, the English text its string resource holds. This is
     * called only after Next finds a failure, which is why the error text is always shown here.
     */
    public void validateEntries() {
        for (int i = 0; i < entries.size(); i++) {
            String type = entries.get(i).getName();
            String value = entries.get(i).getValue();

            switch (type) {
                case "Zip Code":
                    // Any characters count, so "1234" fails and "12345" passes.
                    if (value.length() >= 5 && !value.isEmpty())
                        entries.get(i).setValid(true);
                    else
                        entries.get(i).setValid(false);
                    break;
                case "Email":
                    String emailInput = value.trim();
                    String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

                    if (!emailInput.matches(emailPattern) || emailInput.isEmpty())
                        entries.get(i).setValid(false);
                    else
                        entries.get(i).setValid(true);
                    break;

                case "Phone Number":
                    // Needs at least 10 characters, digits or not.
                    if (value.length() < 10 || value.isEmpty())
                        entries.get(i).setValid(false);
                    else
                        entries.get(i).setValid(true);

                    break;

                // Every other label, the serial number included, only needs a non-empty value
                // here.
                default:
                    if (value.isEmpty())
                        entries.get(i).setValid(false);
                    else
                        entries.get(i).setValid(true);
                    break;
            }
        }


        errorText.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Rows are checked in list order, and the first failure returns at once. For example,
            // a zip of "123" at index 4 stops the loop there, and validateEntries then marks every
            // row.
            case R.id.next_button:
                for (int i = 0; i < entries.size(); i++) {
                    String type = entries.get(i).getName();
                    String value = entries.get(i).getValue();

                    switch (type) {
                        case "Zip Code":
                            if (value.length() < 5 || value.isEmpty()) {
                                entriesValid = false;
                                focusInvalidEntry(i);
                                return;
                            }
                            entriesValid = true;
                            break;
                        case "Email":
                            if (!value.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")
                                    || value.isEmpty()) {
                                entriesValid = false;
                                focusInvalidEntry(i);
                                return;
                            }
                            entriesValid = true;
                            break;

                        case "Phone Number":
                            if (value.length() < 10) {
                                entriesValid = false;
                                focusInvalidEntry(i);
                                return;
                            }
                            entriesValid = true;

                            break;

                        case "Device Serial Number":
                            // Unlike validateEntries, this check uses isValidSerial rather than
                            // only requiring a non-empty value.
                            if (!application.isValidSerial(value)) {
                                entriesValid = false;
                                focusInvalidEntry(i);
                                return;
                            }
                            entriesValid = true;
                            break;

                        default:
                            if (value.isEmpty()) {
                                entriesValid = false;
                                focusInvalidEntry(i);
                                return;
                            }
                            entriesValid = true;
                            break;
                    }
                }

                // All rows passed: each row is locked and marked valid, the keyboard is hidden,
                // and Next is swapped for the Edit and Proceed buttons before the review alert is
                // shown.
                if (entriesValid) {
                    for (int i = 0; i < entries.size(); i++) {
                        entries.get(i).setEditable(false);
                        entries.get(i).setValid(true);
                        errorText.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert inputMethodManager != null;
                    inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    nextButton.setVisibility(View.GONE);
                    editProceedLayout.setVisibility(View.VISIBLE);
                    instruction.setText(getString(R.string.review_details));
                    scrollView.smoothScrollTo(0, 100);
                    showAlert("Verify", getResources().getString(R.string.review_message));
                }
                break;

            case R.id.edit_button:
                // Unlocks every row, including the IMEI and serial rows that loadEntries locked.
                for (int i = 0; i < entries.size(); i++) {
                    entries.get(i).setEditable(true);
                }
                adapter.notifyDataSetChanged();
                nextButton.setVisibility(View.VISIBLE);
                editProceedLayout.setVisibility(View.GONE);
                instruction.setText(getString(R.string.enter_details));
                scrollView.smoothScrollTo(0, 100);
                break;

            case R.id.proceed_button:
                // The cast holds because entries is created as an ArrayList. The rows must be
                // saved before the test starts, because the flow may leave this activity
                // afterwards.
                saveEntries(this, (ArrayList) entries);
                new TestExecutor(this, this).startTest(0, "Screen Condition", REQUEST_SCREEN_CONDITION);
                break;

            default:
                break;
        }
    }

    /**
     * A SIM counts as present when it is ready or waiting for a PIN or PUK. Absent and all other
     * states give false, as does a telephonyManager that loadEntries has not yet set.
     */
    private boolean isSimReady() {
        if (telephonyManager != null) {
            switch (telephonyManager.getSimState()) {

                case TelephonyManager.SIM_STATE_READY:
                    return true;

                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    return true;

                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    return true;

                case TelephonyManager.SIM_STATE_ABSENT:
                default:
                    return false;
            }
        } else
            return false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.notifyDataSetChanged();
        // If no row is labelled IMEI 1, position stays 0 and the first-name row is tested instead.
        // An empty IMEI 1 triggers a refill of the device rows.
        if (PermissionRequester.hasPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            int position = 0;
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getName().equals(getResources().getString(R.string.imei_1)))
                    position = i;
            }
            if (entries.get(position).getValue().equals(""))
                refreshDeviceDetails();
            else
                adapter.notifyDataSetChanged();
        } else {
            // The dialog is shown again only if one was created earlier and is not already open.
            if (permissionHelper.dialog != null && !permissionHelper.dialog.isShowing())
                permissionHelper.showPermissionDialog(false, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed so it is not left attached to a paused activity; onRestart shows
        // it again if the permission is still missing.
        if (permissionHelper.dialog != null && permissionHelper.dialog.isShowing()) {
            permissionHelper.dialog.dismiss();
        }
    }

    @Override
    public void onPermissionGranted(int reqCode) {
        // Only request code 1 refills the device rows; other codes are ignored.
        if (reqCode == 1) {
            refreshDeviceDetails();
        }
    }


    @Override
    public void onPermissionDenied() {
        // A denial shows the permission dialog again.
        permissionHelper.showPermissionDialog(false, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The system result is forwarded to permissionHelper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void refreshDeviceDetails() {
        // Each index defaults to 0, so a label that is not found makes the update write into the
        // first row instead.
        int position1 = 0, position2 = 0, sNPos = 0, numberPos = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getName().equals(getResources().getString(R.string.imei_1)))
                position1 = i;
            else if (entries.get(i).getName().equals(getResources().getString(R.string.imei_2)))
                position2 = i;
            else if (entries.get(i).getName().equals(getResources().getString(R.string.device_serial_number)))
                sNPos = i;
            else if (entries.get(i).getName().equals(getResources().getString(R.string.phone_number)))
                numberPos = i;
        }

        updateDeviceEntries(position1, position2, sNPos, numberPos);
    }

    /**
     * Updates the IMEI, serial and phone rows in place at the given indices, using the same
     * preference keys as loadEntries.
     */
    public void updateDeviceEntries(int position1, int position2, int sNPos, int numberPos) {
        new TelephonyInfo(this);

        String imei1 = "";
        String imei2 = "";
        String sN = "";

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.arePermissionsGranted(this, new String[]{"android.permission.READ_PHONE_STATE"})) {

                imei1 = telephonyManager.getDeviceId(0);
                imei2 = telephonyManager.getDeviceId(1);

                areDistinctImeis(imei1, imei2);
            }
        } else {
            ImeiReader imeiReader = new ImeiReader(this);
            imeiReader.addSlot(0);
            imeiReader.addSlot(1);
            imeiReader.read();
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getNetworkInfo(cm.TYPE_MOBILE);
        }
        String number = "";
        if (permissionHelper.arePermissionsGranted(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                sN = Build.SERIAL;
            else
                sN = Build.getSerial();
            number = telephonyManager.getLine1Number();
        }

        imei1 = PreferenceHelper.getString(this, "IMEI 1", "");
        entries.get(position1).setValue(imei1);
        // Unlike loadEntries, any non-empty IMEI 1 locks the row, without the ImeiValidation
        // check.
        if (imei1 == null || imei1.isEmpty() || imei1.equals("")) {
            entries.get(position1).setPrefilled(false);
            entries.get(position1).setEditable(true);
        } else {
            entries.get(position1).setPrefilled(true);
            entries.get(position1).setEditable(false);
        }

        imei2 = PreferenceHelper.getString(this, "IMEI 2", "NA");
        // As in loadEntries, an empty or duplicate value becomes "NA", so this row always ends up
        // locked.
        if (imei2.equals(imei1) || imei2.equals(""))
            imei2 = "NA";
        entries.get(position2).setValue(imei2);
        if (imei2 == null || imei2.isEmpty() || imei2 == "") {
            entries.get(position2).setPrefilled(false);
            entries.get(position2).setEditable(true);
        } else {
            entries.get(position2).setPrefilled(true);
            entries.get(position2).setEditable(false);
        }

        // The default here is "NA" rather than "", so a missing serial shows "NA" and is locked
        // only if isValidSerial accepts it.
        sN = PreferenceHelper.getString(this, "Device Serial Number", "NA");

        entries.get(sNPos).setValue(sN);
        if (application.isValidSerial(sN)) {
            entries.get(sNPos).setPrefilled(true);
            entries.get(sNPos).setEditable(false);
        } else {
            entries.get(sNPos).setPrefilled(false);
            entries.get(sNPos).setEditable(true);
        }

        entries.get(numberPos).setValue(number);
        // The phone row is only ever set to prefilled here, never cleared.
        if (number != null && !number.isEmpty()) {
            entries.get(numberPos).setPrefilled(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Serializes the rows to JSON with Gson under "kyc Data"; loadSavedEntries reads that key
     * back.
     */
    static void saveEntries(Context context, ArrayList entries) {
        Gson gson = new Gson();
        String json = gson.toJson(entries);
        PreferenceHelper.setString(context, "kyc Data", json);
    }

    /**
     * Returns true only when both values are non-empty and differ, so ("", "x") gives false and
     * ("x", "x") gives false.
     */
    public boolean areDistinctImeis(String imei1, String imei2) {
        return !TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2) && !imei1.equals(imei2);
    }

    /**
     * The rows are rebuilt as KYCEntry objects through the list type token. With nothing stored
     * the default "" makes Gson return null, which becomes an empty list.
     */
    public static ArrayList loadSavedEntries(Context context) {
        String json = PreferenceHelper.getString(context, "kyc Data", "");
        Gson gson;
        gson = new Gson();
        ArrayList entries = gson.fromJson(json, new KYCEntryListTypeToken().getType());
        if (entries == null) {
            entries = new ArrayList();
        }
        return entries;
    }

    @Override
    public void onTestFinished(int requestCode) {
        switch (requestCode) {
            case REQUEST_SCREEN_CONDITION:
                // A screen-condition count of exactly 1 chains the touch test; any other count
                // goes straight to the status screen.
                if (application.getTestCount("Screen Condition") == 1) {
                    new TestExecutor(this, this).startTest(1, "Touch", REQUEST_TOUCH);
                } else {
                    startActivity(new Intent(KYCActivity.this, RegistrationStatusActivity.class));
                    // finish() removes this activity, so Back from the status screen does not
                    // return here.
                    finish();
                }
                break;
            case REQUEST_TOUCH:
                startActivity(new Intent(KYCActivity.this, RegistrationStatusActivity.class));
                finish();
                break;
            default:
                break;
        }
    }


}
