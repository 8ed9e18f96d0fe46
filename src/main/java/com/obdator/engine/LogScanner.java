/*
 * Runs on its own thread, reading filtered logcat output and acting on system log lines. run
 * starts a logcat process, skips the backlog up to a newly logged random marker, then passes each
 * later line to processLine until the stream ends or stop is called. Each line is checked for
 * activity starts, which go to ProtectionNotifier. When active protection is on and the device
 * model matches, it is also checked for opened URLs, which go to UrlCheckLauncher. When device
 * administration is enabled, a refused removal of this package notifies ScanListenerHolder.
 */
package com.obdator.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obdator.engine.common.EnginePrefs;
import garteto.webfilter.UrlCheckLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

class LogScanner implements Runnable {

    /**
     * Volatile because stop() writes it from another thread while run() reads it between lines.
     */
    private volatile boolean stopRequested = false;
    private Context context;
    private Handler handler;

    public LogScanner(Context context, Handler handler) {
	this.context = context;
	this.handler = handler;
    }

    /**
     * Returns the text after the first occurrence of sequence, e.g. ("x cmp=com.a/.B", "cmp=")
     * gives "com.a/.B". If sequence is absent, indexOf gives -1 and the result starts at index
     * sequence.length() - 1 instead.
     */
    private static String substringAfter(String input, String sequence) {
	int index = input.indexOf(sequence);
	return input.substring(index + sequence.length());
    }

    /**
     * Skips logcat output up to the marker line written by
     * {@link #createMarker()}; the line read after the marker is skipped too.
     *
     * @param reader
     *            data stream to read lines from
     * @throws IOException
     *             stream failure
     */
    private void waitForMarker(BufferedReader reader) throws IOException {
	String marker = createMarker();
	boolean waiting = true;
	while (true) {
	    String line = reader.readLine();
	    // The waiting flag is tested only after the next readLine, so one more line must arrive
	    // after the marker before this returns; the marker that stop() logs can supply that line.
	    if (line == null || stopRequested || !waiting) {
		return;
	    }
	    if (line.contains(marker)) {
		waiting = false;
	    }
	}
    }

    /**
     * Activity tracking runs for every line. A URL line that is handled returns early and skips
     * the device-admin check. A malformed URL line makes the substring calls in handleUrlLine
     * throw StringIndexOutOfBoundsException, which is logged here, and the admin check still runs.
     */
    private void processLine(String line) {
	handleActivityLine(context, line);
	boolean active = ActiveProtection.isActive(context);
	boolean adminEnabled = EnginePrefs.getBoolean(context, "PREF_DEVICE_ADMINISTRATION_ENABLED");
	if (active) {
	    try {
		initProtection();
		if (isAmazonKindleFire() && handleUrlLine(line))
		    return;
	    } catch (StringIndexOutOfBoundsException e) {
		AppLogger.warn("Unexpected format for string in log: "+line, e);
	    }
	}
	if (adminEnabled)
	    checkDeviceAdminWarning(line);
    }

    private void checkDeviceAdminWarning(String line) {
	String packageName = context.getPackageName();
	// Matches the message refusing to remove this app's own package because it has an active
	// device admin.
	if (line.contains("Not removing package "+packageName+": has active device admin")) {
	    ScanListenerHolder.notifyListener();
	}
    }

    public static boolean isAmazonKindleFire() {
	return (Build.MANUFACTURER.equalsIgnoreCase("Amazon") && (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL.equalsIgnoreCase("KFTT")));
    }

    /**
     * The random number makes each marker different, so waitForMarker matches only the line it has
     * just logged and not an older marker still in the log buffer.
     */
    private String createMarker() {
	String marker = String.format("WSM:-:*%d", new Random().nextInt());
	Log.i("WebrootSecurityMarker", marker);
	return marker;
    }

    private boolean handleUrlLine(String line) {
	// Returns false without checking URLs for any line that contains this process id as a decimal
	// string, such as lines this process logged itself.
	if (line.contains(((Integer) android.os.Process.myPid()).toString()))
	    return false;
	if (line.contains("Intent {") && line.contains("android.intent.action.VIEW") && line.contains("dat=http")) {
	    String part1 = line.substring(line.indexOf("dat=") + 4);
	    String url = part1.substring(0, part1.indexOf(" "));
	    AppLogger.debug("Checking url: " + url);
	    reportUrl(url);
	    return true;
	} else if (line.contains("android.intent.action.SEARCH") && line.contains("S.query=") && !line.contains("component=com.android.vending")) {
	    // The query follows "S.query=" (8 characters) and ends at ";S.user". A query containing a
	    // space returns true without being reported.
	    String part1 = line.substring(line.indexOf("S.query=") + 8);
	    String url = part1.substring(0, part1.indexOf(";S.user"));
	    if (url.contains(" "))
		return true;
	    // A query that starts with http loses everything through the percent-encoded "://" (9
	    // characters), so "http%3A%2F%2Fa.b%2Fc" becomes "a.b%2Fc", which is decoded to "a.b/c"
	    // before reporting.
	    if (url.indexOf("http") == 0)
		url = url.substring(url.indexOf("%3A%2F%2F") + 9);
	    AppLogger.debug("Checking url: " + url);
	    reportUrl(Uri.decode(url));
	    return true;
	} else if (line.contains("guessURL before queueRequest:")) {
	    // 14 here and 19 below are the lengths of the matched prefixes including their trailing
	    // space, so the URL is the rest of the line.
	    String url = line.substring(line.indexOf("queueRequest: ") + 14);
	    AppLogger.debug("Checking url: " + url);
	    reportUrl(url);
	    return true;
	} else if (line.contains("Page Started Url =")) {
	    String url = line.substring(line.indexOf("Page Started Url = ") + 19);
	    AppLogger.debug("Checking url: " + url);
	    reportUrl(url);
	    return true;
	}
	return false;
    }

    /**
     * Returns the package part of a component or process name, or null when no pattern matches.
     * "Starting: Intent { cmp=com.x/.Main }" gives "com.x". "Start proc com.x:remote for ..." is
     * cut at the first space and then at the colon, also giving "com.x". The "Displayed activity "
     * test must come before "Displayed ", which would also match it.
     */
    private String extractComponent(String line) {
	String result = null;
	if (line.contains("Starting activity: Intent {")) {
	    result = substringAfter(line, "cmp=");
	    if (result.indexOf("/") > 0)
		result = result.substring(0, result.indexOf("/"));
	} else if (line.contains("Starting: Intent {")) {
	    result = substringAfter(line, "cmp=");
	    if (result.indexOf("/") > 0)
		result = result.substring(0, result.indexOf("/"));
	} else if (line.contains("Start proc ")) {
	    result = substringAfter(line, "Start proc ");
	    if (result.indexOf(" ") > 0) {
		result = result.substring(0, result.indexOf(" "));
		if (result.indexOf(":") > 0)
		    result = result.substring(0, result.indexOf(":"));
	    }
	    // The literal text app.processName is discarded rather than passed on as a package.
	    if (result.equals("app.processName")) {
		result = null;
	    }

	} else if (line.contains("Displayed activity ")) {
	    result = substringAfter(line, "Displayed activity ");
	    if (result.indexOf("/") > 0)
		result = result.substring(0, result.indexOf("/"));
	} else if (line.contains("Displayed ")) {
	    result = substringAfter(line, "Displayed ");
	    if (result.indexOf("/") > 0)
		result = result.substring(0, result.indexOf("/"));
	    if (result.contains("shortComponentName:")) { // No need to report this!
		result = null;
	    }
	}
	return result;
    }

    /**
     * Only ActivityManager lines count. When no component can be extracted but the line contains
     * START, the controller is still checked, with a null component.
     */
    private void handleActivityLine(Context context, String line) {
	if (line.contains("ActivityManager")) {
	    String component = extractComponent(line);
	    if (component != null) {
		ProtectionNotifier.checkController(context, component);
	    } else {
		if (line.contains("START")) {
		    ProtectionNotifier.checkController(context, null);
		}
	    }
	}
    }

    private void initProtection() {
	SettingsMonitor.checkSettingsScreen(context);
    }

    private void reportUrl(String url) {
	UrlCheckLauncher.startUrlCheck(context, handler, url);
    }

    /**
     * Synchronized. After the flag is set, the logged marker gives a reader blocked in readLine a
     * new line, so run sees the flag and leaves its loop.
     */
    synchronized public void stop() {
	stopRequested = true;
	createMarker();
    }

    @Override
    public void run() {
	AppLogger.debug("ENTER: log scanner");
	Process process = null;
	BufferedReader reader = null;
	try {
	    // The filter keeps only the listed tags at the given priorities and silences the rest with
	    // *:S. The marker tag must stay listed, or waitForMarker never sees its marker.
	    process = Runtime.getRuntime()
		    .exec(new String[] { "logcat",
			    "Controller:V ActivityManager:I SearchDialog:I webkit:V WebrootSecurityMarker:I PackageManager:W *:S" });
	    reader = new BufferedReader(new InputStreamReader(process
		    .getInputStream()), 8192);
	    String line;
	    // Skipping up to the marker drops log lines buffered before this scanner started, so only
	    // new events are processed.
	    waitForMarker(reader);
	    AppLogger.debug("Log scanner starting main loop...");
	    while ((line = reader.readLine()) != null && !stopRequested) {
		processLine(line);
	    }
	    AppLogger.debug("Log scanner leaving main loop");
	} catch (IOException e) {
	    AppLogger.warn("Failed to execute Log scanner", e);
	} finally {
	    // safely close the reader
	    try {
		AppLogger.debug("Log scanner closing reader");
		if (reader != null) {
		    reader.close();
		}
		AppLogger.debug("Log scanner closed reader");
	    } catch (Exception e) {
		// do nothing
	    }
	    // safely kill logcat
	    try {
		// The logcat child is destroyed even when reading failed, because process is assigned
		// before the reader is created.
		AppLogger.debug("Kill logcat");
		if (process != null) {
		    process.destroy();
		}
	    } catch (Exception e) {
		// do nothing
	    }
	}
	AppLogger.debug("EXIT: log scanner");
    }

}
