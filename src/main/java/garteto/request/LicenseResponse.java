/*
 * Gson-mapped top-level license reply pairing the result status with license details.
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class LicenseResponse {

	@SerializedName("Result")
	public CheckResult result;
	
	@SerializedName("License")
	public LicenseData license;
	
}
