/*
 * Holds one barcode test record as plain mutable fields with getters and setters. Each of the four
 * constructors fills a different subset of the fields and leaves the rest at their defaults.
 * Callers therefore need to know which constructor built an object before relying on a field:
 * barcodeId, recordId, transaction, extraInfo, remarks and measurements each depend on it.
 */
package com.lanravio.mobilediagnostic.app;

/**
 * 
 * Barcode data Model.
 * 
 * 
 */
public class BarcodeDetail {

	/**
	 * Stays -1 unless the barcode-id constructor or setBarcodeId sets it, so -1 marks an object
	 * built some other way.
	 */
	private int barcodeId = -1;

	private String sampleBarcode;

	private String customerInformation;

	private String deviceInformation;

	private String triageBarcode;

	private String testBarcodeResult;

	private String extraInfo;

	/**
	 * Stays 0 unless the record-id constructor or setRecordId sets it; toString prints this value
	 * as id.
	 */
	private int recordId;

	private String transaction;

	private String date;

	/**
	 * Two slots are allocated by every constructor except the barcode-id one. An object built that
	 * way returns null from getMeasurements until setMeasurements is called.
	 */
	private double[] measurements;

	private String remarks;

	/*
	 * Empty constructor.
	 */
	public BarcodeDetail() {
		measurements = new double[2];
	}

	/**
	 * Constructor taking a barcode id.
	 * 
	 * @param barcodeId
	 * @param deviceInformation
	 * @param testBarcodeResultId
	 * @param sampleBarcode
	 * @param customerInformation
	 * @param triageBarcode
	 */
	public BarcodeDetail(int barcodeId, String deviceInformation,
			String testBarcodeResultId, String sampleBarcode,
			String customerInformation, String triageBarcode) {
		// Only these six fields are set. recordId stays 0, and remarks and measurements stay null,
		// unlike the other constructors.
		this.barcodeId = barcodeId;
		this.deviceInformation = deviceInformation;
		testBarcodeResult = testBarcodeResultId;
		this.sampleBarcode = sampleBarcode;
		this.customerInformation = customerInformation;
		this.triageBarcode = triageBarcode;
	}

	/**
	 * Constructor taking a record id, transaction and date.
	 * 
	 * @param recordID
	 * @param customerInformation
	 * @param deviceInformation
	 * @param triageBarcode
	 * @param testBarcodeResult
	 * @param txnID
	 * @param testDateTime
	 */
	public BarcodeDetail(int recordID, String customerInformation,
			String deviceInformation, String triageBarcode,
			String testBarcodeResult, String txnID, String testDateTime) {
		recordId = recordID;
		this.customerInformation = customerInformation;
		this.deviceInformation = deviceInformation;
		this.triageBarcode = triageBarcode;
		this.testBarcodeResult = testBarcodeResult;
		transaction = txnID;
		date = testDateTime;
		// Remarks start empty rather than null, so callers can append or compare without a null
		// check.
		remarks = "";

		measurements = new double[2];
	}

	public BarcodeDetail(String customerInformation, String deviceInformation,
			String triageBarcode, String testBarcodeResult, String txnID) {
		super();
		this.customerInformation = customerInformation;
		this.deviceInformation = deviceInformation;
		this.triageBarcode = triageBarcode;
		this.testBarcodeResult = testBarcodeResult;
		// The fifth argument is stored in extraInfo, so transaction and date stay null and
		// barcodeId stays -1 for objects built this way.
		extraInfo = txnID;
		remarks = "";
		measurements = new double[2];
	}

	public String getSampleBarcode() {
		return sampleBarcode;
	}

	public void setSampleBarcode(String sampleBarcode) {
		this.sampleBarcode = sampleBarcode;
	}

	public int getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(int barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getCustomerInformation() {
		return customerInformation;
	}

	public void setCustomerInformation(String customerInformation) {
		this.customerInformation = customerInformation;
	}

	public String getDeviceInformation() {
		return deviceInformation;
	}

	public void setDeviceInformation(String deviceInformation) {
		this.deviceInformation = deviceInformation;
	}

	public String getTriageBarcode() {
		return triageBarcode;
	}

	public void setTriageBarcode(String triageBarcode) {
		this.triageBarcode = triageBarcode;
	}

	public String getTestBarcodeResult() {
		return testBarcodeResult;
	}

	public void setTestBarcodeResult(String testBarcodeResult) {
		this.testBarcodeResult = testBarcodeResult;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		// Leaves out barcodeId, sampleBarcode, extraInfo, measurements and remarks, so two objects
		// that differ only in those print the same.
		return "BarcodeDetail [id=" + recordId + ", customer_information="
				+ customerInformation + ", device_information="
				+ deviceInformation + ", triage_barcode=" + triageBarcode
				+ ", test_barcode_result=" + testBarcodeResult + ", txn="
				+ transaction + ", date=" + date + "]";
	}

	public double[] getMeasurements() {
		// Returns the stored array itself, so writes into it change this object.
		return measurements;
	}

	public void setMeasurements(double[] measurements) {
		// Keeps the caller's reference; a null passed here is what getMeasurements later returns.
		this.measurements = measurements;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
