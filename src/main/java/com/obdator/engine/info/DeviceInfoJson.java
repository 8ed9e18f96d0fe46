package com.obdator.engine.info;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device specific information from the info provider. This class's
 * fields will be populated and the toString() method will allow the object to
 * be converted into a JSON String.
 */
@SuppressWarnings("serial")
public final class DeviceInfoJson extends JSONObject {
	private AccountInfoJson accountInfo;
	private BuildInfoJson buildInfo;
	private OsInfoJson osInfo;
	private TelephonyInfoJson telephonyInfo;

	/**
	 * Initializes an DeviceInfoJson object.
	 * 
	 * @param context
	 *            Android Context
	 */
	public DeviceInfoJson(Context context) {
		accountInfo = new AccountInfoJson();
		buildInfo = new BuildInfoJson();
		osInfo = new OsInfoJson();
		telephonyInfo = new TelephonyInfoJson();
		// Data is loaded once here, so the object is a snapshot and toString does not query again.
		loadAll(context);
	}

	private void loadAll(Context context) {
		queryInto(context, AccountsTable.CONTENT_URI, accountInfo);
		queryInto(context, BuildTable.CONTENT_URI, buildInfo);
		queryInto(context, OsTable.CONTENT_URI, osInfo);
		queryInto(context, TelephonyTable.CONTENT_URI, telephonyInfo);
	}

	private void queryInto(Context context, Uri uri, KeyValueSink sink) {
		// A null projection asks for every column; in the table classes, null makes
		// isColumnRequested true for all of them.
		Cursor cursor = new InfoProvider(context).queryProjection(uri, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Every row goes to the same sink, so for tables with several rows later rows
				// overwrite earlier keys.
				for (int idx = 0; idx < cursor.getColumnCount(); idx++) {
					sink.accept(cursor.getColumnName(idx), cursor.getString(idx));
				}
			}
			cursor.close();
		}
	}

	/**
	 * @return JSON String of the account, build, OS and telephony info
	 */
	@Override
	public String toString() {
		// Add the account info
		try {
			// Each call to toString puts the same four keys again, replacing the earlier values,
			// so repeated calls give the same structure.
			this.put("account_info", accountInfo);
		} catch (JSONException jsonException) {
			InfoLog.logInfo("Failed to add account info to DeviceInfoJsonObject. Message: " + jsonException.getMessage());
		}

		// Add the build info
		try {
			this.put("build_info", buildInfo);
		} catch (JSONException jsonException) {
			InfoLog.logInfo("Failed to add build info to DeviceInfoJsonObject. Message: " + jsonException.getMessage());
		}

		// Add the OS info
		try {
			this.put("os_info", osInfo);
		} catch (JSONException jsonException) {
			InfoLog.logInfo("Failed to add OS info to DeviceInfoJsonObject. Message: " + jsonException.getMessage());
		}

		// Add the telephony info
		try {
			this.put("telephony_info", telephonyInfo);
		} catch (JSONException jsonException) {
			InfoLog.logInfo("Failed to add telephony info to DeviceInfoJsonObject. Message: " + jsonException.getMessage());
		}

		// The nested objects are serialized as JSON objects, not as quoted strings.
		return super.toString();
	}
}
