/*
 * Runs on the UI thread once polling ends: it copies the current test's panel number into the
 * controller and shows that test, except that the first time panel 1 is reached it refreshes panel
 * 0's state and records the wizard start time, which then shows the test.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.AlertDialog;

import com.blancco.diagnostics.btg.R;

class PanelUpdateRunnable implements Runnable {
	final PanelPollTask pollTask;
	
	PanelUpdateRunnable(PanelPollTask pollTask)
	{
		this.pollTask = pollTask;
	}
	
	private void showMessageDialog(String title, String msg)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(pollTask.controller.activity);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setPositiveButton(pollTask.controller.activity.getString(R.string.ok), new PrerequisiteDialogListener(this));
		alert.show();
	}
	
	
	

	@Override
	public void run() {
		try
		{
			pollTask.controller.panelNo = pollTask.controller.currentTest.getPanelNo();
			// start resets firstRunDone, so each run takes the first-time path once.
			if (pollTask.controller.panelNo == 1)
			{
				if (!pollTask.controller.firstRunDone)
				{
					pollTask.controller.firstRunDone = true;
					pollTask.controller.activity.getPageState(0, pollTask.controller.activity.getCurrentTest());
					pollTask.controller.recordStartTime();
				}else{
					pollTask.controller.showCurrentTest();
				}
				
			}
			else
			{
				pollTask.controller.showCurrentTest();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

}
