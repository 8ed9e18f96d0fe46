package com.obdator.engine.info;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * POJO holding a named binary file and its checksum. Lists of these are
 * serialized to and from JSON with Gson; the contents can be read Base64-encoded.
 */
public final class EncodedFile {

	@SerializedName("name")
	private String name;
	@SerializedName("data")
	private byte[] data;
	@SerializedName("checksum")
	private String checksum;

	/**
	 * Checksum starts null and stays so until setChecksum runs.
	 */
	EncodedFile(final String filename, final byte[] data) {
		this.name = filename;
		this.data = data;
		this.checksum = null;
	}

	/**
	 * Null input gives an empty string, not "[]" or "null".
	 */
	public static String toJson2(final List<EncodedFile> entities) {
		if (entities == null) {
			return "";
		}
		// Serialized as a JSON array. Gson writes the byte[] as an array of numbers, not Base64.
		return new Gson().toJson(entities.toArray(new EncodedFile[entities.size()]));
	}

	/**
	 * Empty or null input gives a new mutable list. Parsed input gives a fixed-size list backed by
	 * the array.
	 */
	public static List<EncodedFile> fromJson2(String json) {
		if (json != null && json.length() > 0) {
			return Arrays.asList(new Gson().fromJson(json, EncodedFile[].class));
		}
		return new ArrayList<EncodedFile>();
	}

	public String getName() {
		return this.name;
	}

	void setChecksum(String cksum) {
		checksum = cksum;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * NO_WRAP keeps the Base64 output on a single line.
	 */
	public String getDataBase64() {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String getChecksum() {
		return checksum;
	}
}
