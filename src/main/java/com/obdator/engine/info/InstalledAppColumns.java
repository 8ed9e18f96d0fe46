package com.obdator.engine.info;

/**
 * Instances of this class provide handy constant string names
 * of each column name available (and queried within) the installed
 * apps table.
 */
public interface InstalledAppColumns
{
	/**
	 * Declares every name itself rather than extending AppBaseColumns, so shared names are kept in
	 * step by hand.
	 */
	String ID = "_id"; // Row ID
	String PACKAGE_NAME = "packagename";
	String FILE_PATH = "filepath";
	String APP_NAME = "appname";
	String ORIGIN = "origin";
	String IS_SYSTEM_APP = "issystemapp";
	String FIRST_SEEN = "firstseen";
	String LAST_UPDATED = "lastupdated";
	String SIZE_IN_BYTES = "sizeinbytes";
	String VERSION_CODE = "versioncode";
	String VERSION_NAME = "versionname";
	
	// Specific to installed app table:
	String REPUTATION = "reputation";
	String MALWARE_TYPE = "malwaretype";
	String MD5 = "md5";
	String SHA256 = "sha256";
	String MANIFEST = "manifest";
	String CERTS = "certs";
	
	// Process columns, also found in RunningAppColumns:
	String PROCESS_NAME = "processname";
	/**
	 * These six repeat RunningAppColumns with identical strings.
	 */
	String PACKAGE_LIST = "packagelist";
	String PROC_DUMP = "procdump";
	String NET_DUMP = "netdump";
	String PROCESS_ID = "processid";
	String USER_ID = "userid";
	
} // InstalledAppColumns
