package com.obdator.engine.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a JSON object from column name and value pairs; names other than email, name and type are
 * ignored.
 */
final class AccountInfoJson extends JSONObject implements KeyValueSink {
	/**
	 * Sets the e-mail account information for a device.
	 * 
	 * @param email
	 *            Email address on the device
	 */
	private void setEmail(String email) throws JSONException {
		put("email", email);
	}

	/**
	 * Sets the name for a device's account information.
	 * 
	 * @param name
	 *            Name
	 */
	private void setName(String name) throws JSONException {
		put("name", name);
	}

	/**
	 * Set the type for an account on a device.
	 * 
	 * @param type
	 *            Type of account on the device
	 */
	private void setType(String type) throws JSONException {
		put("type", type);
	}

	@Override
	public void accept(String columnName, String columnData) {
		try {
			// Each key holds one value, so when several account rows arrive the last row's value
			// wins. A null value removes the key rather than storing null.
			switch (columnName) {
			case "email":
				setEmail(columnData);
				break;
			case "name":
				setName(columnData);
				break;
			case "type":
				setType(columnData);
				break;
			}
		} catch (JSONException e) {
			InfoLog.logInfo(String.format("JSONException occurred while storing device account info. Column name: %s, Column data: %s, Exception: %s", columnName, columnData, e.getMessage()));
		}
	}
}
