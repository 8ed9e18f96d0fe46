package com.obdator.engine.info;

/**
 * Instances of this class describe columns available in
 * <code>AccountsTable</code>.
 *
 */
public interface AccountColumns {
	/**
	 * Value order in PROJECTION follows getFields, not this listing.
	 */
	String ID = "_id"; // Row ID
    String EMAIL = "email";
	String NAME = "name";
	String TYPE = "type";

}
