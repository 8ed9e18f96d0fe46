/*
 * Holds one test setting's descriptive strings, a JSON payload and two integers behind plain
 * getters and setters; no setter validates its input.
 */
package garteto.diagnostics;

import org.json.JSONObject;

public class TestSettings {

	String tag;
	String label;
	String description;
	String version;
	/**
	 * Has a setter but no getter, so outside the class only same-package code can read this
	 * package-private field.
	 */
	String token;
	JSONObject payload;
	/**
	 * Starts at 500 unless setMaxLength changes it; nothing in this class checks any value against
	 * it.
	 */
	int maxLength = 500;
	int count;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public JSONObject getPayload() {
		return payload;
	}

	public void setPayload(JSONObject payload) {
		this.payload = payload;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
