/*
 * Lists the running app processes with a memory figure, pid and importance. Where a process name
 * matches a launcher app's package, the row shows that app's label and icon. onCreate takes a
 * single snapshot of the processes and their memory info, in matching order. It also builds three
 * parallel lists of launcher labels, icons and packages, which the inner adapter searches for each
 * row. Nothing refreshes the snapshot while the screen is open.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProcessActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Index-aligned with memoryInfos: getProcessMemoryInfo returns results in the order of the pid
	 * array, and that array is built in list order.
	 */
	private List<ActivityManager.RunningAppProcessInfo> runningProcesses;
	private Debug.MemoryInfo[] memoryInfos;
	private ListView processListView;
	/**
	 * Parallel lists: entry j of each comes from the same launcher activity, so a package with
	 * several launcher activities appears more than once.
	 */
	private ArrayList<String> appLabels;
	private ArrayList<Drawable> appIcons;
	private ArrayList<String> appPackages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_activity);

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		runningProcesses = activityManager.getRunningAppProcesses();
		// Sized from the process list so that every process gets a memory entry.
		int[] pids = new int[runningProcesses.size()];

		for (int i = 0; i < pids.length; i++)
			pids[i] = runningProcesses.get(i).pid;
		memoryInfos = activityManager.getProcessMemoryInfo(pids);

		appLabels = new ArrayList<String>();
		appIcons = new ArrayList<Drawable>();
		appPackages = new ArrayList<String>();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = getPackageManager()
				.queryIntentActivities(mainIntent, 0);
	
		for (ResolveInfo resolveInfo : pkgAppsList) {
			
			 // Entries without activity info are skipped as a whole, so the three lists keep the
			 // same length.
			 if ( resolveInfo.activityInfo != null ) {

	        	 appLabels.add(resolveInfo.activityInfo.loadLabel(getPackageManager()).toString());
	        	 appIcons.add(resolveInfo.activityInfo.loadIcon(getPackageManager()));
	        	 appPackages.add(resolveInfo.activityInfo.packageName);
			 }
		}

		ProcessListAdapter adapter = new ProcessListAdapter(this,
				runningProcesses, memoryInfos);

		processListView = (ListView) findViewById(R.id.processinfolist);
		processListView.setOnScrollListener(this);
		processListView.setAdapter(adapter);
	}

	/**
	 * Produces one row per process snapshot entry; getItem and getItemId return placeholders, so
	 * rows are identified only by position.
	 */
	private class ProcessListAdapter extends BaseAdapter {

		private List<ActivityManager.RunningAppProcessInfo> processes;
		private Context context;
		private Debug.MemoryInfo[] memoryInfos;

		public ProcessListAdapter(Context context,
				List<ActivityManager.RunningAppProcessInfo> processes, Debug.MemoryInfo[] memoryInfos) {
			super();
			this.processes = processes;
			this.context = context;
			this.memoryInfos = memoryInfos;
		}

		@Override
		public int getCount() {
			return processes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			Drawable drawable = null;
			View vi = convertView;
			if (convertView == null)
				vi = View.inflate(context, R.layout.process_list_item, null);
			String processName = "";
			ActivityManager.RunningAppProcessInfo info = processes.get(position);
			String pname = info.processName;
			int pid = info.pid;
			int priority = info.importance;
			
			TextView textView=((TextView) vi.findViewById(R.id.procmem));
			// Adds private dirty, PSS and shared dirty, all in KB, and formats the sum; for
			// example 20000 + 30000 + 5000 = 55000 KB, which shows as "53.7 MB".
			textView.setText(getString(R.string.memory_used)+" : "
					+ formatMemory(Double.parseDouble(""
							+ (memoryInfos[position].getTotalPrivateDirty()
									+ memoryInfos[position].getTotalPss() + memoryInfos[position]
									.getTotalSharedDirty()))));
			// Searches the launcher packages for an exact name match, ignoring case, and takes
			// that label and icon; on no match the raw process name is shown, and if no launcher
			// apps were found the name stays "".
			for(int j = 0 ; j < appPackages.size();j++)
			{
				if(appPackages.get(j).equalsIgnoreCase(pname))
				{	
					processName=appLabels.get(j);
					drawable=appIcons.get(j);
					break;
				}else
				{
					processName=pname;
					
				}
				
			}
			

			
			ImageView processImage = (ImageView) vi.findViewById(R.id.itemprocessimage);
			// The icon is cleared when there is no match, so a recycled row doesn't keep the
			// previous row's icon.
			if(drawable!=null)
				processImage.setImageDrawable(drawable);
			else
				processImage.setImageDrawable(null);
			
			((TextView) vi.findViewById(R.id.itemprocessname))
					.setText(processName);
			((TextView) vi.findViewById(R.id.itemprocessid)).setText(pid + "");
			
			
			((TextView) vi.findViewById(R.id.itemprocesspriority))
					.setText(priority + "");
			
			return vi;
		}

	}

	/**
	 * Takes kilobytes: above 1048576 it divides into GB, above 1024 into MB, with one decimal
	 * place at most; for example 2097152 gives "2 GB", while 512 gives "512.0 KB" because the KB
	 * case skips the formatter.
	 */
	private String formatMemory(Double lng) {
		DecimalFormat df = new DecimalFormat("###.#");

		if (lng > 1048576.0) {
			return df.format(lng / 1048576.0) + " GB";
		} else if (lng > 1024.0) {
			return df.format(lng / 1024.0) + " MB";
		}
		return lng + " KB";
	}

	@Override
	public void onClick(View v) {
		// Back presses are ignored by onBackPressed below, so this close-image check is the exit
		// this class itself offers.
		if (v.getId() == R.id.closeImage) {
			finish();
		}

	}

	/**
	 * Left empty so that the back key doesn't close the process list.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
