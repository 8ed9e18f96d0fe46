package com.lanravio.mobilediagnostic.app;

import java.util.List;

/**
 *SymptomItem class used to hold the list of Symptoms and the corresponding test Names.
 *It will have symptom id, symptom name or title, test names, boolean status to update
 * selection of symptom when clicked.
 *
 */
public class SymptomItem {

	/**
	 * Stays false for items made with the no-argument constructor, while the three-argument
	 * constructor always sets it to true.
	 */
	boolean fixState;

	public String getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(String symptomId) {
		this.symptomId = symptomId;
	}

	/**
	 * Neither constructor sets symptomId, so it stays null until setSymptomId is called.
	 */
	String symptomId;
	String title;
	List<String> testNames;
	/**
	 * default constructor for symptom item class
	 */
	public SymptomItem() {
	}

	/**
	 * @param title this symptom
	 * @param testNames Test names associated with this symptom
	 * @param fixState not used; a new item always starts selected
	 */
	public SymptomItem(String title, List<String> testNames, boolean fixState) {
		super();
		this.title = title;
		// The list is stored by reference, so later changes to the caller's list show up in this
		// item.
		this.testNames = testNames;
		this.fixState = true;
	}

	/**
	 * This will determine the selection of the symptom item
	 * @return {@link boolean} state of the symptom
	 */
	public boolean isSelected() {
		return fixState;
	}
	/**
	 * This will set the selection state of the symptom item
	 * @param state  of symptom selection
	 */
	public void setSelected(boolean state) {
		this.fixState = state;
	}
	/**
	 * This will return symptom name or title
	 *
	 * @return {@link String} title of the symptom
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * This will set symptom name or title
	 *
	 * @param title of the symptom
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This will get list of tests for the symptom
	 * @return testnames
	 */
	public List<String> getTestNames() {
		return testNames;
	}
	/**
	 * This will set list of tests for the symptom
	 * @param testNames test names
	 */
	public void setTestNames(List<String> testNames) {
		this.testNames = testNames;
	}

}
