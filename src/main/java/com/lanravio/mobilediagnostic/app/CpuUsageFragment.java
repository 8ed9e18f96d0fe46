/*
 * Reads CPU usage once through DeviceStatusReader when the view is created and shows it as text
 * and on a gauge. The NA reading, and any exception such as a null or unparsable reading, fall
 * back to the not-available text with the gauge at its base value 200.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

/**
 * 
 * @purpose To show the CPU usage graph
 * 
 */

public class CpuUsageFragment extends Fragment {
	CustomGauge gauge;
	TextView percentageText;

	float  cpuLoad;
	DeviceInfo monitor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater
				.inflate(R.layout.cpu_gauge_fragment, container, false);

		gauge = (CustomGauge) rootView.findViewById(R.id.cpugauge);

		percentageText = (TextView) rootView.findViewById(R.id.cpu_percentage);

		updateCpuDisplay();
		return rootView;

	}

	/**
	 * Updates the cpu usage display
	 */

	void updateCpuDisplay() {
		try {

			DeviceStatusReader monitor = new DeviceStatusReader();
			String cpuLoadString = monitor.cpuUsage();
			if(cpuLoadString.equalsIgnoreCase("NA"))
			{
				percentageText.setText(getString(R.string.not_available_small));
				gauge.setValue(200);
			}
			else
			{				
			String cpuLoadText =cpuLoadString +"%";
			percentageText.setText(cpuLoadText);
			// Fractions are truncated before scaling, so "37.8" becomes 37, then 37*6+200 = 422,
			// the same scale the battery gauge uses.
			gauge.setValue((int) ((int)Float.parseFloat(cpuLoadString)*6)+200);
			}

		} catch (Exception x) {
			percentageText.setText(getString(R.string.not_available_small));
			gauge.setValue(200);
		}
	}
}
