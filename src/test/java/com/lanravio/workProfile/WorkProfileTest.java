package com.lanravio.workProfile;

import static com.lanravio.mobilediagnostic.app.PinActivationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationActivity;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Device identification through the work profile: manual entry, provisioning, device report. */
@RunWith(RobolectricTestRunner.class)
public class WorkProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The contacts provider as both profiles see it: keeps the rows the work profile inserts into
     * its data table; the personal profile reaches only their names, through the enterprise filter
     * on the work profile's directory, matched by name prefix.
     */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(ContactsContract.Data.MIMETYPE)) {
                rows.add(values);
            }
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String filter = uri.getLastPathSegment();
            if (uri.toString().startsWith(ContactsContract.Contacts.ENTERPRISE_CONTENT_FILTER_URI + "/")
                    && String.valueOf(ContactsContract.Directory.ENTERPRISE_DEFAULT)
                            .equals(uri.getQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY))) {
                for (ContentValues row : rows) {
                    String name = row.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                            && name.toLowerCase().startsWith(filter.toLowerCase())) {
                        cursor.addRow(new Object[] {name});
                    }
                }
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ProfileOwnerMainActivity startWithContactsGranted(Intent intent) {
        ProfileOwnerMainActivity activity = Robolectric.buildActivity(ProfileOwnerMainActivity.class, intent).setup().get();
        activity.findViewById(R.id.setup_profile_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).getNextStartedActivity(); // the permission request
        return activity;
    }

    private static void submit(ProfileOwnerMainActivity activity, String text) {
        EditText field = activity.findViewById(R.id.submit_imei_EditText);
        field.setText(text);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        activity.findViewById(R.id.submit_arrow_image_button).performClick();
    }

    @Test
    public void manualImeiEntryChecksLuhnThenStoresItAndMovesOn() {
        ProfileOwnerMainActivity activity = startWithContactsGranted(
                new Intent(app, ProfileOwnerMainActivity.class).putExtra("calltoRegistrationActivity", true));
        // no work-profile support: the manual entry
        EditText field = activity.findViewById(R.id.submit_imei_EditText);
        assertEquals(View.VISIBLE, field.getVisibility());
        submit(activity, "490154203237519");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imei_error_message).getVisibility());
        assertEquals("NA", PreferenceHelper.getString(app, "IMEI 1", "NA"));

        submit(activity, "490154203237518");
        assertEquals("490154203237518", PreferenceHelper.getString(app, "IMEI 1", ""));
        assertEquals("NA", PreferenceHelper.getString(app, "IMEI 2", ""));
        assertEquals(RegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void provisioningReadsTheImeiInTheWorkProfileAndHandsItOverThroughContacts() throws Exception {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, true);
        Intent provisioning = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(provisioning, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.android.managedprovisioning";
            activityInfo.name = "ProvisioningActivity";
        }});

        ProfileOwnerMainActivity activity = startWithContactsGranted(new Intent(app, ProfileOwnerMainActivity.class));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE, started.intent.getAction());
        ComponentName admin = started.intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME);
        assertEquals(FetchImeiDeviceAdminReceiver.class.getName(), admin.getClassName());

        // in the new work profile: Android makes the app its owner and tells the admin receiver
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        shadowOf(policy).setProfileOwner(admin);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("490154203237518");
        new FetchImeiDeviceAdminReceiver().onProfileProvisioningComplete(app, new Intent());
        waitFor(() -> !contacts.rows.isEmpty());
        // the wipe is posted after the contact is written, 10 s later
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return shadowOf(policy).getWipeCalledTimes() == 1;
        });

        // back in the personal profile: the check 5 s after provisioning finds the name
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("490154203237518", PreferenceHelper.getString(app, "IMEI 1", ""));
        Button next = activity.findViewById(R.id.setup_profile_button);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        Intent pinPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinPageActivity.class.getName(), pinPage.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, pinPage.getFlags());
    }

    @Test
    public void deviceReportListsModelSerialAndBothImeis() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setImei(0, "490154203237518");
        shadowOf(telephony).setImei(1, "356938035643809");
        ShadowBuild.setSerial("SER12345");
        ShadowBuild.setModel("Model X");
        ProfileOwnerMainActivity activity = Robolectric.buildActivity(ProfileOwnerMainActivity.class).setup().get();
        String report = DeviceInfoProvider.INSTANCE.getDeviceInformation(app, activity);
        assertTrue(report, report.contains("Model = Model X\n") && report.contains("Serial  = SER12345\n"));
        assertTrue(report, report.contains("Imei 1 = 490154203237518\nImei 2 = 356938035643809\n"));
    }
}
