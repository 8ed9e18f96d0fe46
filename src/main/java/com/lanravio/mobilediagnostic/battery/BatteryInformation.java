package com.lanravio.mobilediagnostic.battery;

/**
 * Plain holder for one record: a type, a process name, a duration, a percentage and an image path.
 */
public class BatteryInformation {
	
	private int recordType;
	private String processName;
	private int duration;
	private int percentage;
	private String imagePath;
	
	/**
	 * Arguments map in order: type to recordType, process to processName, value to duration,
	 * percent to percentage, path to imagePath.
	 */
	public BatteryInformation(int type, String process, int value, int percent, String path){
		this.recordType = type;
		this.processName = process;
		this.duration = value;
		this.percentage = percent;
		this.imagePath = path;
	}
	/**
	 * @return the recordType
	 */
	public int getRecordType() {
		return recordType;
	}
	/**
	 * @param recordType the recordType to set
	 */
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}
	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * @return the percentage
	 */
	public int getPercentage() {
		return percentage;
	}
	/**
	 * @param percentage the percentage to set
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * @param imagePath the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	@Override
	public String toString() {
		// The label text differs from the class name, so searches for it in logs must use this
		// spelling.
		return "BattteryInformation [recordType=" + recordType
				+ ", processName=" + processName + ", duration=" + duration
				+ ", percentage=" + percentage + ", imagePath=" + imagePath
				+ "]";
	}
	
}
