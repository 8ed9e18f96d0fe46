package com.obdator.engine.info;

/**
 * Instances of this class provide handy constant string names
 * of each column name available (and queried within) the running/installed
 * apps table.
 */
public interface AppBaseColumns
{
	/**
	 * Inherited by RunningAppColumns, so getFields includes these names in its projection too.
	 */
	String ID = "_id"; // Row ID
	String PACKAGE_NAME = "packagename";
	String FILE_PATH = "filepath";
	String APP_NAME = "appname";
	String ORIGIN = "origin";
	String FIRST_SEEN = "firstseen";
	String LAST_UPDATED = "lastupdated";
	String SIZE_IN_BYTES = "sizeinbytes";
	String VERSION_CODE = "versioncode";
	String VERSION_NAME = "versionname";
	
} // AppBaseColumns
