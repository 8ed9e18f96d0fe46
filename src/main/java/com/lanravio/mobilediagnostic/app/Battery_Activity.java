/*
 * Shows the current battery charge as a coloured, clipped progress bar with a percentage label,
 * plus a list of remaining-time estimates for four usage types. Each resume reads the level once
 * into batteryLevel, which both the bar update and the list's estimates use. Per-type times come
 * from application settings keyed by fixed English names, while the rows show localized labels.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

public class Battery_Activity extends Activity implements View.OnClickListener {

	private ProgressBar batteryProgress;

	private MobileDiagnosticApplication app;

	private ClipDrawable clipDrawable;

	private Drawable batteryDrawable;

	private int batteryLevel;

	private TextView levelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_activity);
		app = (MobileDiagnosticApplication) getApplication();
		ListView remainingValuesList = (ListView) findViewById(R.id.batteryremainvalues);
		batteryProgress = (ProgressBar) findViewById(R.id.remaingbattery);
		batteryProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.battery_empty));
		levelText = (TextView) findViewById(R.id.batterylevelinper);
		remainingValuesList.setAdapter(new BatteryAdapter(Battery_Activity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver registers nothing and just returns the last sticky battery-changed
		// intent. The level is therefore a snapshot taken per resume, and it is -1 if the extra is
		// absent.
		Intent batteryStatus = registerReceiver(null, ifilter);
		batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		updateBatteryState();
	}

	/**
	 * Picks the fill colour: 10 or less (including -1) is red, 11 to 30 amber, 31 to 100 green.
	 * Any other level leaves batteryDrawable as it was.
	 */
	private void updateBatteryState() {
		if (batteryLevel <= 10) {
			batteryDrawable = getResources().getDrawable(R.drawable.battery_red);
		} else if (batteryLevel > 10 && batteryLevel <= 30) {
			batteryDrawable = getResources().getDrawable(R.drawable.battery_amber);
		} else if (batteryLevel > 30 && batteryLevel <= 100) {
			batteryDrawable = getResources().getDrawable(R.drawable.battery_green);
		}

		// The clip drawable is rebuilt only when the level differs from the bar's current
		// progress. With LEFT gravity it reveals the fill from the left in proportion to the
		// progress.
		if (batteryLevel != batteryProgress.getProgress()) {
			clipDrawable = new ClipDrawable(batteryDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			batteryProgress.setProgressDrawable(clipDrawable);
			batteryProgress.setProgress(batteryLevel);
		}

		levelText.setText(batteryLevel + "%");
	}

	/**
	 * List rows for the four usage types, built on the outer activity's app settings and
	 * batteryLevel.
	 */
	private class BatteryAdapter extends BaseAdapter {
		String[] sourceNames;
		String names[];
		int[] newImages = new int[4];
		int[] remainingTimes = new int[4];
		private Context context;

		public BatteryAdapter(Context context) {
			// sourceNames are the setting keys. Index i of sourceNames, names, newImages and
			// remainingTimes must describe the same usage type.
			sourceNames = new String[] { "Video Playback", "Audio Playback", "Call", "Stand By" };
			names = new String[] { getString(R.string.Video_Playback), getString(R.string.Audio_Playback),
					getString(R.string.Call), getString(R.string.Stand_By) };
			newImages[0] = R.drawable.video;
			newImages[1] = R.drawable.audio;
			newImages[2] = R.drawable.call;
			newImages[3] = R.drawable.standby;
			this.context = context;
			// Stored times are read once, when the adapter is built. A stored 0 is later shown as
			// "not available".
			for (int i = 0; i < remainingTimes.length; i++) {
				remainingTimes[i] = app.getIntSetting(sourceNames[i]);
			}

		}

		@Override
		public int getCount() {
			return sourceNames.length;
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
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.battery_remain_view, null);
			}

			TextView typeName = (TextView) convertView.findViewById(R.id.batterytypename);
			typeName.setText(names[position]);

			TextView remainingTime = (TextView) convertView.findViewById(R.id.batteryremaintime);

			int time = remainingTimes[position];
			if (time == 0) {
				remainingTime.setText(getString(R.string.not_available));
			} else {

				// Scales the stored minutes by the current level with integer division. For
				// example, 300 minutes at 45% gives 135, which splits into 2 hr and 15 min.
				// Exactly 60 takes the else branch and prints as 60 min, because the split needs
				// more than 60.
				int totalTime = (time * batteryLevel) / 100;
				int hrs = 0;
				int min = 0;
				if (totalTime > 60) {
					hrs = totalTime / 60;
					min = totalTime % 60;
				} else {
					min = totalTime;
				}

				if (hrs == 0) {
					remainingTime.setText(min + " " + getString(R.string.min));
				} else if (min == 0) {
					remainingTime.setText(hrs + " " + getString(R.string.hr));
				} else {
					remainingTime.setText(hrs + " " + getString(R.string.hr) + min + " " + getString(R.string.min));
				}
			}

			return convertView;
		}

	}

	/**
	 * Only the view with id closeImage finishes the activity. Other ids are ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.closeImage:
				finish();
				break;
		}

	}

	/**
	 * Swallows the Back key.
	 */
	@Override
	public void onBackPressed() {

	}
}
