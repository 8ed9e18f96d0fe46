/*
 * Gson-mapped holder for a single integer "code" field of a JSON reply.
 */
package garteto.request;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

	@SerializedName("code")
	public int code;
	
}
