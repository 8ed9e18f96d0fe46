package com.obdator.engine.info;

/**
 * Convenience class that groups together various useful projection sets
 * relevant to each "table" listed in this provider.
 */
public final class ProjectionSets
{
	//
	// Static Members
	//
	public static final String[] INSTALLED_APP_COLUMNS =
		ProviderConstants.getFieldValues(InstalledAppColumns.class);
	/**
	 * Built once at class init by reflection; order follows getFields, not declaration order.
	 */
	public static final String[] APP_BASE_COLUMNS =
		ProviderConstants.getFieldValues(AppBaseColumns.class);
	/**
	 * Also holds the ten inherited AppBaseColumns names, sixteen in total.
	 */
	public static final String[] RUNNING_APP_COLUMNS =
		ProviderConstants.getFieldValues(RunningAppColumns.class);
	public static final String[] REPUTATION_COLUMNS =
		ProviderConstants.getFieldValues(ReputationColumns.class);
	public static final String[] SIGNATURE_COLUMNS =
		ProviderConstants.getFieldValues(SignatureColumns.class);
	
	//
	// Member Methods
	//
	/**
	 * Private constructor to prevent instantiation.
	 */
	private ProjectionSets()
	{
		// Private, prevents instantiation
	}
	
} // ProjectionSets
