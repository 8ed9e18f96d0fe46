package com.obdator.engine.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the short provider column names, such as "installedpkgcount", to longer JSON keys such as
 * "installed_package_count". Unknown column names are ignored.
 */
final class OsInfoJson extends JSONObject implements KeyValueSink {
	/**
	 * Sets the total number of apps located on the device.
	 * 
	 * @param installedPackageCount
	 *            Total number of apps installed
	 */
	private void setInstalledPackageCount(int installedPackageCount) throws JSONException {
		// Stored as a JSON number: column data "42" becomes 42, not "42".
		put("installed_package_count", installedPackageCount);
	}

	/**
	 * Sets the device ID.
	 * 
	 * @param deviceId
	 *            Device ID
	 */
	private void setDeviceId(String deviceId) throws JSONException {
		put("device_id", deviceId);
	}

	/**
	 * Sets the Wi-Fi status of the device.
	 * 
	 * @param isWifiConnected
	 *            - True if device is connected to Wi-Fi, else false.
	 */
	private void setWifiConnected(boolean isWifiConnected) throws JSONException {
		// True only when the column held exactly 1.
		put("is_wifi_connected", isWifiConnected);
	}

	/**
	 * Sets the total number of services and processes running on the device.
	 * 
	 * @param runningPackageCount
	 *            Total number of services and processes that are running
	 */
	private void setRunningPackageCount(int runningPackageCount) throws JSONException {
		put("running_package_count", runningPackageCount);
	}

	/**
	 * Sets the device's name.
	 * 
	 * @param deviceName
	 *            User-defined device's name
	 */
	private void setDeviceName(String deviceName) throws JSONException {
		put("device_name", deviceName);
	}

	/**
	 * Sets the boolean value if a device has a hardware keyboard present or
	 * not.
	 * 
	 * @param isHardwareKeyboardPresent
	 *            True if hardware keyboard is present, else false.
	 */
	private void setHardwareKeyboardPresent(boolean isHardwareKeyboardPresent) throws JSONException {
		put("is_hardware_keyboard_present", isHardwareKeyboardPresent);
	}

	/**
	 * Sets the device's locale.
	 * 
	 * @param locale
	 *            Language of current locale
	 */
	private void setLocale(String locale) throws JSONException {
		put("locale", locale);
	}

	/**
	 * Sets the presence of a trackball on a device.
	 * 
	 * @param isTrackballPresent
	 *            - True if trackball is present, else false.
	 */
	private void setTrackballPresent(boolean isTrackballPresent) throws JSONException {
		put("is_trackball_present", isTrackballPresent);
	}

	/**
	 * Sets the API level for a device.
	 * 
	 * @param apiLevel
	 *            - API level for the device.
	 */
	private void setApiLevel(String apiLevel) throws JSONException {
		put("api_level", apiLevel);
	}

	/**
	 * Sets the Android environment to emulator or actual device.
	 * 
	 * @param isEmulator
	 *            - True if Android is emulator, else false.
	 */
	private void setEmulator(boolean isEmulator) throws JSONException {
		put("is_emulator", isEmulator);
	}

	/**
	 * Sets the Android version for a device.
	 * 
	 * @param androidVersion
	 *            - Android version on the device (e.g. 2.3.3 for Gingerbread or
	 *            2.3.4)
	 */
	private void setAndroidVersion(String androidVersion) throws JSONException {
		put("android_version", androidVersion);
	}

	/**
	 * Sets the build to debug/non-debug.
	 * 
	 * @param isDebuggable
	 *            - True if the build is debug, else false
	 */

	private void setDebuggable(boolean isDebuggable) throws JSONException {
		put("is_debuggable", isDebuggable);
	}

	/**
	 * Sets the operating system version for a device.
	 * 
	 * @param osVersion
	 *            - Operating system version for the device
	 */
	private void setOsVersion(String osVersion) throws JSONException {
		put("os_version", osVersion);
	}

	/**
	 * Sets the root status of a device.
	 * 
	 * @param isRooted
	 *            - True to identify if root is installed, else false.
	 */
	private void setRooted(boolean isRooted) throws JSONException {
		put("is_rooted", isRooted);
	}

	/**
	 * Sets the status of external storage (SD card) for a device.
	 * 
	 * @param sdCardState
	 *            - Status of the SD card (e.g. shared or not-mounted)
	 */
	private void setSdCardState(String sdCardState) throws JSONException {
		put("sd_card_state", sdCardState);
	}

	/**
	 * Sets the hardware serial number for a device.
	 * 
	 * @param serialNumber
	 *            - Hardware serial number on the device
	 */
	private void setSerialNumber(String serialNumber) throws JSONException {
		put("serial_number", serialNumber);
	}

	/**
	 * Sets the build title or version string for the device.
	 * 
	 * @param version
	 *            - Build title or version string for the device
	 */
	private void setVersion(String version) throws JSONException {
		put("version", version);
	}

	/**
	 * Sets the MAC address of a device.
	 * 
	 * @param macAddress
	 *            - MAC address of the device
	 */
	private void setMacAddress(String macAddress) throws JSONException {
		put("mac_address", macAddress);
	}

	/**
	 * Sets the Inet address of a device.
	 * 
	 * @param inetAddress
	 *            - Inet address of the device's network interface
	 */
	private void setInetAddress(String inetAddress) throws JSONException {
		put("inet_address", inetAddress);
	}

	/**
	 * Sets the SSID to which a device is connected on Wi-Fi.
	 * 
	 * @param wifiSsid
	 *            - SSID of the device
	 */
	private void setWifiSsid(String wifiSsid) throws JSONException {
		put("wifi_ssid", wifiSsid);
	}

	/**
	 * Sets the BSSID (MAC address of the access point) of which a device is
	 * connected on Wi-Fi.
	 * 
	 * @param wifiBssid
	 *            - BSSID of the access point
	 */
	private void setWifiBssid(String wifiBssid) throws JSONException {
		put("wifi_bssid", wifiBssid);
	}

	/**
	 * Sets the SSID security level identified for a device.
	 * 
	 * @param wifiSecurity
	 *            - SSID security level
	 */
	private void setWifiSecurity(String wifiSecurity) throws JSONException {
		put("wifi_security", wifiSecurity);
	}

	/**
	 * Sets the network connection status for the device.
	 * 
	 * @param connectionStatus
	 *            - Network connection status
	 */
	private void setConnectionStatus(String connectionStatus) throws JSONException {
		put("connection_status", connectionStatus);
	}

	/**
	 * Sets the geolocation of a device.
	 * 
	 * @param geolocation
	 *            - Geolocation string
	 */
	private void setGeolocation(String geolocation) throws JSONException {
		put("geolocation", geolocation);
	}

	/**
	 * Sets the CPU information for a device.
	 * 
	 * @param cpuInfo
	 *            - CPU info
	 */
	private void setCpuInfo(String cpuInfo) throws JSONException {
		put("cpu_info", cpuInfo);
	}

	/**
	 * Sets the available memory in kilobytes for a device.
	 */
	private void setMemoryAvailableKilobytes(String memoryAvailableKilobytes) throws JSONException {
		// The value is passed through as a string with no unit conversion or parsing.
		put("memory_available_kilobytes", memoryAvailableKilobytes);
	}

	/**
	 * Sets the total memory in kilobytes for a device.
	 */
	private void setMemoryTotalKilobytes(String memoryTotalKilobytes) throws JSONException {
		put("memory_total_kilobytes", memoryTotalKilobytes);
	}

	/**
	 * Stored as the raw string from the column; no unit conversion is done.
	 */
	private void setDataDirectoryAvailableBytes(String dataDirectoryAvailableBytes) throws JSONException {
		put("data_directory_available_bytes", dataDirectoryAvailableBytes);
	}

	private void setDataDirectoryTotalBytes(String dataDirectoryTotalBytes) throws JSONException {
		put("data_directory_total_bytes", dataDirectoryTotalBytes);
	}

	private void setExternalStorageAvailableBytes(String externalStorageAvailableBytes) throws JSONException {
		put("external_storage_available_bytes", externalStorageAvailableBytes);
	}

	private void setExternalStorageTotalBytes(String externalStorageTotalBytes) throws JSONException {
		put("external_storage_total_bytes", externalStorageTotalBytes);
	}

	private void setWifiRssi(String wifiRssi) throws JSONException {
		put("wifi_rssi", wifiRssi);
	}

	@Override
	public void accept(String columnName, String columnData) {
		try {
			switch (columnName) {
			// columnData must be a decimal integer here; null or non-numeric text makes
			// Integer.parseInt throw NumberFormatException, which the JSONException catch below
			// does not handle, so it reaches the caller.
			case "installedpkgcount":
				setInstalledPackageCount(Integer.parseInt(columnData));
				break;
			case "deviceid":
				setDeviceId(columnData);
				break;
			case "wificonnected":
				// Flags arrive as integers and only 1 maps to true, so "0", "2" and "-1" all give
				// false.
				setWifiConnected(Integer.parseInt(columnData) == 1);
				break;
			case "runningpkgcount":
				setRunningPackageCount(Integer.parseInt(columnData));
				break;
			case "devicename":
				setDeviceName(columnData);
				break;
			case "hwkbdpresent":
				setHardwareKeyboardPresent(Integer.parseInt(columnData) == 1);
				break;
			case "locale":
				setLocale(columnData);
				break;
			case "tballpresent":
				setTrackballPresent(Integer.parseInt(columnData) == 1);
				break;
			case "apilevel":
				// The API level is kept as a string, not converted to a number like the package
				// counts.
				setApiLevel(columnData);
				break;
			case "emulator":
				setEmulator(Integer.parseInt(columnData) == 1);
				break;
			case "androidversion":
				setAndroidVersion(columnData);
				break;
			case "debuggable":
				setDebuggable(Integer.parseInt(columnData) == 1);
				break;
			case "osversion":
				setOsVersion(columnData);
				break;
			case "rooted":
				setRooted(Integer.parseInt(columnData) == 1);
				break;
			case "sdcardstate":
				setSdCardState(columnData);
				break;
			case "serialno":
				setSerialNumber(columnData);
				break;
			case "versionstr":
				setVersion(columnData);
				break;
			case "macaddr":
				setMacAddress(columnData);
				break;
			case "inetaddr":
				setInetAddress(columnData);
				break;
			case "wifissid":
				setWifiSsid(columnData);
				break;
			case "wifibssid":
				setWifiBssid(columnData);
				break;
			case "wifisecurity":
				setWifiSecurity(columnData);
				break;
			case "connstatus":
				setConnectionStatus(columnData);
				break;
			case "geolocation":
				setGeolocation(columnData);
				break;
			case "cpuinfo":
				setCpuInfo(columnData);
				break;
			// Memory and storage sizes stay strings, so no parsing can fail for these columns.
			case "memtotalkb":
				setMemoryTotalKilobytes(columnData);
				break;
			case "memavailkb":
				setMemoryAvailableKilobytes(columnData);
				break;
			case "datadirtotal":
				setDataDirectoryTotalBytes(columnData);
				break;
			case "datadiravail":
				setDataDirectoryAvailableBytes(columnData);
				break;
			case "extstoragetotal":
				setExternalStorageTotalBytes(columnData);
				break;
			case "extstorageavail":
				setExternalStorageAvailableBytes(columnData);
				break;
			case "wifirssi":
				setWifiRssi(columnData);
				break;
			}
		} catch (JSONException e) {
			// Only JSONException is caught; the setters' put failures are logged and the call
			// returns normally.
			InfoLog.logInfo(String.format("JSONException occurred while storing OS info. Column name: %s, Column data: %s, Exception: %s", columnName, columnData, e.getMessage()));
		}
	}
}
