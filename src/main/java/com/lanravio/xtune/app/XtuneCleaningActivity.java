/*
 * Runs a device optimisation pass when the screen resumes and shows what it gained. onResume
 * records CPU usage and free-memory percentage as a baseline and starts CleanAsynctask unless a
 * pass is already running. The task shows a non-cancellable dialog, waits two seconds and runs
 * MemoryCleaner off the main thread. When it finishes, showCleaningResult reads both figures again
 * and shows the gains in the bars and a toast, then either an "Optimize" acknowledgement is sent
 * or onCleaningFinished runs.
 */
package com.lanravio.xtune.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;


public class XtuneCleaningActivity extends MDActivity {
    ProgressBar cleaningProgressBar;
    ProgressBar cpuProgressBar; 
    ProgressBar memoryProgressBar;
    TextView memoryProgressText, cpuProgressText;
    /**
     * Memory values are free-memory percentages and CPU values are usage percentages, each
     * truncated to whole numbers.
     */
    int memoryAfter = 0,
        memoryBefore = 0,
        cpuUsageAfter = 0,
        cpuUsageBefore = 0;
    private int memoryFreed, cpuFreed;
    private static final String logTag="xTune";
    private CountDownTimer countDownTimer;
    private DeviceStatusReader usageReader;
    
    private TextView percentText;
    private MobileDiagnosticApplication app;
    private boolean testsEnabled = false;
    /**
     * Set in onPreExecute and cleared only in onCleaningFinished; while it is true, onResume
     * starts no new pass.
     */
    private boolean cleaningInProgress=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xtune_cleaning);
        bindViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The baseline is read again on every resume, even when no new pass starts.
        updateUsageBefore();
        
        // With the "tests" extra set to true, the activity finishes itself once onCleaningFinished
        // runs.
        testsEnabled = getIntent().getBooleanExtra("tests", false);
        Log.e(logTag, "onResume");
        if(!cleaningInProgress){
        	Log.e(logTag, ""+cleaningInProgress);
        	startCleaning();
        }
    }
    protected void startCleaning() {
		// This activity serves as the Context for both the dialog and MemoryCleaner;
		// doInBackground never reads the Boolean argument.
		new XtuneCleaningActivity.CleanAsynctask(this).execute(true);
	}
    public class CleanAsynctask extends AsyncTask<Boolean, Void, Void> {
    	ProgressDialog progressDialog;
    	Context context= null;

    	public CleanAsynctask(Context context) {
    		this.context = context;
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Runs on the main thread before doInBackground, so the dialog is shown and the flag
    		// is set before any cleaning starts.
    		progressDialog = new ProgressDialog(context);
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage(context.getString(R.string.optimizing_your_device));
    		progressDialog.show();
    		
    		cleaningInProgress=true;

    	}

    	@Override
    	protected Void doInBackground(Boolean... params) {

    		try {
    			// If the two-second pause is interrupted, the stack trace is printed and cleaning
    			// still goes ahead.
    			Thread.sleep(2000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		// MemoryCleaner is created here, so its memory snapshot and whitelist read also happen
    		// off the main thread, just before cleaning.
    		MemoryCleaner cleaner = new MemoryCleaner(context);
    		cleaner.runCleaning();
    		return null;
    	}

    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		if (progressDialog != null && progressDialog.isShowing())
    			progressDialog.cancel();
    		showCleaningResult();
            // On this branch onCleaningFinished is not called, so cleaningInProgress stays true.
            if (app.isRunning()) {
                app.sendAcknowledgement(XtuneCleaningActivity.this,"Optimize", null);
            } else {
                onCleaningFinished();
            }
    	}
    }
    
    private void bindViews() {
        app = ((MobileDiagnosticApplication) this.getApplication());
        
        this.cleaningProgressBar = (ProgressBar) findViewById(R.id.cleaningProgressBar);
        
        this.memoryProgressBar = (ProgressBar) findViewById(R.id.memoryProgressBar);
        this.cpuProgressBar = (ProgressBar) findViewById(R.id.cpuProgressBar);
        this.memoryProgressText = (TextView) findViewById(R.id.memoryProgress);
        this.cpuProgressText = (TextView) findViewById(R.id.cpuProgress);
        percentText = (TextView) findViewById(R.id.cleaningProgressEnd);

        usageReader = new DeviceStatusReader();
    }
    
    public void updateUsageBefore(){
        percentText.setText("0%");
        try {
        	
            // cpu usage
            String cpuUsage = "";
            	cpuUsage = usageReader.cpuUsage();
            	// An "NA" reading shows the not-available text and leaves cpuUsageBefore at its
            	// earlier value.
            	if (cpuUsage.equalsIgnoreCase("NA")) {
            		cpuProgressBar.setProgress(0);
            		cpuProgressText.setText(getString(
            				R.string.not_available_small));
            	} else {
            		// Fractional usage is truncated, so "37.8" becomes 37.
            		cpuUsageBefore = ((int)Float
            				.parseFloat(cpuUsage));
            		cpuProgressBar.setProgress((int) cpuUsageBefore);
            		cpuProgressText.setText(cpuUsageBefore + "%");
            	}

            // memory
            int freePercent = usageReader.freeMemoryPercent(this);
            memoryBefore = ((int) freePercent);
            memoryProgressBar.setProgress((int) memoryBefore);
            memoryProgressText.setText(memoryBefore + "%");
            
        } catch (Exception ex){
            // Any failure, such as a non-numeric CPU string, sets both bars to 0 and shows the
            // not-available text; values already assigned are kept.
            cpuProgressBar.setProgress(0);
            cpuProgressText.setText(getString(R.string.not_available_small));
            
            memoryProgressBar.setProgress(0);
            memoryProgressText.setText(getString(R.string.not_available_small));
        }
    }
    
    /**
     * Clearing the flag lets the next onResume start a new pass; the screen closes itself only in
     * test mode.
     */
    public void onCleaningFinished(){
    	cleaningInProgress=false;
    	if (testsEnabled) {
    		finish();
    	}
    }
    
    public void showCleaningResult() {
    	try {
    		cleaningProgressBar.setProgress(100);
    		percentText.setText("100%");
    		// memory
    		int freePercent = usageReader.freeMemoryPercent(this);
    		memoryAfter = ((int) freePercent);

    		// Free memory is never shown as dropping: with 40% before and 35% after, 40% is shown
    		// and memoryFreed is 0.
    		if (memoryAfter <= memoryBefore) {
    			memoryAfter = memoryBefore;
    		}
    		memoryProgressBar.setProgress((int) memoryAfter);
    		memoryProgressText.setText(memoryAfter + "%");
    		// The gain is counted in percentage points, so 30% before and 42% after gives 12.
    		memoryFreed = ((int) memoryAfter - (int) memoryBefore);

    		// cpu usage
    		String cpuUsage = "";
    		cpuUsage = usageReader.cpuUsage();
    		if (cpuUsage.equalsIgnoreCase("NA")) {
    			Log.d(logTag, " after no info");
    			cpuProgressBar.setProgress(0);
    			cpuProgressText.setText(getString(
    					R.string.not_available_small));
    			Toast.makeText(this,
    					getString(R.string.cpu_freed) + " "
    							+ getString(R.string.not_available_small) + "\n"
    							+ getString(R.string.total_memory) + " "
    							+ memoryFreed + "%", Toast.LENGTH_LONG).show();
    		} else {
    			cpuUsageAfter = ((int)Float
    					.parseFloat(cpuUsage));
    			// CPU usage is never shown as rising: 20 before and 25 after gives cpuFreed 0,
    			// while 20 before and 12 after gives 8.
    			if (cpuUsageAfter >= cpuUsageBefore) {
    				cpuUsageAfter = cpuUsageBefore;
    			}
    			cpuFreed = ((int) cpuUsageBefore - (int) cpuUsageAfter);
    			Toast.makeText(this,
    					getString(R.string.cpu_freed) + " "
    							+ cpuFreed + "%\n"
    							+ getString(R.string.total_memory) + " "
    							+ memoryFreed + "%", Toast.LENGTH_LONG).show();
    			Log.d(logTag, "after usage");
    		}
    	} catch (Exception e) {
    		// If reading or parsing fails partway, this generic toast replaces the figures, and
    		// any bars already updated keep their new values.
    		Toast.makeText(this,
    				getString(R.string.cpu_freed)
    						+ getString(R.string.not_available_small) + "%" + "\n"
    						+ getString(R.string.total_memory)
    						+ getString(R.string.not_available_small) + "%", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * The empty body ignores the back key, so the back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    
    
}
