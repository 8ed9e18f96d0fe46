package com.lanravio.mobilediagnostic.app;

/**
 * Purpose: This class is data holder for info items
 */
public class ItemInfo {

	String label;
	String summary;

	int count;

	/**
	 * Setting up data for info item
	 * @param label
	 * @param summary
	 * @param count
	 */
	public ItemInfo(String label, String summary, int count) {
		// Stores values as given, with no checks. null strings and any count are accepted.
		super();
		this.label = label;
		this.summary = summary;
		this.count = count;
	}

	/**
	 * Gets label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Gets summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Sets summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Gets count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets count
	 */
	public void setCount(int count) {
		this.count = count;
	}

}
