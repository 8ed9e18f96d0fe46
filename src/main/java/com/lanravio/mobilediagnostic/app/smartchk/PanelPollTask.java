/*
 * Runs on a Timer thread and does nothing until the activity is resumed, then cancels itself and
 * posts a PanelUpdateRunnable to the UI thread.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import java.util.TimerTask;

class PanelPollTask extends TimerTask {
	final AutomationTestController controller;
	PanelPollTask(AutomationTestController controller)
	{
		this.controller = controller;
	}
	
	@Override 
	public void run()
	{
		if (controller.activity.resumed != true)
		{
			return;
		}
		else
		{
			cancel();
			controller.activity.runOnUiThread(new PanelUpdateRunnable(this));
			
		}
	}
	
	
}
