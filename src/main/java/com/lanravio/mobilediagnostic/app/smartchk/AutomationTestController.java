/*
 * Drives an assisted run through the tests loaded for a panel. start loads the entries and calls
 * runNextTest, which takes the next entry, passes over tests with an empty image or a skipped id,
 * and otherwise schedules a PanelPollTask. Once the activity is resumed, that task moves to the UI
 * thread and ends in showCurrentTest, which shows the panel and progress and starts a two-second
 * AssistedTestTimer that launches the test through TestExecutor. onTestFinished reports completion
 * to the activity. currentTest, panelNo and firstRunDone are shared with those helper classes, so
 * currentTest must be set before the poll task runs.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.smartchk.tests.TestController;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.TestDetail;

import java.util.ArrayList;
import java.util.Timer;

import garteto.diagnostics.TestExecutor;

public class AutomationTestController implements TestExecutor.TestCompletionListener
{

	private static final String TAG = "AutomationTestController";
	int panelNo; // updated as tests progress
	SmartCheckActivity activity;
	private TestController controller;
	private ArrayList<AutoTest> entries;
	/**
	 * Index of the next entry to take; it is already past the current test when showCurrentTest
	 * reports progress, so the first test is reported as 1.
	 */
	private int currentIndex;
	AutoTest currentTest;
	boolean firstRunDone = false;
	private ArrayList<Integer> skippedTestIds;
	private int prevPanelNo;
	private int prevNumberOfPanelItems;
	private int numberOfPanelItems;
	/**
	 * Counts steps whose panel item count equals the previous step's; at 3 the activity's page
	 * status is set and the count restarts at 1.
	 */
	private int stuckCount = 0;

	public AutomationTestController(SmartCheckActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * This is an auxiliary method that resets the testindex and stuck count to 0.
	 * You should call this method whenever you are starting any new set of tests.
	 */
	private void resetCounters()
	{
		currentIndex = 0;
		stuckCount = 0;

	}

	public void setSkippedTestIds(ArrayList<Integer> skippedTestIds)
	{
		this.skippedTestIds = skippedTestIds;
	}

	/**
	 * Loads the tests of the given panel and starts running them.
	 * @param tests
	 * @param panel
	 */
	public void start(String tests, int panel)
	{
		try
		{
			firstRunDone = false;
			entries = ((MobileDiagnosticApplication) activity.getApplication())
					.getSmartCheckItems(tests, panel);
			activity.setTotalTests(entries.size());
			resetCounters();
			currentIndex = 0;
			runNextTest();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Advances to the next test, or finishes the run when all tests are done.
	 */
	private void runNextTest()
	{
		try
		{

			// Reached once every entry has been taken, and at once for an empty list: stopAll
			// clears the entries, panel 0's state is refreshed and the activity is told the run is
			// done.
			if (currentIndex >= entries.size())
			{
				stopAll();
				//test execution finished
				panelNo = 0;
				numberOfPanelItems = activity
						.getPageState(0, activity.getCurrentTest());
				activity.onTestsDone();
			}
			else
			{
				currentTest = entries.get(currentIndex);
				TestDetail testDetail = currentTest.getTestDetail();

				// The previous panel and item count are kept so the new count can be compared with
				// them.
				prevPanelNo = panelNo;
				prevNumberOfPanelItems = numberOfPanelItems;
				Log.e(TAG, "prevNumberOfPanelItems " + prevNumberOfPanelItems);
				panelNo = currentTest.getPanelNo();
				numberOfPanelItems = activity.getPageState(panelNo,
						activity.getCurrentTest());
				Log.e(TAG, "numberOfPanelItems " + numberOfPanelItems);
				if (prevNumberOfPanelItems == numberOfPanelItems)
				{
					Log.e(TAG, "inside_first");
					stuckCount++;

				}

				currentIndex++;

				// For example, three equal-count steps bring stuckCount to 3, the page status is
				// set and the count drops to 1, so two more equal-count steps trigger it again.
				if (stuckCount == 3)
				{
					Log.e(TAG, "inside_third");
					
					activity.setPageStatus(panelNo);
					stuckCount = 1;
				}

				Log.e(TAG, "cnt " + stuckCount);
				// tests without an image, or skipped ones, are passed over
				if (testDetail.getImage().equalsIgnoreCase("")
						|| (skippedTestIds != null && skippedTestIds
								.contains(Integer.valueOf(testDetail.getTestId()))))
				{
					// Passed-over tests recurse straight into the next entry with no timer;
					// currentIndex is already advanced, so the recursion stops at the end of the
					// list.
					runNextTest();
				}
				else
				{
					// A new Timer polls every second, starting now, until the activity is resumed;
					// PanelPollTask then cancels itself and continues on the UI thread.
					Timer timer = new Timer();
					timer.scheduleAtFixedRate(new PanelPollTask(this), 0, 1000);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Records the wizard start time and shows the current test.
	 */
	final void recordStartTime()
	{
		long millis = System.currentTimeMillis();
		// Whole seconds by integer division, e.g. 5999 ms gives 5.
		long wizardTime = millis / 1000;
		MobileDiagnosticApplication application = ((MobileDiagnosticApplication) activity
				.getApplication());
		application.setWizardTime(wizardTime);
		
		Log.d("wiztime", "startAssistedTests: " + wizardTime);
		showCurrentTest();
	}

	/***
	 * This methods stops the entire test sequence
	 */
	public void stopAll()
	{
		try
		{

			if (controller != null)
			{
				controller.stopAudio();
			}
			// Each detail is cleared before the list is emptied; any exception here is only
			// printed.
			for (int index = 0; index < entries.size(); index++)
			{
				entries.get(index).getTestDetail().clear();
			}
			entries.removeAll(entries);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setEntries(ArrayList<AutoTest> entries)
	{
		try
		{
			this.entries = entries;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void resume()
	{
		try
		{

			runNextTest();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final void showCurrentTest()
	{
		try
		{
			activity.showPage(panelNo);

			// The progress message is the string resource named test_id_ plus the test id, e.g.
			// test_id_12; when no such resource exists the message stays empty.
			int proposedId = activity.getResources().getIdentifier(
					"test_id_" + currentTest.getTestDetail().getTestId(),
					"string", activity.getPackageName());
			String message = "";
			if (proposedId != 0)
			{
				message = activity.getResources().getString(proposedId);

			}

			activity.updateProgress(
					message, currentIndex);
			// Two seconds in all with one-second ticks; the timer's finish launches the test, so
			// this is the pause between showing the test and running it.
			AssistedTestTimer timer = new AssistedTestTimer(this, 2000, 1000);
			timer.start();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void launchTest(Context context, String fileName)
	{
		TestExecutor startSingleTest = new TestExecutor(activity, this);
		// The value 2222 passed here is the one onTestFinished checks, so the two must stay equal.
		startSingleTest.startTest(0, fileName, 2222);
	}

	@Override
	public void onTestFinished(int testId)
	{
		if (testId == 2222)
		{
			// Completion is reported by calling the activity's onActivityResult directly, with
			// RESULT_OK and an empty Intent under code 2222.
			activity.onActivityResult(2222, Activity.RESULT_OK, new Intent());
		}
	}

	public void pause()
	{
		try
		{
			if (controller != null)
			{

				controller.runTest();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
