package com.obdator.engine.info;

/**
 * Instances of this class provide handy constant string names
 * of each column name available (and queried within) the running
 * apps table.
 */
public interface RunningAppColumns extends AppBaseColumns
{
	/**
	 * Added to the ten inherited base columns, giving sixteen projection names.
	 */
	String PROCESS_NAME = "processname";
	String PACKAGE_LIST = "packagelist";
	String PROC_DUMP = "procdump";
	String NET_DUMP = "netdump";
	String PROCESS_ID = "processid";
	String USER_ID = "userid";
	
} // RunningAppColumns
