/*
 * Gson-mapped license payload; LicenseResponseHandler turns daysleft into an absolute expiration
 * time.
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class LicenseData {

	@SerializedName("module")
	public LicenseModule[] modules;

	@SerializedName("replacekey")
	public String replaceKey;

	@SerializedName("daysleft")
	public int daysLeft;
	
}
