/*
 * Gson-mapped module entry whose name and type decide the license type.
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class LicenseModule {

	@SerializedName("name")
	public String name;
	
	@SerializedName("type")
	public String type;
}
