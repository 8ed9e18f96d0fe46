package com.lanravio.mobilediagnostic.app.smartchk.tests;

//Callback invoked when a test completes
public interface TestCompletionCallback {

	/**
	 * Takes no arguments, so any test outcome must be passed another way.
	 */
	public void onComplete();	
}
