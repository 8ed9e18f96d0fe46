package com.obdator.engine.info;

/**
 * Instances of this class describe the signature columns.
 *
 */
public interface SignatureColumns
{
	/**
	 * Values, not field names, are what getFieldValues puts into projections.
	 */
	String ID = "_id"; // Row ID
	String PACKAGE_NAME = "packagename";
	String MD5 = "md5";
	String SHA256 = "sha256";
	String MANIFEST = "manifest";
	String CERTS = "certs";
	
} // SignatureColumns
