/*
 * Holds one group title and its list of reason strings for an expandable result list; the list is
 * kept by reference, so later changes to it show through.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import java.util.ArrayList;

public class TestGroup {
	
	
	private String title	;
	private ArrayList<String> reasons;
	  
	public TestGroup(String title, ArrayList<String> aL){
		this.title =title;
		reasons = aL;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<String> getReasons() {
		return reasons;
	}
	public void setReasons(ArrayList<String> reasons) {
		this.reasons = reasons;
	}
	
	
	
}
