/*
 * Holds one test record: category, name and result codes, a tag string kept in image, ids, detail
 * text, key data, mode and parent/child links. The copy constructor duplicates every field, and
 * the default constructor sets numbers to 0 and strings to empty. compareTo only tells same from
 * different through isSameTest.
 */
package com.lanravio.mobilediagnostic.common;

/**
 * Raw Comparable, so compareTo takes Object and casts it; passing anything but a TestDetail throws
 * ClassCastException.
 */
public class TestDetail implements Comparable{
	
	int 	category;
	int 	testName;
	int		testResult;
	String  image;

	String 	testId;
	int 	sdkTestId;

	String	detail;
	int 	keyPosition;
	int   	keyValue;
	int 	testMode;

	int childTestParentId;
	int isChildPresent;
	String testResultValue;

	@Override
	public int compareTo(Object o) {
		// Gives 0 for a match and 1 otherwise, never a negative value, so a.compareTo(b) and
		// b.compareTo(a) both give 1 for different tests and define no order.
		return (this.isSameTest((TestDetail)o));
	}


	/**
	 * Field-by-field copy; the string fields end up referring to the same immutable String
	 * objects.
	 */
	public TestDetail(TestDetail testDetail){
		this.category = testDetail.category;
		this.testName = testDetail.testName;
		this.testResult = testDetail.testResult;
		this.image = testDetail.image;
	
		this.testId = testDetail.testId;
		this.sdkTestId = testDetail.sdkTestId;
		this.detail = testDetail.detail;
		this.keyPosition = testDetail.keyPosition;
		this.keyValue = testDetail.keyValue;
		this.testMode = testDetail.testMode;
		this.childTestParentId = testDetail.childTestParentId;
		this.isChildPresent = testDetail.isChildPresent;
		this.testResultValue = testDetail.testResultValue;
	}
	
	public TestDetail () {
		this.category = 0;
		this.testName = 0;
		this.testResult = 0;
		this.image = "";
	
		this.testId = "";
		this.sdkTestId = 0;
		this.detail = "";
		// Only testMode starts at -1; every other number starts at 0.
		this.testMode = -1;
		this.keyPosition = 0;
		this.keyValue = 0;
		this.childTestParentId = 0;
		this.isChildPresent = 0;
		this.testResultValue = "";
	}
	
	public int getIsChildPresent() {
		return isChildPresent;
	}

	public void setIsChildPresent(int isChildPresent) {
		this.isChildPresent = isChildPresent;
	}

	public int getChildTestParentId() {
		return childTestParentId;
	}

	public void setChildTestParentId(int childTestParentId) {
		this.childTestParentId = childTestParentId;
	}
	
	public int getKeyPosition() {
		return keyPosition;
	}

	public void setKeyPosition(int keyPosition) {
		this.keyPosition = keyPosition;
	}

	public void setImage(String image){
		this.image = image;
	}
	
	public int getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(int keyValue) {
		this.keyValue = keyValue;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getTestName() {
		return testName;
	}

	public void setTestName(int testName) {
		this.testName = testName;
	}

	public void setTestResult(int testResult){
		this.testResult = testResult;
	}

	public int getTestResult() {
		return this.testResult;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getTestId() {
		return testId;
	}

	public void setSdkTestId(int sdkTestId) {
		this.sdkTestId = sdkTestId;
	}

	public int getSdkTestId() {
		return this.sdkTestId;
	}

	public String getImage(){
		return this.image;
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	public int getTestMode() {
		return this.testMode;
	}

	/** The name of the category a record belongs to (the category header's name). */
	public String getTestResultValue() {
		return testResultValue;
	}

	public void setTestResultValue(String testResultValue) {
		this.testResultValue = testResultValue;
	}

	/** The test's name, as the test executor takes it (held in image). */
	public String getTestTag() {
		return image;
	}

	public String getDetail() {
		return this.detail;
	}

	@Override
	public String toString() {
		// testResultValue is left out of the text.
		return "TestDetail [category=" + category + ", testName=" + testName
				+ ", testResult=" + testResult + ", image=" + image
				+ ", testId=" + testId + ", sdkTestId=" + sdkTestId
				+ ", detail=" + detail + ", keyPosition=" + keyPosition
				+ ", keyValue=" + keyValue + ", testMode=" + testMode
				+ ", childTestParentID=" + childTestParentId + ", isChildPresent="
				+ isChildPresent + "]";
	}

	/**
	 * Two tests match when category is equal, image is equal ignoring case and testId is equal.
	 * sdkTestId and testName play no part.
	 */
	public int isSameTest(TestDetail obj2) {
		 // image and testId must be non-null on this object, or this line throws
		 // NullPointerException. Categories 3 and 3, images "Wifi" and "WIFI" and ids "7" and "7"
		 // match and give 0.
		 if (category != obj2.category || !image.equalsIgnoreCase(obj2.image) || !testId.equals(obj2.testId)) {
		    return 1;
		 }
		  return 0;
	}

	/**
	 * Resets only category, detail, image and testName; ids, result, mode, key and child fields
	 * keep their values, and detail and image become null rather than empty.
	 */
	public void clear()
	{
		this.category = 0;
		this.detail = null;
		this.image = null;
		this.testName = 0;

	}
}
