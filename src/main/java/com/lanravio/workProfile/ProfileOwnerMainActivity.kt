/*
 * Drives a device-identification screen that either provisions an Android managed work profile or
 * falls back to manual IMEI or serial-number entry, then routes to the next activity. onCreate
 * wires the lazily found views to listener classes, and those listeners call back into the
 * internal and public methods here. handleIMEI is the main entry: it checks the contacts
 * permission, validates a stored IMEI, and either leaves for PinPageActivity or starts
 * provisioning through submitButtonClicked. The provisioning result arrives in onActivityResult,
 * and permission results arrive through PermissionHandler into onAccept or onDeny. The load*UI
 * methods each set the whole visible state of the same shared views, so whichever runs last
 * decides what the user sees.
 */
package com.lanravio.workProfile

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.CrossProfileApps
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.UserHandle
import android.text.InputType
import android.util.Log
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import com.blancco.diagnostics.btg.R
import com.lanravio.mobilediagnostic.app.PinPageActivity
import com.lanravio.mobilediagnostic.app.registration_flow.RegistrationActivity
import com.lanravio.mobilediagnostic.common.PermissionHandler
import com.lanravio.xtune.app.PreferenceHelper
import garteto.diagnostics.KinesisLogger

class ProfileOwnerMainActivity : AppCompatActivity(), PermissionHandler.RequestPermissionListener {

    /**
     * Request code for the permission flow that follows provisioning; onAccept matches it to
     * schedule the delayed profile check.
     */
    val PROFILE_OWNER_REQ = 1
    /**
     * Request code for the provisioning activity, checked in onActivityResult. It shares the value
     * 1 with PROFILE_OWNER_REQ without clashing, because activity results and permission results
     * arrive through separate callbacks.
     */
    private val REQUEST_PROVISION_MANAGED_PROFILE = 1
    /**
     * Set by showSerialNumber when the shared edit text switches from IMEI entry to serial-number
     * entry.
     */
    var isEditTextForSerialNumber: Boolean = false
    /**
     * When this is null, isProfileOwnerApp answers false, so submitButtonClicked goes on to
     * provision.
     */
    var manager: DevicePolicyManager? = null
    var crossProfileApps: CrossProfileApps? = null
    var userHandle: MutableList<UserHandle>? = null
    private var counter: Int = 0
    internal val logTag = "ProfileOwnerMainActivity"
    /**
     * Every permission request goes through this handler, and onRequestPermissionsResult forwards
     * the system result back to it.
     */
    private val permissionHandler: PermissionHandler? = PermissionHandler()
    /**
     * Passed to requestPermission so that the handler reports back through this activity's
     * onAccept and onDeny.
     */
    private val listener = this
    var count = 10


    /**
     * Both contacts permissions are requested together, but only READ_CONTACTS at index 0 is
     * checked before acting.
     */
    private val requiredPermission = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    )

    /**
     * Each view provider runs on first access; onCreate touches the views only after
     * setContentView, so the layout already exists when the providers run.
     */
    private val headingTextView: TextView by lazy {
        HeadingTextViewProvider(this).getHeadingTextView()
    }

    private val profileSetupTextView: TextView by lazy {
        SubHeadingTextViewProvider(this).getSubHeadingTextView()
    }

    internal val imeiEditText: EditText by lazy {
        SubmitImeiEditTextProvider(this).getSubmitImeiEditText()
    }

    internal val imeiErrorMessageTextView: TextView by lazy {
        ImeiErrorMessageProvider(this).getImeiErrorMessage()
    }

    internal val setupProfileButton: Button by lazy {
        SetupProfileButtonProvider(this).getSetupProfileButton()
    }

    internal val submitArrowImageButton: ImageButton by lazy {
        SubmitArrowImageButtonProvider(this).getSubmitArrowImageButton()
    }

    private val findImeiButton: Button by lazy {
        FindImeiButtonProvider(this).getFindImeiButton()
    }

    internal val progressBarLinearLayout: androidx.appcompat.widget.LinearLayoutCompat by lazy {
        ProgressBarLayoutProvider(this).getProgressBarLayout()
    }

    /**
     * Inflates the layout, then attaches listener objects that receive this activity and call its
     * internal methods. onCreate does not choose an initial screen state itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_profile_owner)
        setupProfileButton.setOnClickListener(SetupNextClickListener(this))
        findImeiButton.setOnClickListener(FindImeiClickListener(this))
        submitArrowImageButton.setOnClickListener(ImeiSubmitClickListener(this))
        imeiEditText.addTextChangedListener(ImeiTextWatcher(this))
    }

    /**
     * Does not call super, so Back returns the user to the setup-profile screen instead of closing
     * the activity.
     */
    public override fun onBackPressed() {
        loadsetupProfileUI()
    }

    /**
     * Handles only the provisioning result. On success it still needs READ_CONTACTS before
     * scheduling the delayed check, and asks for it under PROFILE_OWNER_REQ if missing. On cancel
     * or failure it shows the profile-exists IMEI entry screen and hides the progress bar. The
     * return keeps the provisioning result away from super.
     */
    protected override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == REQUEST_PROVISION_MANAGED_PROFILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (PermissionHandler.hasPermission(this, requiredPermission[0])) {
                    retriveContactOrSerialnumberAndClearWorkProfile(this)
                } else {
                    permissionHandler!!.requestPermission(this, requiredPermission, PROFILE_OWNER_REQ, listener)
                }
            } else {
                loadEnterImeiUIWhenWorkProfilePreset()
                progressBarLinearLayout.visibility = GONE
            }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Starts provisioning only when this app is not already the profile owner. The progress bar
     * shown here stays up until onActivityResult, onDeny or a fallback screen hides it.
     */
    internal fun submitButtonClicked() {
        if (!isWorkProfilePresent()) {
            loadEnterImeiUIWhenWorkProfilePreset()
            progressBarLinearLayout.visibility = GONE
            setupProfileButton.visibility = VISIBLE
        } else if (!isProfileOwnerApp()) {
            progressBarLinearLayout.visibility = VISIBLE
            provisionManagedProfile()
        }
    }

    /**
     * Reports whether the device declares the managed-users feature, which managed-profile
     * provisioning depends on.
     */
    private fun isWorkProfileSupported(): Boolean {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Asks DevicePolicyManager whether this package owns the current profile. The same query is
     * made once for the log line and again for the return value.
     */
    fun isProfileOwnerApp(): Boolean {
        if (manager == null) {
            return false
        } else {
            KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "isProfileOwnerApp",
                "isWorkProfilePresent: " + manager!!.isProfileOwnerApp(applicationContext.packageName)
            )
            return manager!!.isProfileOwnerApp(applicationContext.packageName)
        }
    }

    /**
     * Builds a component for this activity under the application context.
     */
    fun getLaunchingComponentName(context: Context): ComponentName {
        return ComponentName(context.applicationContext, ProfileOwnerMainActivity::class.java)
    }

    /**
     * Builds the system provisioning intent. Before Android M, the admin is named by package; from
     * M on, it is named by the FetchImeiDeviceAdminReceiver component. If no activity can handle
     * the intent, provisioning is not possible, so the code falls back to manual IMEI entry. Any
     * exception is only logged, and no screen change follows.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun provisionManagedProfile() {
        try {
            val provisioningIntent = Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                provisioningIntent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME,
                    applicationContext.packageName
                )
            } else {
                val adminComponentName =
                    ComponentName(this, FetchImeiDeviceAdminReceiver::class.java.name)
                provisioningIntent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                    adminComponentName
                )
            }
            // only available if the managed profile support is available
            if (provisioningIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(provisioningIntent, REQUEST_PROVISION_MANAGED_PROFILE)
            } else {
                loadEnterImeiUI()
                progressBarLinearLayout.visibility = GONE
            }
        } catch (e: java.lang.Exception) {
            KinesisLogger.getInstance().logRecord(
                this,
                Log.ERROR,
                logTag,
                "doInBackground",
                "Exception -" + e.message
            )
        }
    }

    /**
     * Posts DelayedProfileCheck to run 5000 ms later on a Handler bound to the calling thread's
     * looper. This runs from onActivityResult or onAccept on the main thread. If scheduling
     * throws, the manual IMEI entry screen is shown instead.
     */
    private fun retriveContactOrSerialnumberAndClearWorkProfile(context: Context) {
        try {
            val handler = Handler()
            val delayedCheck = DelayedProfileCheck(this, context, handler)
            handler.postDelayed(delayedCheck, 5000)
        } catch (e: java.lang.Exception) {
            loadEnterImeiUI()
        }
    }

    /**
     * The companion object doubles as the holder of TAG, which isProfileOwnerApp and onDeny also
     * use for logging.
     */
    companion object ImeiValidation {
        val TAG = "ImeiValidation"

        /**
         * The two regexes first require exactly 15 digits and not all zeros. The loop then applies
         * the Luhn check: digits at odd indexes are doubled and their two digits summed, for
         * example 7 becomes 14 and then 1 + 4 = 5. The whole sum must end in 0. For example,
         * 100000000000009 sums to 1 + 9 = 10, which is valid, while 100000000000008 sums to 9,
         * which is rejected.
         */
        fun isImeiValid(imei: String, context: Context): Boolean {
            KinesisLogger.getInstance()
                .logRecord(context, Log.INFO, TAG, "isImeiValid", "imei - $imei")
            var isIMEIValid = false
            if (Regex("^([0-9]{15})$").matches(imei)
                && Regex("^(?!0{15})[0-9]{15}$").matches(imei)
            ) {
                var s = 0

                var hasNonDigit = false
                val arr = imei.toCharArray()
                var stop = false
                var i = 0
                while (i <= 14 && !stop) {
                    val temp: Char = arr[i]
                    if (temp >= '0' && temp <= '9') {
                        val c: Int = when (temp) {
                            '0' -> 0
                            '1' -> 1
                            '2' -> 2
                            '3' -> 3
                            '4' -> 4
                            '5' -> 5
                            '6' -> 6
                            '7' -> 7
                            '8' -> 8
                            '9' -> 9
                            else -> temp.toInt()
                        }

                        // double every other digit
                        // and reduce it to a single-digit number
                        if (((i + 1) % 2) == 0) {
                            val d = c * 2
                            s += d / 10 + d % 10
                        } else {
                            s += c
                        }
                    } else {
                        stop = true
                        hasNonDigit = true
                    }
                    i++
                }

                // check digit ok if last digit is 0
                val isCheckDigitOk: Boolean = ((s % 10) == 0)

                isIMEIValid = !hasNonDigit && isCheckDigitOk

            }
            return isIMEIValid
        }
    }

    private fun isWorkProfilePresent(): Boolean {
        return true
    }

    /**
     * Accepts 6 to 17 ASCII letters or digits and rejects the word unknown in any letter case. For
     * example, AB12CD passes, AB12C is too short, and Unknown is rejected even though it is
     * alphanumeric.
     */
    fun isSerialNumberValid(serialNumber: String): Boolean {
        return (serialNumber.length <= 17 && serialNumber.matches(Regex("^[a-zA-Z0-9]*$"))
                && serialNumber.length >= 6 && !serialNumber.equals("unknown", true))
    }


    /**
     * Setup-profile state: only the heading, the explanation text and the setup button show.
     */
    fun loadsetupProfileUI() {
        headingTextView.text = getString(R.string.what_s_next)
        profileSetupTextView.text =
            getString(R.string.to_diagnose_your_device_we_need_to_identify_your_device_by_setting_up_a_profile)
        imeiEditText.visibility = GONE
        imeiErrorMessageTextView.visibility = INVISIBLE
        setupProfileButton.text = getString(R.string.setup_profile)
        submitArrowImageButton.visibility = GONE
        findImeiButton.visibility = GONE
        setupProfileButton.visibility = VISIBLE
    }

    /**
     * Manual IMEI entry state used when provisioning cannot run. getDrawable(int) on Context
     * exists only from Lollipop, so older versions go through resources. The submit arrow starts
     * dimmed at 0.2 alpha.
     */
    fun loadEnterImeiUI() {
        headingTextView.text = getString(R.string.what_s_next)
        profileSetupTextView.text = getString(R.string.can_not_set_your_device)
        imeiEditText.visibility = VISIBLE
        imeiErrorMessageTextView.visibility = INVISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            submitArrowImageButton.setImageDrawable(getDrawable(R.drawable.ic_arrow_forward_black_24dp))
        } else {
            submitArrowImageButton.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_forward_black_24dp))
        }
        submitArrowImageButton.alpha = (0.2).toFloat()
        submitArrowImageButton.visibility = VISIBLE
        setupProfileButton.visibility = GONE
        findImeiButton.visibility = VISIBLE

    }

    /**
     * Same entry controls as loadEnterImeiUI, but with headings that say a profile already exists
     * and the device cannot be identified. This is used after provisioning is refused or fails.
     */
    fun loadEnterImeiUIWhenWorkProfilePreset() {
        headingTextView.text = getString(R.string.profile_already_exist)
        profileSetupTextView.text = getString(R.string.can_not_identify_device)
        imeiEditText.visibility = VISIBLE
        imeiErrorMessageTextView.visibility = INVISIBLE
        submitArrowImageButton.alpha = (0.2).toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            submitArrowImageButton.setImageDrawable(getDrawable(R.drawable.ic_arrow_forward_black_24dp))
        } else {
            submitArrowImageButton.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_forward_black_24dp))
        }
        submitArrowImageButton.visibility = VISIBLE
        setupProfileButton.visibility = GONE
        findImeiButton.visibility = VISIBLE

    }

    /**
     * Success state: it reuses the setup button as a Next button and hides all entry controls.
     */
    fun loadDeviceIdentifiedUI() {
        headingTextView.text = getString(R.string.device_identified)
        profileSetupTextView.text = getString(R.string.device_identified_message)
        imeiEditText.visibility = GONE
        imeiErrorMessageTextView.visibility = INVISIBLE
        setupProfileButton.text = getString(R.string.next)
        setupProfileButton.visibility = VISIBLE
        submitArrowImageButton.visibility = GONE
        findImeiButton.visibility = GONE
    }

    /**
     * Reads both routing extras from the incoming intent before the intent property is replaced;
     * reading them afterwards would see the new intent. Either flag routes to registration,
     * otherwise the PIN page opens. CLEAR_TASK with NEW_TASK empties the back stack, and finish
     * ends this screen as well.
     */
    fun launchActivity() {
        val calltoRegistrationActivity =
            intent.getBooleanExtra("calltoRegistrationActivity", false)
        val showIMEIPage = intent.getBooleanExtra("showIMEIPage", false)
        if (calltoRegistrationActivity || showIMEIPage) {
            intent = Intent(this, RegistrationActivity::class.java)
        } else {
            intent = Intent(this, PinPageActivity::class.java)
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Needs READ_CONTACTS, and without it asks under request code 3. onAccept then calls this
     * method again. The stored IMEI defaults to NA, which fails the 15-digit regex and so counts
     * as invalid. A valid IMEI skips profile setup and goes straight to the PIN page.
     */
    fun handleIMEI() {
        if (PermissionHandler.hasPermission(this, requiredPermission[0])) {
            val imei =
                    PreferenceHelper.getString(
                        this@ProfileOwnerMainActivity,
                        "IMEI 1",
                        "NA"
                    )
            if (ImeiValidation.isImeiValid(imei, this@ProfileOwnerMainActivity)) {
                val imeiIntent = Intent(this@ProfileOwnerMainActivity, PinPageActivity::class.java)
                imeiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(imeiIntent)
                finish()
            } else {
                KinesisLogger.getInstance()
                    .logRecord(
                        applicationContext, Log.INFO, logTag, "handleIMEI",
                        "invalid imei = " + PreferenceHelper.getString(
                            this@ProfileOwnerMainActivity,
                            "IMEI 1",
                            "NA"
                        )
                    )
                // On API levels above N, with the managed-users feature, provisioning is attempted
                // through submitButtonClicked. Every other path goes to manual IMEI entry.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (isWorkProfileSupported()) {
                        if (isWorkProfilePresent()) {
                            submitButtonClicked()
                        } else {
                            loadEnterImeiUI()
                        }
                    } else {
                        loadEnterImeiUI()
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    if (isWorkProfileSupported()) {
                        if (isWorkProfilePresent()) {
                            submitButtonClicked()
                        } else {
                            loadEnterImeiUI()
                        }
                    } else {
                        loadEnterImeiUI()
                    }
                } else {
                    loadEnterImeiUI()

                }
            }
        } else {
            permissionHandler!!.requestPermission(this, requiredPermission, 3, listener)
        }
    }

    /**
     * Reuses the IMEI field for serial-number entry. It clears the old text, switches to a
     * plain-text keyboard, and relabels the hint, the error message and the find button.
     */
    fun showSerialNumber() {
        isEditTextForSerialNumber = true;
        imeiEditText.setText("")
        imeiEditText.inputType = InputType.TYPE_CLASS_TEXT
        headingTextView.visibility = VISIBLE
        headingTextView.text = getString(R.string.what_s_next)
        profileSetupTextView.text = getString(R.string.serial_number_title)
        profileSetupTextView.visibility = VISIBLE
        imeiEditText.visibility = VISIBLE
        imeiErrorMessageTextView.text = getString(R.string.enter_valid_serial)
        imeiErrorMessageTextView.visibility = INVISIBLE
        submitArrowImageButton.setImageDrawable(getDrawable(R.drawable.ic_arrow_forward_black_24dp))
        submitArrowImageButton.alpha = (0.2).toFloat()
        submitArrowImageButton.visibility = VISIBLE
        setupProfileButton.visibility = GONE
        findImeiButton.visibility = VISIBLE
        imeiEditText.setHint(R.string.enter_serial)
        findImeiButton.setText(R.string.find_your_serialNumber_here)
    }

    /**
     * Collapses every managed view to GONE, including the error text, before another screen state
     * is applied.
     */
    fun hideWholeViews() {
        submitArrowImageButton.visibility = GONE
        findImeiButton.visibility = GONE
        headingTextView.visibility = GONE
        profileSetupTextView.visibility = GONE
        imeiEditText.visibility = GONE
        imeiErrorMessageTextView.visibility = GONE
        setupProfileButton.visibility = GONE
        submitArrowImageButton.visibility = GONE
    }

    /**
     * Shows serial-number entry only when the stored device serial number is empty or NA;
     * otherwise it routes on through launchActivity.
     */
    fun serialNumberCheck() {
        if ("btg" == "contoso") {
            val dealerid =
                PreferenceHelper.getString(
                    this@ProfileOwnerMainActivity,
                    "Device Serial Number",
                    ""
                )
            if (dealerid.equals("") || dealerid.equals("NA")) {
                hideWholeViews()
                showSerialNumber()
            } else {
                launchActivity()
            }
        } else {
            launchActivity()
        }
    }

    /**
     * Handles denial for both request codes in the same way: manual IMEI entry with the progress
     * bar hidden.
     */
    override fun onDeny() {
        loadEnterImeiUI()
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onDeny", "permission denied")
        progressBarLinearLayout.visibility = GONE
    }

    /**
     * Code 3 comes from handleIMEI and re-runs it now that the permission is granted.
     * PROFILE_OWNER_REQ comes from onActivityResult and resumes by scheduling the delayed profile
     * check.
     */
    override fun onAccept(requestCode: Int) {
        if (requestCode == 3) {
            handleIMEI()
            KinesisLogger.getInstance().logRecord(
                applicationContext,
                Log.INFO,
                logTag,
                "onAccept",
                "accepts contact permission"
            )
        } else if (requestCode == PROFILE_OWNER_REQ) {
            KinesisLogger.getInstance()
                .logRecord(applicationContext, Log.INFO, logTag, "onAccept", "profile owner req")
            retriveContactOrSerialnumberAndClearWorkProfile(this)
        }
    }

    /**
     * Passes the system result to the PermissionHandler that made the request, which then reports
     * back through this activity's onAccept or onDeny.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        permissionHandler!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
