/*
 * Gathers app crash and ANR records from the system dropbox and usage statistics through root
 * shell commands, then reports activity for each installed app to a SOAP service. onHandleIntent
 * first creates the two record lists. collectDump then runs each command and passes its lines to
 * parseDumpOutput, which turns matching rows into one CrashRecord per package with a row count.
 * uploadReport walks the installed apps, looks each one up in those lists by package name, and
 * builds one JSON object per app through buildAppJson. It then posts the whole array together with
 * device details. The lists are instance state, filled during one intent and read only at its end.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import garteto.modules.DiagnosticLog;
import garteto.snapshot.ProcessEntry;
import garteto.snapshot.ProcessStatsCollector;
import garteto.soap.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashAnrAppService extends IntentService {
    /**
     * One package's tally from a single dump. Equality goes by package name, so List.contains and
     * the set de-duplication in parseDumpOutput treat records for the same package as one.
     */
    public class CrashRecord {
        public int crashCount = 0;
        public String packageName = null;
        public String applicationName;
        public int crashType;
        public String appType;

        public CrashRecord() {

        }

        public CrashRecord(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CrashRecord) {
                CrashRecord otherApp = ((CrashRecord) obj);
                // Both names are trimmed and compared ignoring case, so " Com.Foo" equals
                // "com.foo".
                if (packageName.trim().equalsIgnoreCase(otherApp.packageName.trim()))
                    return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }

        public void incrementCount() {
            this.crashCount++;
        }

        @Override
        public String toString() {
            final StringBuffer sb =
                    new StringBuffer("ApplicationInfo{");
            sb.append("numberOfCrash=").append(crashCount);
            sb.append(", packageName='").append(packageName).append('\'');
            sb.append(", applicationName='").append(applicationName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Gson serializes this holder in buildAppJson into an object carrying the count for one
     * activity category.
     */
    public class AppProp {

        public int count = 0;

    }

    public static final String systemCrashKey = "system_crash";
    public static final String userCrashKey = "user_crash";
    public static final String systemAnrKey = "system_anr";
    public static final String userAnrKey = "user_anr";
    public static final String systemCrashDumpCommand = "dumpsys dropbox system_app_crash --print";
    public static final String userCrashDumpCommand = "dumpsys dropbox data_app_crash --print";
    public static final String systemAnrDumpCommand = "dumpsys dropbox system_app_anr --print";
    public static final String userAnrDumpCommand = "dumpsys dropbox data_app_anr --print";
    public static final String usageStatsCommand = "dumpsys usagestats";

    /**
     * These codes go into CrashRecord.crashType. collectDump tags ANR rows as frozen, crash rows
     * as crashed and usage-stats rows as unused; uploadReport matches only on the first two.
     */
    public static final int frozenTypeCode = 17;
    public static final int crashedTypeCode = 34;
    public static final int unusedTypeCode = 51;

    private static final String userTypeCode = "U";
    private static final String systemTypeCode = "S";

    private static final String unusedLabel = "unused";

    public List<CrashRecord> crashAnrRecords = null;
    /**
     * Packages named in the usage-stats dump; uploadReport treats a package missing from this list
     * as unused.
     */
    private ArrayList<CrashRecord> unusedRecords;

    public CrashAnrAppService() {
        super("CrashAnrAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DiagnosticLog.logDebug(getClass(), "AAAAAAAAAA Started");
        // Both lists must exist before the collectDump calls, which append into them. They are
        // recreated on every intent, so counts from an earlier run are not carried over.
        crashAnrRecords = new ArrayList<CrashRecord>();
        unusedRecords = new ArrayList<CrashRecord>();
        collectDump(systemAnrKey, systemAnrDumpCommand);
        collectDump(systemCrashKey, systemCrashDumpCommand);
        collectDump(userAnrKey, userAnrDumpCommand);
        collectDump(userCrashKey, userCrashDumpCommand);
        collectDump(unusedLabel, usageStatsCommand);
        DiagnosticLog.logDebug(getClass(), "AAAAAAAAAA app Size" + crashAnrRecords.size());
        DiagnosticLog.logDebug(getClass(), "AAAAAAAAAA collected");
        // Runs after all five dumps, so each app's counts are complete before the report is built.
        uploadReport();
    }
    private void uploadReport() {
        AboutPhoneItem aboutPhoneItem = new AboutPhoneItem();
        DiagnosticLog.logDebug(getClass(), "AAAAAAAAAA upload started");
        ProcessStatsCollector processStatsCollector = new ProcessStatsCollector();
        ArrayList<ProcessEntry> processEntries = processStatsCollector.fillMemoryInfo(processStatsCollector.listInstalledApps(getApplication()));
        JSONArray appJsonArray = new JSONArray();
        AppProp frozenprop = null;
        AppProp crashedprop = null;
        AppProp unusedprop = null;
        for (ProcessEntry prent : processEntries) {
            CrashRecord crashRecord = new CrashRecord(prent.getPackageName());
            // While both lists are empty the three props stay null and buildAppJson leaves out
            // app_activity. Once either list has entries, every app gets fresh zero-count props.
            if (crashAnrRecords.size() > 0 || unusedRecords.size() > 0) {
                frozenprop = new AppProp();
                crashedprop = new AppProp();
                unusedprop = new AppProp();
                if (crashAnrRecords.contains(crashRecord)) {
                    // Counts are assigned, not added. If a package has several records of one
                    // type, such as a system and a user ANR record, the one later in list order
                    // decides the count; here that is the user dump, collected after the system
                    // one.
                    for (CrashRecord app : crashAnrRecords) {
                        if (app.equals(crashRecord)) {
                            if (app.crashType == frozenTypeCode)
                                frozenprop.count = app.crashCount;
                            else if (app.crashType == crashedTypeCode)
                                crashedprop.count = app.crashCount;
                        }
                    }
                }
                // A package absent from the usage-stats output gets an unused count of 1; one that
                // is present keeps 0.
                if (!unusedRecords.contains(crashRecord))
                    unusedprop.count = 1;
            }
            JSONObject jsonObject = buildAppJson(prent,frozenprop,crashedprop,unusedprop);
            appJsonArray.put(jsonObject);
        }
        JSONObject finalJosn = new JSONObject();
        try {
            finalJosn.put("appactivity", appJsonArray);
            DiagnosticLog.logDebug(this.getClass(), "AAAAAAAAAA finaljosn"+finalJosn.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SoapClient client = new SoapClient(getApplicationContext());
        Hashtable hash = new Hashtable();
        hash.put("deviceid", aboutPhoneItem.createFallbackDeviceIdItem(getApplicationContext()).getInformation());
        hash.put("model", Build.MODEL);
        hash.put("make", Build.MANUFACTURER);
        String version = Build.VERSION.RELEASE;
        // Reduces the release string to major.minor plus ".X": "9" becomes "9.X" and "8.1.0"
        // becomes "8.1.X".
        if (version.length() <= 2) {
            hash.put("version", version + ".X");
        } else {
            hash.put("version", version.substring(0, 3).trim() + ".X");
        }

        hash.put("platform", "Android");
        hash.put("pin", ((MobileDiagnosticApplication) getApplication()).getSettingValue("pin"));
        hash.put("apikey",
                PreferenceHelper.getString(getApplicationContext(), "api_key",
                        "API_KEY_PLACEHOLDER"));
        hash.put("requestfrom", "SC");
        hash.put("datastring", finalJosn.toString());
        String url=client.getServiceUrl(getApplicationContext());
        // The SOAP call goes to the service URL with the wsdl and php names appended. Its result
        // is only logged, and a null result is ignored.
        JsonWrapper val = client.callSoap(url +"getDeviceapps_details_info.wsdl", "getCatalogEntry", url +"getDeviceapps_details_data.php", hash);
        if(val!=null)
            DiagnosticLog.logDebug(this.getClass(), "AAAAAAAAAA response"+val.toString());
    }

    /**
     * Builds the per-app object from the ProcessEntry fields. The app_activity block is added only
     * when at least one prop is non-null, and each prop becomes a nested JSONObject by parsing its
     * Gson JSON text.
     */
    private JSONObject buildAppJson(ProcessEntry prent, AppProp frozenprop, AppProp crashedprop, AppProp unusedprop) {
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        try {
            jsonObject.put("appname", prent.getName());
            jsonObject.put("packagename", prent.getPackageName());
            // Converts kilobytes to whole megabytes with rounding: 1536 KB gives 1.5, which rounds
            // to 2.
            jsonObject.put("ram", Math.round(((float) prent.getMemoryKb()) / 1024f));
            jsonObject.put("apptype", prent.isSystemApp ? systemTypeCode : userTypeCode);
            jsonObject.put("currentstatus", "" + prent.getStatus());
            if (frozenprop != null || crashedprop != null || unusedprop != null) {
                JSONObject proajsobj = new JSONObject();
                proajsobj.put("frozen", new JSONObject(gson.toJson(frozenprop)));
                proajsobj.put("crashed", new JSONObject(gson.toJson(crashedprop)));
                proajsobj.put("unused", new JSONObject(gson.toJson(unusedprop)));
                jsonObject.put("app_activity", proajsobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Runs the command and routes its parsed records by key. The four dropbox keys go into
     * crashAnrRecords with the ANR or crash code and the S or U type. The usage-stats output goes
     * into unusedRecords, tagged as user type. An unknown key runs the command but keeps nothing.
     */
    private void collectDump(String key, String command) {
        List<String> output = runShellCommand(command);
        switch (key) {
            case userAnrKey:
                crashAnrRecords.addAll(parseDumpOutput(output, userTypeCode, frozenTypeCode));
                break;
            case systemAnrKey:
                crashAnrRecords.addAll(parseDumpOutput(output, systemTypeCode, frozenTypeCode));
                break;
            case userCrashKey:
                crashAnrRecords.addAll(parseDumpOutput(output, userTypeCode, crashedTypeCode));
                break;
            case systemCrashKey:
                crashAnrRecords.addAll(parseDumpOutput(output, systemTypeCode, crashedTypeCode));
                break;
            case unusedLabel:
                unusedRecords.addAll(parseDumpOutput(output, userTypeCode, unusedTypeCode));
                break;
            default:
                break;
        }

    }

    /**
     * Only rows containing "Package" or "times," are parsed; all other lines of the dump are
     * ignored. The returned set holds one record per package, whose crashCount is the number of
     * matching rows that named it.
     */
    private Set<CrashRecord> parseDumpOutput(List<String> output, String appType, int crashType) {

        Set<CrashRecord> applicationInfoSet = new HashSet<CrashRecord>();
        for (String row : output) {
            if (row.trim().contains("Package") || row.trim().contains("times,")) {
                String[] items = row.trim().split("\\s+");
                String name = null;
                // "times," rows carry the package name as the first token, ending in ':'
                if (row.contains("times,") && items.length > 2 && items[0].length() > 3) {
                    name = items[0].trim();
                    // A first token without a trailing ':' gives an empty name: "com.foo:" yields
                    // "com.foo", but "com.foo" yields "".
                    if (name.length() > 0 && name.charAt(name.length() - 1) == ':')
                        name = name.substring(0, name.length() - 1);
                    else
                        name = "";
                } else {
                    // A "Package" row takes its name from the second whitespace token. A matching
                    // single-token row has no name and is skipped.
                    if (items.length < 2)
                        continue;
                    name = items[1].trim();
                }
                CrashRecord crashRecord = new CrashRecord();
                crashRecord.appType = appType;
                crashRecord.crashType = crashType;
                try {
                    crashRecord.packageName = name;
                    String label = getAppLabel(name);
                    // A package that PackageManager cannot find is dropped: the thrown exception
                    // is caught below, and the row adds nothing.
                    if (label == null) {
                        throw new Exception("Application has already been removed:" + name);
                    } else {
                        crashRecord.applicationName = label;
                        crashRecord.crashCount = 1;
                    }
                    // Carries the count from an equal record already in the set and adds one, then
                    // replaces that record. Three rows for com.foo leave one record with
                    // crashCount 3.
                    for (CrashRecord old : applicationInfoSet) {
                        if (old.equals(crashRecord)) {
                            crashRecord.crashCount = old.crashCount;
                            crashRecord.incrementCount();
                        }
                    }
                    // The remove must come before the add, because HashSet.add keeps the existing
                    // element when an equal one is present and would drop the new count.
                    applicationInfoSet.remove(crashRecord);
                    applicationInfoSet.add(crashRecord);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return applicationInfoSet;
    }

    /**
     * Returns null when the package lookup throws, which parseDumpOutput reads as a removed
     * package. Otherwise it returns the label PackageManager reports, or "(unknown)" if no
     * ApplicationInfo came back.
     */
    private String getAppLabel(String pname) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = packageManager.getApplicationInfo(pname, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String appLabel = String.valueOf(ai != null ? packageManager.getApplicationLabel(ai) : "(unknown)");

        return appLabel;
    }

    /**
     * Runs the command through libsuperuser's root shell, so the dumps need superuser access. When
     * the shell returns null, an empty list is returned and every parse yields no records.
     */
    public List<String> runShellCommand(String command) {
        List<String> aLog = eu.chainfire.libsuperuser.Shell.SU.run(command);
        if (aLog == null) {
            // the command could not be run
            aLog = new ArrayList<String>();
        }
        return aLog;
    }
}
