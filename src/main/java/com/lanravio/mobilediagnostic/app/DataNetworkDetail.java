/*
 * Shows the device's mobile and total network traffic counters from TrafficStats as lines of text
 * in one TextView, built once in onCreate. Each counter appears as its number or, when it equals
 * TrafficStats.UNSUPPORTED, as the unsupported text.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

public class DataNetworkDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.datanetworkdetail);
		 TextView tv = (TextView) findViewById(R.id.textView1);
		 // Collects one "Name: value" line per counter in a fixed order: mobile bytes and packets
		 // received, mobile bytes and packets sent, then the same four as device totals.
		 String Data_packets ="";
		 // Each counter is read twice, once for the check and once for the text, so a value that
		 // changes between reads is shown at its newer count.
		 if(android.net.TrafficStats.getMobileRxBytes() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets = "MobileRxBytes: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets = "MobileRxBytes: " + String.valueOf(android.net.TrafficStats.getMobileRxBytes()) + "\n";
		 }
		 if(android.net.TrafficStats.getMobileRxPackets() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "MobileRxPackets: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "MobileRxPackets: " + String.valueOf(android.net.TrafficStats.getMobileRxPackets()) + "\n";
		 }
		 if(android.net.TrafficStats.getMobileTxBytes() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "MobileTxBytes: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "MobileTxBytes: " + String.valueOf(android.net.TrafficStats.getMobileTxBytes()) + "\n";
		 }
		 if(android.net.TrafficStats.getMobileTxPackets() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "MobileTxPackets: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "MobileTxPackets: " + String.valueOf(android.net.TrafficStats.getMobileTxPackets()) + "\n";
		 }
		 if(android.net.TrafficStats.getTotalRxBytes() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "TotalRxBytes: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "TotalRxBytes: " + String.valueOf(android.net.TrafficStats.getTotalRxBytes()) + "\n";
		 }
		 if(android.net.TrafficStats.getTotalRxPackets() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "TotalRxPackets: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "TotalRxPackets: " + String.valueOf(android.net.TrafficStats.getTotalRxPackets()) + "\n";
		 }
		 if(android.net.TrafficStats.getTotalTxBytes() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 Data_packets += "TotalTxBytes: " + getString(R.string.unsupported) + "\n";
			 
		 }else{
			 Data_packets += "TotalTxBytes: " + String.valueOf(android.net.TrafficStats.getTotalTxBytes()) + "\n";
		 }
		 if(android.net.TrafficStats.getTotalTxPackets() == android.net.TrafficStats.UNSUPPORTED)
		 {
			 // This last entry uses the literal "UNSUPPORTED!" instead of the unsupported string
			 // resource.
			 Data_packets += "TotalTxPackets: " + "UNSUPPORTED!" + "\n";
			 
		 }else{
			 // No trailing newline, so a last entry with a number does not leave an empty line at
			 // the end of the text.
			 Data_packets += "TotalTxPackets: " + String.valueOf(android.net.TrafficStats.getTotalTxPackets()) + "";
		 }
		 
		 tv.setText(Data_packets);
	}
}
