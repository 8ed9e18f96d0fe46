package com.obdator.engine.info;

/**
 * Instances of this class describe columns available in
 * <code>BuildTable</code>.
 *
 */
public interface BuildColumns
{
	String ID = "_id"; // Row ID
	String BOARD = "board";
	String BOOTLOADER = "bootloader";
	String BRAND = "brand";
	String DEVICE = "device";
	String DISPLAY = "display";
	String HARDWARE = "hardware";
	/**
	 * Value "id", distinct from the "_id" row-id column above.
	 */
	String BUILD_ID = "id";
	String MANUFACTURER = "manufacturer";
	String MODEL = "model";
	String PRODUCT = "product";
	
} // BuildColumns
