package com.obdator.engine.info;

/**
 * Instances of this class describe the reputation columns.
 *
 */
public interface ReputationColumns
{
	/**
	 * Overlaps InstalledAppColumns names, with identical strings there.
	 */
	String ID = "_id"; // Row ID
	String PACKAGE_NAME = "packagename";
	String REPUTATION = "reputation";
	String MALWARE_TYPE = "malwaretype";
	
} // ReputationColumns
