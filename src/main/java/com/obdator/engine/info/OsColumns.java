/*
 * Column names for the device OS table. ProviderConstants.getFieldValues reads these constants
 * reflectively into OsTable.PROJECTION, so adding or removing a field here changes that
 * projection.
 */
package com.obdator.engine.info;

/**
 * Instances of this class describe columns available in
 * <code>OsTable</code>.
 *
 */
public interface OsColumns
{
	/**
	 * Same "_id" row id name used by the other column sets.
	 */
	String ID = "_id"; // Row ID
	/**
	 * Uses the same name "deviceid" as TelephonyColumns.DEVICE_ID.
	 */
	String DEVICE_ID = "deviceid";
	String DEVICE_NAME = "devicename";
	String LOCALE = "locale";
	String API_LEVEL = "apilevel";
	String ANDROID_VERSION = "androidversion";
	String OS_VERSION = "osversion";
	String SDCARD_STATE = "sdcardstate";
	String SERIAL_NO = "serialno";
	String VERSION_STR = "versionstr";
	String MAC_ADDR = "macaddr";
	String INET_ADDR = "inetaddr";
	String WIFI_SSID = "wifissid";
	String WIFI_BSSID = "wifibssid";
	String WIFI_SECURITY = "wifisecurity";
	String WIFI_CONNECTED = "wificonnected";
	String WIFI_RSSI = "wifirssi";
	String HW_KBD_PRESENT = "hwkbdpresent";
	String TBALL_PRESENT = "tballpresent";
	String EMULATOR = "emulator";
	String DEBUGGABLE = "debuggable";
	String ROOTED = "rooted";
	String CONN_STATUS = "connstatus";
	String GEO_LOCATION = "geolocation";
	String CPU_INFO = "cpuinfo";
	String INSTALLED_PKG_COUNT = "installedpkgcount";
	String RUNNING_PKG_COUNT = "runningpkgcount";
	String MEM_AVAIL_KB = "memavailkb";
	String MEM_TOTAL_KB = "memtotalkb";
	String DATA_DIR_AVAIL = "datadiravail";
	String DATA_DIR_TOTAL = "datadirtotal";
	String EXT_STORAGE_AVAIL = "extstorageavail";
	String EXT_STORAGE_TOTAL = "extstoragetotal";
	
} // OsColumns
