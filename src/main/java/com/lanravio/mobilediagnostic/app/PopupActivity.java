/*
 * Shows a yes/no dialog for a remote command carried in the launching intent's "message" extra,
 * and carries out that command only if the user presses OK. The extra is split on "||" into a
 * numeric command id and a JSON payload. Only id 16 is handled, and only when the payload's "auth"
 * equals the client id stored in preferences. Before the dialog, dispatchAction looks up an icon
 * and label from the payload's packages and picks a prompt text for the action. On OK,
 * confirmMessage parses the saved message again, and performAction opens uninstall, store,
 * settings or app-details screens, or writes system display settings.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned only in showPrompt, so a null value means no dialog was ever built; closeActivity
     * and onClick test it before dismissing.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Created from dialogBuilder in showPrompt and dismissed by closeActivity or either button.
     */
    AlertDialog dialog;
    private View popupView;
    private TextView okButton;
    private TextView noButton;
    private TextView popupMessage;
    /**
     * Keeps the raw extra so the OK button can pass the same text to confirmMessage after the user
     * decides.
     */
    private String message;
    ImageView appIcon;
    TextView appLabel;

    /**
     * Filled by loadPackageInfo and read by dispatchAction; a null appName means no package
     * resolved, and then uninstall, update and clearData close without a prompt.
     */
    Drawable appIconDrawable = null;
    String appName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here, so the activity shows only the dialog that handleIntent may open.
        handleIntent();
    }

    /**
     * Any exception from reading or handling the extra is only printed, which leaves the activity
     * open with no dialog.
     */
    void handleIntent() {
        try {
            Intent i = getIntent();
            if (i != null) {
                message = i.getStringExtra("message");
                handleRawMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the icon and label references so they don't outlive the activity.
        appIconDrawable = null;
        appName = null;
        super.onDestroy();
    }

    /**
     * Maps the action string to a command number and then picks the prompt; "uninstall", "update"
     * and "clearData" also need a label from loadPackageInfo.
     */
    void dispatchAction(String action, JSONObject jObj) {
        try {
            // The two actions that don't target an app skip the lookup, so their payload needs no
            // "packages" array; a missing array for the other actions throws here, and the catch
            // leaves no dialog.
            if (!action.equalsIgnoreCase("softwareUpdate") && !action.equalsIgnoreCase("batteryOptimisation")) {
                JSONArray messageArray = jObj.getJSONArray("packages");

                if (messageArray != null) {
                    loadPackageInfo(messageArray);
                }
            }

            // Stays -1 for any action not matched exactly, since a String switch is
            // case-sensitive; for example "Uninstall" resolves packages but then reaches default
            // and closes.
            int command = -1;
            switch (action) {
                case "uninstall":
                    command = 0;
                    break;
                case "update":
                    command = 1;
                    break;
                case "softwareUpdate":
                    command = 2;
                    break;
                case "batteryOptimisation":
                    command = 3;
                    break;
                case "clearData":
                    command = 4;
                    break;
            }

            switch (command) {
                case 0:
                    // Prompts only when a label was resolved and it isn't the fixed excluded
                    // label, compared case-insensitively; otherwise the activity closes without
                    // asking.
                    if (appName != null) {
                        if (!appName.equalsIgnoreCase("Blancco"))
                            showPrompt(getString(R.string.uninstall_msg), appIconDrawable, appName);
                        else
                            closeActivity();
                    } else {
                        closeActivity();
                    }
                    break;
                case 1:
                    if (appName != null) {
                        if (!appName.equalsIgnoreCase("Blancco"))
                            showPrompt(getString(R.string.app_update_msg), appIconDrawable, appName);
                        else
                            closeActivity();
                    } else {
                        closeActivity();
                    }
                    break;
                case 2:
                    // No package was looked up for this action, so the icon and label are normally
                    // still null and showPrompt hides the label.
                    showPrompt(getString(R.string.systems_software_update_msg), appIconDrawable, appName);
                    break;
                case 3:
                    showPrompt(getString(R.string.battery_optimisation_msg), appIconDrawable, appName);
                    break;
                case 4:
                    if (appName != null) {
                        if (!appName.equalsIgnoreCase("Blancco"))
                            showPrompt(getString(R.string.clear_data__msg), appIconDrawable, appName);
                        else
                            closeActivity();
                    } else {
                        closeActivity();
                    }
                    break;
                default:
                    closeActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if one was built, then finishes; the fields are cleared after finish()
     * because finishing doesn't destroy the activity at once.
     */
    void closeActivity() {
        try {
            if (dialogBuilder != null) {
                dialog.dismiss();
            }
            finish();
            appIconDrawable = null;
            appName = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "||" separator is swapped for a plain marker before split(), because split() takes a
     * regex in which "|" is special; for example "16||{...}" yields ["16", "{...}"].
     */
    void handleRawMessage(String rawMessage) {
        if (rawMessage != null) {
            try {
                String dataContainer[] = rawMessage.replace("||", "qqqqqqq").split("qqqqqqq");

                // A non-numeric first part or a missing second part throws, and the catch below
                // ends handling with nothing shown.
                int commandid = Integer.parseInt(dataContainer[0]);
                switch (commandid) {
                    case 16:
                        String receivedMessage = dataContainer[1];
                        JSONObject jObj = new JSONObject(receivedMessage);
                        String auth = jObj.optString("auth").toString();
                        String action = jObj.optString("action").toString();
                        // An empty stored client id blocks every command, even one whose auth is
                        // also empty.
                        String clientId = PreferenceHelper.getString(getApplicationContext(), DiagnosticConstants.clientIdKey, DiagnosticConstants.emptyStringG);

                        if (!clientId.isEmpty() && auth.equals(clientId)) {
                            dispatchAction(action, jObj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the message the same way as handleRawMessage but without the empty-client-id test, so
     * it relies on that earlier check having opened the dialog.
     */
    void confirmMessage(String rawMessage) {
        if (rawMessage != null) {
            try {
                String dataContainer[] = rawMessage.replace("||", "qqqqqqq").split("qqqqqqq");

                int commandid = Integer.parseInt(dataContainer[0]);

                switch (commandid) {

                    case 16:
                        String receivedMessage = dataContainer[1];
                        JSONObject jObj = new JSONObject(receivedMessage);
                        String auth = jObj.optString("auth").toString();
                        String action = jObj.optString("action").toString();

                        String clientId = PreferenceHelper.getString(getApplicationContext(), DiagnosticConstants.clientIdKey, DiagnosticConstants.emptyStringG);
                        if (auth.equals(clientId)) {
                            performAction(action, jObj);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog from the popup layout each time it is called; the icon and label views are
     * filled from the arguments, not the fields.
     */
    void showPrompt(String msg, Drawable appIcon, String appName) {
        try {

            LayoutInflater inflater = getLayoutInflater();
            dialogBuilder = new AlertDialog.Builder(this);
            popupView = inflater.inflate(R.layout.activity_popup, null);

            this.okButton = popupView.findViewById(R.id.ok_button);
            this.appIcon = popupView.findViewById(R.id.appicon);
            this.appLabel = popupView.findViewById(R.id.applabel);
            this.noButton = popupView.findViewById(R.id.no_button);
            this.popupMessage = popupView.findViewById(R.id.popup_msg);

            if (this.appIcon != null)
                this.appIcon.setImageDrawable(appIcon);
            else
                this.appIcon.setVisibility(View.GONE);

            // A null name hides the label row instead of showing empty text.
            if (appName != null)
                this.appLabel.setText(appName);
            else
                this.appLabel.setVisibility(View.GONE);

            this.popupMessage.setText(msg);

            okButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            // A non-cancelable dialog can't be dismissed with back or an outside touch, so only
            // the two buttons handled in onClick end it.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setInverseBackgroundForced(true);
            dialogBuilder.setView(popupView);
            dialog = dialogBuilder.create();

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "batteryOptimisation" reads the "steps" object; every other action, softwareUpdate included,
     * reads the "packages" array and stops in the catch if it is absent.
     */
    void performAction(String action, JSONObject jObj) {
        try {
            JSONArray uninstallPackages = null;
            JSONObject batteryOptimisationSteps = null;

            if (action.equals("batteryOptimisation")) {
                batteryOptimisationSteps = jObj.optJSONObject("steps");
            } else {
                uninstallPackages = jObj.getJSONArray("packages");
            }
            switch (action) {
                case "uninstall":
                    // Starts one system uninstall screen per listed package, skipping the
                    // hard-coded excluded package name.
                    for (int i = 0; i < uninstallPackages.length(); i++) {
                        String appName = uninstallPackages.optString(i);
                        if (!appName.equalsIgnoreCase("com.blancco.diagnostics.myphone"))
                            uninstallPackage(appName);
                    }
                    break;
                case "update":
                    for (int i = 0; i < uninstallPackages.length(); i++) {
                        String appName = uninstallPackages.optString(i);
                        if (!appName.equalsIgnoreCase("com.blancco.diagnostics.myphone"))
                            openStore(appName);
                    }
                    break;
                case "softwareUpdate":
                    // Opens the system update settings screen; this activity is finished by
                    // onClick right after.
                    Intent intent = new Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS);
                    startActivityForResult(intent, 0);
                    break;
                case "batteryOptimisation":

                    String brightness = batteryOptimisationSteps.optString("brightness");
                    String amb_brightness = batteryOptimisationSteps.optString("autoBrightness");
                    String rotation = batteryOptimisationSteps.optString("autoRotation");
                    String sleepTime = batteryOptimisationSteps.optString("sleepTime");

                    // optString returns "" for a missing key, so each step runs only when its key
                    // is present; a non-numeric value throws and skips the remaining steps and
                    // closeActivity.
                    if (!brightness.equalsIgnoreCase(""))
                        setScreenBrightness(Integer.parseInt(brightness));
                    if (!amb_brightness.equalsIgnoreCase(""))
                        setBrightnessMode(Integer.parseInt(amb_brightness));
                    if (!rotation.equalsIgnoreCase("")) {
                        // Only the value 1 turns auto-rotation on; any other number turns it off.
                        if (Integer.parseInt(rotation) == 1)
                            setAutoRotation(getApplicationContext(), true);
                        else
                            setAutoRotation(getApplicationContext(), false);
                    }
                    if (!sleepTime.equalsIgnoreCase(""))
                        setScreenTimeout(Integer.parseInt(sleepTime));

                    // This branch closes the activity itself; the other branches rely on onClick
                    // finishing it afterwards.
                    closeActivity();

                    break;
                case "clearData":

                    for (int i = 0; i < uninstallPackages.length(); i++) {
                        String appName = uninstallPackages.optString(i);
                        if (!appName.equalsIgnoreCase("com.blancco.diagnostics.myphone"))
                            openAppDetails(appName);
                    }
                    break;
                default:
                    closeActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item that isn't excluded overwrites the icon and name, so the last resolvable package
     * is the one shown. A NameNotFoundException ends the loop but keeps the values from earlier
     * items, so if the first item fails, both fields stay null.
     */
    void loadPackageInfo(JSONArray packageList) {
        try {
            for (int i = 0; i < packageList.length(); i++) {
                String item = packageList.optString(i);
                if (!item.equalsIgnoreCase("com.blancco.diagnostics.myphone") && !item.equalsIgnoreCase("softwareversionupdate")) {
                    appIconDrawable = this.getPackageManager().getApplicationIcon(item);
                    final PackageManager pm = getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(item, PackageManager.GET_META_DATA);
                    appName = String.valueOf(pm.getApplicationLabel(ai));
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    void uninstallPackage(String name) {
        // The "package:" URI names the app that ACTION_DELETE should remove.
        Uri packageUri = Uri.parse("package:" + name);
        startUninstallIntent(packageUri);
    }

    private void startUninstallIntent(Uri packageUri) {
        final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        // NEW_TASK lets each uninstall screen run in its own task while this activity finishes.
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(uninstallIntent);
    }


    /**
     * Values outside 1 to 255 are ignored, so 0 never blanks the screen; writing system settings
     * needs write-settings permission, and a refused write is only printed.
     */
    void setScreenBrightness(int value) {
        // Apply the brightness value
        if (value > 0 && value < 256) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SCREEN_OFF_TIMEOUT is in milliseconds, and the payload value is written unchecked.
     */
    void setScreenTimeout(int value) {
        // Apply the timeout value
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes 1 for enabled and 0 for disabled to the accelerometer-rotation setting; failures such
     * as a missing write permission are printed only.
     */
    public static void setAutoRotation(Context context, boolean enabled) {
        try {
            Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    enabled ? 1 : 0
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only 0 (manual) and 1 (automatic), the two modes the brightness-mode setting
     * defines.
     */
    void setBrightnessMode(int value) {
        // Apply the brightness mode
        if (value == 0 || value == 1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * OK runs the action first, so any screens it launches start before this activity finishes; No
     * closes without acting.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.ok_button) {
            confirmMessage(message);
            if (dialogBuilder != null) {
                dialog.dismiss();
            }
            finish();

        } else if (viewId == R.id.no_button) {
            if (dialogBuilder != null) {
                dialog.dismiss();
            }

            finish();
        }
    }

    /**
     * Opens the system app-info screen for the package, where the user can clear its data.
     */
    private void openAppDetails(String packageName) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the store app through the market: scheme first, then falls back to the store web page
     * when no app handles that scheme; other failures are ignored.
     */
    private void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
        }
    }

}
