package com.obdator.engine.info;

/**
 * Instances of this class describe columns available in
 * <code>TelephonyTable</code>.
 *
 */
public interface TelephonyColumns
{
	/**
	 * Thirteen names; DEVICE_ID repeats the value used in OsColumns.
	 */
	String ID = "_id"; // Row ID
	String CALL_STATE = "callstate";
	String COUNTRY_CODE = "countrycode";
	String DEVICE_ID = "deviceid";
	String DEVICE_SW_VERSION = "deviceswversion";
	String ENABLED = "enabled";
	String GSM_ENABLED = "gsmenabled";
	String NW_OPERATOR_NAME = "nwoperatorname";
	String NW_TYPE = "nwtype";
	String PHONE_NUMBER = "phonenumber";
	String PHONE_TYPE = "phonetype";
	String SIM_PRESENT = "simpresent";
	String SIM_SERIAL_NO = "simserialno";
	
} // TelephonyColumns
