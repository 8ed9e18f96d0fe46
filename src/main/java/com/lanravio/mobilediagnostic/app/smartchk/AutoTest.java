/*
 * Pairs a test's details with the number of the panel it belongs to; AutomationTestController
 * reads both as it steps through a run.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import com.lanravio.mobilediagnostic.common.TestDetail;

public class AutoTest
{
	private TestDetail testDetail;
	private int panelNo;

	public AutoTest(TestDetail testDetail, int panelNo)
	{
		super();
		// Wraps the given detail in a new TestDetail through its copy constructor rather than
		// storing the passed reference.
		this.testDetail = new TestDetail(testDetail);
		this.panelNo = panelNo;
	}

	public TestDetail getTestDetail()
	{
		return testDetail;
	}

	public void setTestDetail(TestDetail testDetail)
	{
		this.testDetail = testDetail;
	}

	public int getPanelNo()
	{
		return panelNo;
	}

	public void setPanelNo(int panelNo)
	{
		this.panelNo = panelNo;
	}

	@Override
	public String toString()
	{
		return "AutoTest [testDetail=" + testDetail.toString() + ", panelNo="
				+ panelNo + "]";
	}

}
