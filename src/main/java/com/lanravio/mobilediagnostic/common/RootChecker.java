/*
 * Reports a device as rooted when starting an "su" process succeeds; only an IOException from exec
 * counts as the command being unavailable.
 */
package com.lanravio.mobilediagnostic.common;

import java.io.IOException;

public class RootChecker {
	
	public boolean isRooted() {
		
		boolean isRooted = false;
		
		if (canExecute("su")) { 
			isRooted = true;
		}
		
		return isRooted;
	}
	
	private boolean canExecute(String command) {
		boolean isExecuted = true;
		
	    try {
	        Runtime.getRuntime().exec(command);
	    } catch (IOException e) {
	    	isExecuted = false;
	    }
	    
	    return isExecuted;
	}
}
