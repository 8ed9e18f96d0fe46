package com.obdator.engine.info;

import android.net.Uri;

import java.lang.reflect.Field;

/**
 * Encapsulates as much common machinery as possible that's used in various
 * capacities throughout the ContentProvider helper classes.
 */
public final class ProviderConstants
{
	//
	// Static Members
	//
	static final String AUTHORITY = "com.obdator.engine.infoprovider";
	static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	
	/**
	 * Static helper method that pulls a value for each field held within
	 * the class passed in.  It is assumed that the fields are public and
	 * static (just like the fields within the various *Columns interfaces).
	 * 
	 * @param tableClass The columns class to read values from
	 * @return a <code>String[]</code> containing stringified versions of
	 *         each field's value for the class passed in
	 */
	static String[] getFieldValues(final Class<? extends Object> tableClass)
	{
		// getFields includes public fields inherited from superinterfaces and has no guaranteed
		// order.
		final Field[] fields = tableClass.getFields();
		final String values[] = new String[fields.length];
		
		for (int i = 0; i < fields.length; ++i) {
			try {
				// A field that fails to read leaves null in its slot; the array length always
				// equals the field count.
				values[i] = fields[i].get(null).toString();
			} catch (Exception e) {
				// Swallow, we'll just ignore fields that don't exist or exhibit issues
			}
		}
		
		return values;
	}
	
} // ProviderConstants
