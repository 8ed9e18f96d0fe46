package com.lanravio.mobilediagnostic.common;

/**
 * Holds one test's data. compareTo tests equality only and gives no order.
 */
public class TestDetail implements Comparable{
	
	String 	category; 
	String 	testName;
	int		testResult;
	String  image;

	int 	testId;
	int 	sdkTestId;

	String	detail;
	int 	keyPosition;
	int   	keyValue;
	int 	testMode;

	int childTestParentId;
	int isChildPresent;

	@Override
	public int compareTo(Object o) {
		return (this.isSameTest((TestDetail)o));
	}


	/**
	 * Copies every field; the strings are shared references, not duplicates.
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
	}
	
	public TestDetail () {
		this.category = "";
		this.testName = "";
		this.testResult = 0;
		this.image = "";
	
		this.testId = 0;
		this.sdkTestId = 0;
		this.detail = "";
		// testMode starts at -1, the only non-zero default here.
		this.testMode = -1;
		this.keyPosition = 0;
		this.keyValue = 0;
		this.childTestParentId = 0;
		this.isChildPresent = 0;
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
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public void setTestResult(int testResult){
		this.testResult = testResult;
	}

	public int getTestResult() {
		return this.testResult;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public int getTestId() {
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

	public String getDetail() {
		return this.detail;
	}

	@Override
	public String toString() {
		return "TestDetail [category=" + category + ", testName=" + testName
				+ ", testResult=" + testResult + ", image=" + image
				+ ", testId=" + testId + ", sdkTestId=" + sdkTestId
				+ ", detail=" + detail + ", keyPosition=" + keyPosition
				+ ", keyValue=" + keyValue + ", testMode=" + testMode
				+ ", childTestParentID=" + childTestParentId + ", isChildPresent="
				+ isChildPresent + "]";
	}

	/**
	 * Two tests match when category and image are equal ignoring case and testId is equal.
	 * sdkTestId and testName play no part.
	 */
	public int isSameTest(TestDetail obj2) {
		 if (!category.equalsIgnoreCase(obj2.category) || !image.equalsIgnoreCase(obj2.image) || testId!=obj2.testId) {
		    return 1;
		 }
		  return 0;
	}

	/**
	 * Nulls only the strings, so isSameTest on a cleared instance throws NullPointerException.
	 * Numeric fields keep their values.
	 */
	public void clear()
	{
		this.category = null;
		this.detail = null;
		this.image = null;
		this.testName = null;

	}
}
