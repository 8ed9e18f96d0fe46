/*
 * Gson-mapped server result; its readers treat status 0 as success.
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class CheckResult {

	@SerializedName("status")
	public int status;

	@SerializedName("message")
	public String message;
	
}
