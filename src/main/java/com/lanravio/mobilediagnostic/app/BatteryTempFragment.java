/*
 * Shows battery temperature on a gauge and in two text views. onCreateView captures the sticky
 * battery broadcast once and draws from it. refresh redraws from that same stored intent, so the
 * shown reading stays the one captured at creation.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

/**
 * 
 * @purpose To show the Battery temperature graph
 * 
 */

public class BatteryTempFragment extends Fragment {
	CustomGauge gauge;
	TextView temperatureText, percentageText;
	int temperature;
	Context context;
	private Intent batteryIntent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.batterytemprature_gauge_fragment, container,
				false);
		context = container.getContext();
		gauge = (CustomGauge) rootView.findViewById(R.id.batterytempraturegauge);
		percentageText = (TextView) rootView.findViewById(R.id.batterytempraturepercentage);
		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing. The result may be null, and getTemperatureText's catch absorbs that.
		batteryIntent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		temperatureText = (TextView) rootView.findViewById(R.id.Batterytemprature);
		updateViews();
		return rootView;

	}

	boolean ready = false;

	/**
	 * Refresh the bar graph for battery temperature.
	 */
	void refresh() {
		redrawViews();

	}

	void updateViews() {
		try {
			temperatureText.setText(getTemperatureText());
			percentageText.setText(getTemperatureText());
			// getTemperatureText, called just above, sets temperature as a side effect, so it must
			// run first. The gauge value is 200 plus 6 per degree, so 31 °C gives 386.
			gauge.setValue(200 + temperature * 6);
		} catch (Exception x) {

		}

	}

	void redrawViews() {
		try {
			temperatureText.setText(getTemperatureText());
			percentageText.setText(getTemperatureText());
			gauge.setValue(200 + temperature * 6);
		} catch (Exception x) {

		}

	}

	/**
	 * 
	 * @return
	 * 
	 *         Return battery temprature in text format
	 */
	public String getTemperatureText() {
		String temp= null;
		
		try {
			temperature = batteryIntent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, -1);
			// The extra is in tenths of a degree and integer division truncates: 312 becomes 31,
			// and a missing extra (-1) becomes 0.
			temperature = temperature / 10;
			temp= temperature +  "\u00B0C";
		} catch (Exception e) {
		}
		// Null when batteryIntent is null, because the exception skips the assignment.
		return temp;
	}
}
