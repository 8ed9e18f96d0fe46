package com.obdator.engine.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies device build columns into JSON keys of the same names; any other column name is ignored.
 */
final class BuildInfoJson extends JSONObject implements KeyValueSink {
	/**
	 * Sets the internal field name for a device's build information.
	 * 
	 * @param board
	 *            The internal field name for a device's build information
	 */

	private void setBoard(String board) throws JSONException {
		put("board", board);
	}

	/**
	 * Sets the system bootloader version for a device's build information.
	 * 
	 * @param bootloader
	 *            The system bootloader version for a device's build
	 *            information
	 */

	private void setBootloader(String bootloader) throws JSONException {
		put("bootloader", bootloader);
	}

	/**
	 * Sets the consumer-visible brand for a device's build information.
	 * 
	 * @param brand
	 *            The consumer-visible brand for a device's build information
	 */

	private void setBrand(String brand) throws JSONException {
		put("brand", brand);
	}

	/**
	 * Sets the industrial name of a device's build information.
	 * 
	 * @param device
	 *            The industrial name of a device's build information
	 */

	private void setDevice(String device) throws JSONException {
		put("device", device);
	}

	/**
	 * Sets the build ID string meant for displaying to the user.
	 * 
	 * @param display
	 *            The build ID string meant for displaying to the user
	 */

	private void setDisplay(String display) throws JSONException {
		put("display", display);
	}

	/**
	 * Sets the name of the hardware (from the kernel command line or /proc) for
	 * a device's build information
	 * 
	 * @param hardware
	 *            The name of the hardware (from the kernel command line or
	 *            /proc) for a device's build information
	 */

	private void setHardware(String hardware) throws JSONException {
		put("hardware", hardware);
	}

	/**
	 * Sets the unique build ID of a device's build information
	 * 
	 * @param id
	 *            The unique build ID of a device's build information.
	 */

	private void setId(String id) throws JSONException {
		put("id", id);
	}

	/**
	 * Sets the manufacturer of a device's build information.
	 * 
	 * @param manufacturer
	 *            The manufacturer of a device's build information.
	 */
	private void setManufacturer(String manufacturer) throws JSONException {
		put("manufacturer", manufacturer);
	}

	/**
	 * Sets the end-user-visible name of the end product of a device's build
	 * information.
	 * 
	 * @param model
	 *            The end-user-visible name of the end product of a device's
	 *            build information.
	 */

	private void setModel(String model) throws JSONException {
		put("model", model);
	}

	/**
	 * Sets the name of the overall end product of a device's build information.
	 * 
	 * @param product
	 *            The name of the overall end product of a device's build
	 *            information.
	 */

	private void setProduct(String product) throws JSONException {
		put("product", product);
	}

	@Override
	public void accept(String columnName, String columnData) {
		try {
			// The cases match the devicebuild column names in BuildTable2, so each value passes
			// through under an unchanged key. A null value removes the key rather than storing
			// null.
			switch (columnName) {
			case "board":
				setBoard(columnData);
				break;
			case "bootloader":
				setBootloader(columnData);
				break;
			case "brand":
				setBrand(columnData);
				break;
			case "device":
				setDevice(columnData);
				break;
			case "display":
				setDisplay(columnData);
				break;
			case "hardware":
				setHardware(columnData);
				break;
			case "id":
				setId(columnData);
				break;
			case "manufacturer":
				setManufacturer(columnData);
				break;
			case "model":
				setModel(columnData);
				break;
			case "product":
				setProduct(columnData);
				break;
			}
		} catch (JSONException e) {
			// The failure is only logged; columns delivered by later calls are still stored.
			InfoLog.logInfo(String.format("JSONException occurred while storing device build info. Column name: %s, Column data: %s, Exception: %s", columnName, columnData, e.getMessage()));
		}
	}
}
