/*
 * Reports the device's Wi-Fi state as a JSON object and submits it to the parent module. start
 * calls fetchWifiDetails synchronously, which rebuilds details: only Status "Disabled" when Wi-Fi
 * is off, only Status "Disconnected" when no connection info is returned, and otherwise SSID,
 * signal strength, link speed, security capabilities and a Connected or Disconnected status.
 * Strength and security come from matching the connected network against the latest scan results.
 */
package garteto.modules;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiModule extends BaseModule {
	/**
	 * Null until the first fetch; each fetch builds a new object.
	 */
	private JSONObject details;
	
	public WifiModule(BaseModule baseModule) {
		super(baseModule);
	} 
    
   @Override
   public JSONObject getDetails(){
    	return details;
    }
	
	@Override
	public void start(){
    	fetchWifiDetails();
	}  

	private void fetchWifiDetails(){
		Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::", "Process Started");
		
		details = new JSONObject();
		WifiManager newWifiMgr = (WifiManager) getParent().getContext().getSystemService(Context.WIFI_SERVICE);
		
		if(newWifiMgr.isWifiEnabled()) {
			WifiInfo wifiInfo = newWifiMgr.getConnectionInfo();
			if(wifiInfo != null) {
				try{ // Get wifi SSID
					details.put("SSID", wifiInfo.getSSID());
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::", "ssid" + " : " +  wifiInfo.getSSID());
				}catch(JSONException e){
					e.printStackTrace();
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::","Error"+ e);
				}
				try {
					// Stays 1 unless a scan result's BSSID equals the connected BSSID; then the
					// connected RSSI is rated on Android's five Wi-Fi bars (0 to 4).
					int strength = 1;
					List<ScanResult> scanResults = newWifiMgr.getScanResults();
					// Every result with the connected BSSID recomputes the same level from the
					// connected RSSI; scanResult.level is only logged.
					for (ScanResult scanResult : scanResults) {
						if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
							// Strength
							try {
								Log.w("WiModule", " RSSI ::" + wifiInfo.getRssi() + " Level ::" + scanResult.level);
								strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
							} catch (Exception ex){
								ex.printStackTrace();
							}
						}
					}
					details.put("Signal Strength", strength);
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::", "Strength level" + " : " +  strength);
				}catch(JSONException e){
					e.printStackTrace();
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::","Error"+ e);
				}
				try{ // Speed
					// A negative link speed is clamped to 0, so -1 is stored as "0Mbps" and 72 as
					// "72Mbps".
					int speed = wifiInfo.getLinkSpeed() < 0 ? 0 : wifiInfo.getLinkSpeed();
					details.put("Speed", speed + "Mbps");
				}catch(JSONException e){
					e.printStackTrace();
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::","Error"+ e);
				}
	
				List<ScanResult> scanResults = newWifiMgr.getScanResults();
				if(scanResults != null) { // Get security
					for(ScanResult result: scanResults) {
						try{
							// getSSID may wrap the name in double quotes, so both the bare and the
							// quoted scan SSID are compared; with no break, the last match's
							// capabilities win.
							if(result.SSID.equals(wifiInfo.getSSID()) || ("\"" + result.SSID + "\"").equals(wifiInfo.getSSID())) {
								details.put("security", result.capabilities);
							}
						}catch(JSONException e){
							e.printStackTrace();
							Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::","Error"+ e);
						}	
					}
				}
				
				try {
					// Any negative network id, such as -1, counts as not associated with a
					// configured network.
					if(wifiInfo.getNetworkId() >= 0){
						details.put("Status", "Connected");
					}
					else{
						details.put("Status", "Disconnected");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::","Error"+ e);
				}
			} else {
				try {
					details.put("Status", "Disconnected");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(LogTags.getPrefix(), e.getMessage());
				}
			}
		}
		else{
			try{
				details.put("Status", "Disabled");
				Log.e(LogTags.getPrefix() + "WifiModule:::processWifiDetails:::", "Disabled");
			}catch(JSONException e){
				e.printStackTrace();
				Log.e(LogTags.getPrefix(), e.getMessage());
			}
		}
		
		// Submits after every branch, so the parent gets a result even when Wi-Fi is disabled.
		submit((ModuleListener)this);
	}
	
	/**
	 * Passes the listener to the parent module's submit unchanged.
	 */
	@Override
	public void submit(ModuleListener moduleListener) {
		getParent().submit(moduleListener);
	}

	@Override
	public String getModuleName() {
		return "wifi";
	}
}
