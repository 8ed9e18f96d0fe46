/*
 * Collects facts about the phone (hardware, OS, battery, storage, network, identifiers, location)
 * and turns each into a titled row for display or reporting. Each AboutPhoneItem row carries a
 * title, an information string and an optional key. The create methods each return a fresh row,
 * but the instance that calls them holds shared inputs: the sticky battery broadcast, the
 * TelephonyManager, the config JSON and the carrier-signal strings. getPhoneInfoList and
 * getFullPhoneInfoList refresh the battery and telephony fields before building rows. In the full
 * list, loadCarrierSignal must run before the network type, class and operator rows, because those
 * rows copy the fields it fills.
 */
package com.lanravio.mobilediagnostic.app;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.modules.DeviceConfig;
import garteto.modules.StorageInfo;
import garteto.diagnostics.KinesisLogger;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as one label/value row and as the factory whose create methods build rows, so the
 * service fields below matter only on the instance that does the creating.
 */
public class AboutPhoneItem {
    
    /**
     * Last sticky ACTION_BATTERY_CHANGED intent; every battery create method reads its extras, so
     * it must be set by the Context constructor or a list method before those run.
     */
    private Intent batteryIntent;
    /**
     * Read by the phone-type, roaming, IMEI and device-ID methods; it stays null on instances made
     * with the no-argument constructor.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Set only by the Context constructor and read by createSignalStrengthStatusItem.
     */
    private TelephonyInfo telephonyInfo;
    private Context context;
    /**
     * JSON object for the SIM most recently passed to loadCarrierSignal; set to null when that
     * SIM's section is absent.
     */
    private JSONObject carrierSignal = null;
    /**
     * Config JSON loaded by getFullPhoneInfoList; loadCarrierSignal does nothing while this is
     * null.
     */
    private JSONObject signalJson = null;
    
	private String title = "";
    private String information = "";
    /**
     * Operator, networkClass and networkType are filled only by loadCarrierSignal and copied by
     * the matching create methods, so before a load those rows carry null information.
     */
    private String operator; 
    private String networkClass;
    private String networkType;
    private String networkName;
    private String simNetworkName;
    /**
     * Tag passed to KinesisLogger by the storage methods.
     */
    private final String logTag = "AboutPhone";
    
    private String key="";
       
	/**
	 * Leaves the service fields null, so rows built this way are plain data holders; calling
	 * battery or telephony create methods on them would find those fields unset.
	 */
	public AboutPhoneItem() {
	}
	
	/**
	 * Registering a null receiver does not subscribe to anything; it only returns the current
	 * sticky battery intent, which is enough for one-off readings.
	 */
	public AboutPhoneItem(Context context) {
		batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    telephonyInfo = new TelephonyInfo(context);
	    
	    this.title = "";
        this.information = "";
        this.key = "";
	}

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Builds the short list, in display order. Battery and telephony are re-read here so values
     * are current even on an instance built with the no-argument constructor. The screen
     * orientation row is added only when an activity is given, so the list has one row fewer
     * without it.
     */
    public ArrayList<AboutPhoneItem> getPhoneInfoList(Context context, Activity activity) {
		ArrayList<AboutPhoneItem> tempList =  new ArrayList<AboutPhoneItem>();

        batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		tempList.add(this.createManufactureItem());       
		tempList.add(this.createModelItem());
		tempList.add(this.createOsVersionItem());
		tempList.add(this.createRootStateItem());

        tempList.add(createIpItem(context));
        tempList.add(createCellularAddressItem());
        tempList.add(createMacAddressItem(context));
        tempList.add(createRamUsageItem(context));

		tempList.add(this.createBatteryLevelItem());
		tempList.add(this.createBatteryHealthItem());
        tempList.add(this.createInternalStorageItem());

		if(activity != null)
		    tempList.add(this.createScreenOrientationItem(activity));

		tempList.add(this.createCurrentTimeItem());

        // If either IMEI call throws, two blank rows are appended after whatever that block had
        // already added, and the rest of the list is still built.
        try {
            tempList.add(this.createImeiItem(context));
            tempList.add(this.createImeiTypeItem(context));
        } catch (Exception e) {
            tempList.add(new AboutPhoneItem());
            tempList.add(new AboutPhoneItem());
        }


		tempList.add(this.createBluetoothAddressItem());
        tempList.add(this.createRoamingItem());
		tempList.add(this.createOperatorNameItem(context));
		tempList.add(this.createPhoneNumberItem());

		tempList.add(this.createUptimeItem());

		tempList.add(this.createPhoneTypeItem());

		tempList.add(createPlatformItem());
        tempList.add(createBasebandVersionItem());
        tempList.add(createUsedStorageItem(context));


		return tempList;
	}
	
	
	/**
	 * Builds the detailed list with blank separator rows and SIM sections. If DeviceConfig
	 * construction, load or getJson throws, the method returns null because the list does not
	 * exist yet. A later exception returns the rows added up to that point.
	 */
	public ArrayList<AboutPhoneItem> getFullPhoneInfoList(Context context, Activity activity) {
	    ArrayList<AboutPhoneItem> tempList = null;
	    try {
	        
	        DeviceConfig mConfig = new DeviceConfig(context);

	        mConfig.load();
	        // Kept in a field so loadCarrierSignal can read the SIM sections from it.
	        signalJson = mConfig.getJson();
	        
	        // Blank first row.
	        AboutPhoneItem tempItem = new AboutPhoneItem();
    

    		tempList =  new ArrayList<AboutPhoneItem>();
    
            batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    
            tempItem.setTitle("");
            tempItem.setInformation("");

		/* Device Information */
            tempList.add(tempItem);
            tempList.add(this.createModelItem());
            tempList.add(this.createPlatformItem());
		tempList.add(this.createOsVersionItem());
		tempList.add(this.createRootStateItem());

            tempList.add(this.createManufactureItem());
            tempList.add(this.createFallbackDeviceIdItem(context));
		tempList.add(this.createIpItem(context));
            tempList.add(this.createCellularAddressItem());
            tempList.add(this.createMacAddressItem(context));

		// Blank row separating device facts from the battery group.
		tempList.add(this.createEmptyItem());

		/* Battery Information */
		tempList.add(this.createBatteryLevelItem());
		tempList.add(this.createBatteryHealthItem());

		if(activity != null)
		    tempList.add(this.createScreenOrientationItem(activity));

		tempList.add(this.createCurrentTimeItem());

		/* SIM Information*/

		tempList.add(this.createDeviceIdItem(context));
		
		tempList.add(this.createBluetoothAddressItem());

            tempList.add(this.createRoamingItem());
		tempList.add(this.createPhoneNumberItem());

		
		tempList.add(this.createUptimeItem());

		tempList.add(this.createPhoneTypeItem());

		tempList.add(this.createSdCardItem(context));		
		
		tempList.add(this.createRamUsageItem(context));

            tempList.add(this.createCpuUsageItem());
            
            // Must precede the three network rows, which copy the operator, class and type fields
            // this call sets.
            this.loadCarrierSignal("1");

            tempList.add(createSim1Item());
            
            tempList.add(this.createSignalStrengthItem(context));

            tempList.add(this.createNetworkTypeItem());
            tempList.add(this.createNetworkClassItem());
            tempList.add(this.createOperatorItem());
            
            
            // The SIM 2 load overwrites the same fields; the SIM 1 rows already hold their own
            // strings and are unaffected. If the SIM 2 section is missing, the fields keep the SIM
            // 1 values and the SIM 2 rows repeat them.
            if(this.isSim2Enabled(context)){
                
                this.loadCarrierSignal("2");

                tempList.add(this.createSim2Item());

                tempList.add(this.createSim2SignalStrengthItem(context));
                tempList.add(this.createNetworkTypeItem());
                tempList.add(this.createNetworkClassItem());
                tempList.add(this.createOperatorItem());
                
             }
		}catch(Exception e) {
		    e.printStackTrace();
		}
		
		return tempList;
	}
	
	
	
	/**
	 * Selects "carrier_signal" for "1" and "sim2_carrier_signal" for "2"; any other simNo changes
	 * nothing. Each get throws JSONException when its key is absent; setters that already ran keep
	 * their new values, and the remaining fields keep their old ones.
	 */
	public void loadCarrierSignal(String simNo){
	    
	    if(signalJson != null )
	    {
	        if(simNo.equals("1"))
	        {
	            carrierSignal = signalJson.optJSONObject("carrier_signal");
	            
	            if(carrierSignal != null)
	            {
	                try {
                        this.setOperator(carrierSignal.get("Operator").toString());
                        this.setNetworkClass(carrierSignal.get("Network Class").toString());
                        this.setNetworkType(carrierSignal.get("Network Type").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	            }
	        }
	        else if(simNo.equals("2"))
	        {
	            carrierSignal = signalJson.optJSONObject("sim2_carrier_signal");
	            
                if(carrierSignal != null)
                {
                    try {
                        this.setOperator(carrierSignal.get("Operator").toString());
                        this.setNetworkClass(carrierSignal.get("Network Class").toString());
                        this.setNetworkType(carrierSignal.get("Network Type").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
	        }
	    }
	}

	
	/**
	 * Casts the application context, so it throws ClassCastException if the application is not a
	 * MobileDiagnosticApplication. The setting name is passed with its single quotes included.
	 */
	public boolean isSim2Enabled(Context context){
	    
	    MobileDiagnosticApplication diagApplication = (MobileDiagnosticApplication)(context.getApplicationContext());
        
        String settingName = "'Carrier Signal Sim 2'";
        
        if(diagApplication.isSettingEnabled(settingName))
        {
            return true;
        }
        return false;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setNetworkClass(String networkClass) {
		this.networkClass = networkClass;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}       


	/**
	 * Information is whatever the last loadCarrierSignal stored for the network type, possibly
	 * null.
	 */
	public AboutPhoneItem createNetworkTypeItem() {
		AboutPhoneItem about = new AboutPhoneItem();
	    about.setTitle("Network Type");
		about.setInformation(this.networkType);
	    return about;
	}
	
	public AboutPhoneItem createOperatorItem() {
		AboutPhoneItem about = new AboutPhoneItem();
	    about.setTitle("Operator");
		about.setInformation(this.operator);
	    return about;
	}

	
	public AboutPhoneItem createNetworkClassItem() {
		AboutPhoneItem about = new AboutPhoneItem();
	    about.setTitle("Network Class");
		about.setInformation(this.networkClass);
	    return about;
	}
	
	/**
	 * A single space as information makes this a section header row.
	 */
	public AboutPhoneItem createSim1Item() {
		
		AboutPhoneItem about = new AboutPhoneItem();
		
		about.setTitle("SIM 1");
		about.setInformation(" ");

        return about;
	}
	
	public AboutPhoneItem createSim2Item() {
		
		AboutPhoneItem about = new AboutPhoneItem();
		
		about.setTitle("SIM 2");
		about.setInformation(" ");
		
		return about;
	}

    /**
     * A reading of "NA" (any case) passes through unchanged; any other value gets " %" appended,
     * e.g. "37" becomes "37 %".
     */
    public AboutPhoneItem createCpuUsageItem() {
	    DeviceStatusReader statusReader = new DeviceStatusReader();
	    
	    String cpuUsage = statusReader.cpuUsage();
	    AboutPhoneItem about = new AboutPhoneItem();
    		
    	if(cpuUsage.equalsIgnoreCase("NA"))
    	{
	        about.setTitle("CPU Usage");
	        about.setInformation(""+cpuUsage);      
    	}
    	else
        {
	        about.setTitle("CPU Usage");
    	    about.setInformation(cpuUsage+" %");
        }
		
		return about;
	}
	
	
	/**
	 * Reads the stored "signal_strength" value, falling back to 99 when nothing is stored, and
	 * appends " dBm", e.g. -85 becomes "-85 dBm".
	 */
	public AboutPhoneItem createSignalStrengthItem(Context context) {
		
		AboutPhoneItem about = new AboutPhoneItem();
		
		about.setTitle("Signal Strength");
				
		Object value = PreferenceHelper.getInt(context, "signal_strength", 99);
			
		String strengthValue = value+" dBm";
		
		about.setInformation(strengthValue);      
		
		return about;
	}
	
	/**
	 * Same stored-value lookup for "signal_strength2", but without a unit, so a status row can
	 * pass the bare number on.
	 */
	public AboutPhoneItem createSignalStrength2Item(Context context) {
		
		AboutPhoneItem about = new AboutPhoneItem();
		
		about.setTitle("Signal Strength 2");
				
		Object value = PreferenceHelper.getInt(context, "signal_strength2", 99);
					
		about.setInformation(""+value);
		
		return about;
	}
	
	/**
	 * Reads the same "signal_strength2" key, but titled like the SIM 1 row and with " dBm"
	 * appended so both SIM sections look alike.
	 */
	public AboutPhoneItem createSim2SignalStrengthItem(Context context) {
		
		AboutPhoneItem about = new AboutPhoneItem();
		
		about.setTitle("Signal Strength");
		
		Object value = PreferenceHelper.getInt(context, "signal_strength2", 99);
			
		about.setInformation(""+value+" dBm");      
		
		return about;
	}

    /**
     * Information is the string form of usedMemoryPercent, with no unit added.
     */
    public AboutPhoneItem createRamUsageItem(Context context) {
    	DeviceStatusReader statusReader = new DeviceStatusReader();
    	AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("RAM Usage");
        result.setKey("ram_usage");
        result.setInformation(""+statusReader.usedMemoryPercent(context));
		
		return result;
    }

    
    
	/**
	 * Yields "NA" when the 'SD Card' setting is off, "N" when StorageInfo finds no external
	 * directory, and "Y" otherwise. On models other than the two listed, an unwritable card still
	 * shows "Y".
	 */
	public AboutPhoneItem createSdCardItem(Context context) {
    	AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("SD Card");
        
        MobileDiagnosticApplication diagApplication = (MobileDiagnosticApplication)(context.getApplicationContext());
        
        String settingName = "'SD Card'";
        
        if(diagApplication.isSettingEnabled(settingName))
        {
		StorageInfo mStorageInfo = new StorageInfo(context);
		File sdPath = mStorageInfo.getExternalDir();
		
		if(sdPath != null){
		    result.setInformation("Y");
		    
		    // these models report a card that cannot be written to
		    if(!sdPath.canWrite())
	        {
	        	if(Build.MODEL.equalsIgnoreCase("ASUS_T00K") || Build.MODEL.equalsIgnoreCase("ASUS_T00J"))
	        	{
	        		result.setInformation("N");
	        	}
	        }
		}
		else
		{
			result.setInformation("N");
		}
        }
        else
        {
    	    result.setInformation("NA");
        }
	
		
		return result;
	}
	
	/**
	 * Gives one of three results. "NA" applies when neither carrier-signal setting is on. "99"
	 * applies when telephonyInfo reports slot 0 not ready. Otherwise the value is the full SIM 1
	 * strength text, such as "-85 dBm". Needs telephonyInfo, which only the Context constructor
	 * sets.
	 */
	public AboutPhoneItem createSignalStrengthStatusItem(Context context) {
		AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("sim2_signalStrength");
		
		String valueToPass = "99";
		
		MobileDiagnosticApplication diagApplication = (MobileDiagnosticApplication)(context.getApplicationContext());
		
		if(diagApplication.isSettingEnabled("'Carrier Signal Sim 2'") || 
				diagApplication.isSettingEnabled("'Carrier Signal Sim 1'")){

			if(telephonyInfo.isSimReady(0)) {
			
				AboutPhoneItem signalStrength = createSignalStrengthItem(context);	
				
				valueToPass = "";
				
				valueToPass += "" + signalStrength.getInformation();
			}else 
				valueToPass = "99";			
		}else valueToPass = "NA";

        result.setInformation(valueToPass);
		
		return result;		
	}
	
	/**
	 * Gives "NA" when the SIM 2 setting is off, "99" when the stored "sim_state2" is not a ready
	 * state, and otherwise the bare SIM 2 strength number without a unit.
	 */
	public AboutPhoneItem createSim2SignalStatusItem(Context context) {
		AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("sim2_signalStrength");
		
		String valueToPass = "99";
		
		MobileDiagnosticApplication diagApplication = (MobileDiagnosticApplication)(context.getApplicationContext());
		
		if(diagApplication.isSettingEnabled("'Carrier Signal Sim 2'")){

			int simState2 = PreferenceHelper.getInt(context, "sim_state2");
			
			if(TelephonyInfo.isSimStateReady(simState2)) {				
				
				valueToPass = "" + createSignalStrength2Item(context).getInformation();
				
			}else 
				valueToPass = "99";			
		}else valueToPass = "NA";

        result.setInformation(valueToPass);
		
		return result;		
	}
	
	/**
	 * Reads the stored "IMEI 1", defaulting to "IMEI Not Found", and titles the row by phone type.
	 * Any phone type other than the three handled leaves both title and information empty.
	 */
	public AboutPhoneItem createDeviceIdItem(Context context) {
		AboutPhoneItem result = new AboutPhoneItem();		
		
		new TelephonyInfo(context);
	    				
		String imeiSIM1 = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
		
		int phoneType = mTelephonyManager.getPhoneType();
		
		switch (phoneType)
		{
		case (TelephonyManager.PHONE_TYPE_CDMA):
			result.setTitle("MEID No");
			result.setInformation(imeiSIM1);
			break;
		case (TelephonyManager.PHONE_TYPE_GSM)	:
			result.setTitle("IMEI No");
			result.setInformation(imeiSIM1);
			break;
				
		case (TelephonyManager.PHONE_TYPE_NONE)	:
			result.setTitle("Device ID");
			// Only a stored empty string reaches this fallback, because a missing key yields the
			// non-empty default. The whole row is then replaced by the Android ID row, titled
			// "Android ID".
			if(imeiSIM1.equalsIgnoreCase(""))
			{
				result = createAndroidIdItem(context);
			}
			else
			{
				result.setInformation(imeiSIM1);
			}
				
			break;													
		}
		
		return result;
		
	}
	
	/**
	 * Both stored IMEIs are read with a non-empty default. A missing "IMEI 2" therefore reads as
	 * "IMEI Not Found", which differs from IMEI 1 and gets appended after a comma. Equal or empty
	 * second values show IMEI 1 alone: "A","B" gives "A,B"; "A","A" gives "A".
	 */
	public AboutPhoneItem createImeiItem(Context context) {
		new TelephonyInfo(context);
			
		String imeiSIM1 = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
		
		String imeiSIM2 = PreferenceHelper.getString(context, "IMEI 2", "IMEI Not Found");
		
		AboutPhoneItem result = new AboutPhoneItem();
		
		result.setKey("imei");
		
		int phoneType = mTelephonyManager.getPhoneType();
		
		switch (phoneType)
		{
		case (TelephonyManager.PHONE_TYPE_CDMA):
			result.setTitle("MEID No");			
												
			if(imeiSIM2.equalsIgnoreCase("") || imeiSIM1.equals(imeiSIM2))
			{
				result.setInformation(imeiSIM1);
			}
			else
			{                	
				result.setInformation(imeiSIM1 + "," + imeiSIM2);
			}
			
			break;
		case (TelephonyManager.PHONE_TYPE_GSM)	:
			result.setTitle("IMEI No");
			
			if(imeiSIM2.equalsIgnoreCase("") || imeiSIM1.equals(imeiSIM2))
			{
				result.setInformation(imeiSIM1);
			}
			else
			{
				result.setInformation(imeiSIM1 + "," + imeiSIM2);
			}
			
			break;
				
		// Without a radio, the title becomes "IMEI/MEID" when any IMEI is stored; otherwise the
		// row falls back to the Android ID, or an empty string when that is null.
		case (TelephonyManager.PHONE_TYPE_NONE)	:
			result.setTitle("Android ID");
			
			if(imeiSIM2.equalsIgnoreCase("") || imeiSIM1.equals(imeiSIM2))
			{
				
				if(!imeiSIM1.equalsIgnoreCase("")){
					result.setTitle("IMEI/MEID");
					result.setInformation(imeiSIM1);
				}
				else 
				{
					String androidId = Secure.getString(context.getContentResolver(),
			                Secure.ANDROID_ID);
					if(androidId != null) {
					    result.setInformation(""+androidId);
					}else {
		            	result.setInformation("");
		            }
				}		
			}
			else
			{                	
				result.setTitle("IMEI/MEID");
				result.setInformation(imeiSIM1 + "," + imeiSIM2);				
			}
			
			break;													
		}
		
		return result;	
	}
	
	/**
	 * Gives a one-letter code for the identifier kind: "E" for a CDMA (MEID) phone and "I" for
	 * GSM. For no radio it gives "A", or "" when the Android ID is null. Other phone types leave
	 * title and information empty.
	 */
	public AboutPhoneItem createImeiTypeItem(Context context) {
		AboutPhoneItem result = new AboutPhoneItem();
		
		result.setKey("imei_type");
		
		int phoneType = mTelephonyManager.getPhoneType();
		
		switch (phoneType)
		{
		case (TelephonyManager.PHONE_TYPE_CDMA):
			result.setTitle("MEID No");			
			result.setInformation("E");
			
			break;
		case (TelephonyManager.PHONE_TYPE_GSM)	:
			result.setTitle("IMEI No");			

			result.setInformation("I");				
			break;
				
		case (TelephonyManager.PHONE_TYPE_NONE)	:
			result.setTitle("Android ID");
					
			String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			if(androidId != null) {
			    result.setInformation("A");
			}else {
            	result.setInformation("");
            }
		
			break;													
		}
		
		return result;	
	}
	
	public AboutPhoneItem createUptimeItem() {
		AboutPhoneItem result = new AboutPhoneItem();	    
	    result.setTitle("UpTime");
	    result.setKey("uptime");
	    
	    // Boot time is derived from wall clock minus elapsed realtime; subtracting it from a
	    // second clock read gives roughly elapsedRealtime.
	    long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
	    Date bootTimeDate = new Date(bootTimeMillis);
	    
	    long diff = new Date(System.currentTimeMillis()).getTime() - bootTimeDate.getTime();

	    long diffSeconds = diff / 1000 % 60;
	    long diffMinutes = diff / (60 * 1000) % 60;
	    // Hours are not wrapped at 24: 90,061,000 ms gives 25 h, 1 min, 1 s, shown as "25:01:01".
	    long diffHours = diff / (60 * 60 * 1000) ;

	    result.setInformation(String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds));

	    
	    return result;
	}
	
	
	public AboutPhoneItem createPhoneNumberItem() {		
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Phone Number");
	    result.setKey("phone_number");
	    
	    // The phone number row always carries an empty string.
	    result.setInformation("");

		return result;
		
	}
	
	public AboutPhoneItem createOperatorNameItem(Context context) {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Operator Name");
	    result.setKey("operator");

        try {
            // Uses the stored "sim_net_operator", or "Unknown" when it is absent or the read
            // throws.
            result.setInformation(PreferenceHelper.getString(context, "sim_net_operator", "Unknown"));

        }catch (Exception ie) {
            result.setInformation("Unknown");
		    }

		return result;		
	}
	
	public AboutPhoneItem createRoamingItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Roaming");
	    result.setKey("roaming_status");
	    
	    if(mTelephonyManager.isNetworkRoaming()) {
	    	
	    	result.setInformation("Roaming");
	    }
	    else {
        	result.setInformation("Not Roaming");
        }

	    return result;		
	}
	
	/**
	 * Information is "1" only when an adapter exists and is enabled, else "0"; the title is the
	 * same as the address row's.
	 */
	public AboutPhoneItem createBluetoothEnabledItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Bluetooth Address");
	    
	    result.setInformation("0");
	    
	    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
	    if ((mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled())
	    {	    	
	        result.setInformation("1");
	    }		    
	    return result;		
	}
	
	/**
	 * Gives "Unavailable" when there is no adapter or it returns an empty address, and "Bluetooth
	 * OFF" when the adapter is disabled. Otherwise the row shows the address the adapter reports.
	 */
	public AboutPhoneItem createBluetoothAddressItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Bluetooth Address");
	    result.setKey("bluetooth_address");
	    
	    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
	    String address = "";
	    if (mBluetoothAdapter == null) {
	    	result.setInformation("Unavailable");
	    }
	    else {
	    	if(mBluetoothAdapter.isEnabled()) {
	    		address = mBluetoothAdapter.getAddress();
		    	 
		    	if(address.equalsIgnoreCase("")) {
		    		result.setInformation("Unavailable");
		    	}
		    	else {
		    		result.setInformation(address);
		    	}
	    	}
	    	else {
	    		result.setInformation("Bluetooth OFF");
	    	}
	       
	    }
	    	    
	    return result;		
	}
	
	/**
	 * Maps the three known phone types to text; any other value leaves information as the empty
	 * field default.
	 */
	public AboutPhoneItem createPhoneTypeItem() {

	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Phone Type");
	    result.setKey("phone_type");

	    int phoneType = mTelephonyManager.getPhoneType();

	    switch (phoneType)
	    {
		    case (TelephonyManager.PHONE_TYPE_CDMA):
		        result.setInformation("CDMA");
		        break;
		    case (TelephonyManager.PHONE_TYPE_GSM)	:
		        result.setInformation("GSM");
		        break;
		        
		    case (TelephonyManager.PHONE_TYPE_NONE)	:
		        result.setInformation("NONE");
		        break;

	        }
	    
	    return result;		
	}
	
	/**
	 * Information is milliseconds since the epoch as a decimal string, with no zone attached.
	 */
	public AboutPhoneItem createCurrentTimeItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Current Time Zone");
	    result.setKey("system_date");
	    
	    result.setInformation(this.getCurrentTimestamp());
	    
	    return result;	
	}
	
	public AboutPhoneItem createScreenOrientationItem(Activity activity) {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Screen Orientation");
	    result.setKey("screen_orientation");
	    
	    // Rotation is relative to the display's natural orientation; 0 and 180 are reported as
	    // Portrait, 90 and 270 as Landscape.
	    int rotation = activity.getWindowManager().getDefaultDisplay()
    			 							 .getRotation();
	    switch(rotation) {
	    case Surface.ROTATION_0:
	    case Surface.ROTATION_180:
	        result.setInformation("Portrait");
            break;
	    case Surface.ROTATION_270:
	    case Surface.ROTATION_90:
	    	result.setInformation("Landscape");
            break;
	    	
	    }
	    
	    
	    return result;	
	}
	
	public AboutPhoneItem createBatteryHealthItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Battery Health");
	    result.setKey("battery_health");
	    
	    // A missing extra gives -1, which matches no case, so information stays empty.
	    int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
	    
	    switch(health) {
	    
	    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
	        result.setInformation("Unknown");
            break;
	    case BatteryManager.BATTERY_HEALTH_GOOD:
	        result.setInformation("Good");
            break;
	    case BatteryManager.BATTERY_HEALTH_COLD: 
	        result.setInformation("Cold");
            break;
	    case BatteryManager.BATTERY_HEALTH_DEAD:
	        result.setInformation("Dead");
            break;
	    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
	        result.setInformation("Over Voltage");
            break;
	    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
	        result.setInformation("Overhead");
            break;
	    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE :
	        result.setInformation("Unspecified Failure");
            break; 
	    	
	    }
	    
	    
	    return result;
	}

	
	public AboutPhoneItem createBatteryLevelItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    // Level is scaled by the reported maximum: level 45 with scale 50 gives 90%. Integer
	    // division truncates, and a missing or zero scale leaves 0%.
	    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	    int percentage = 0;
	    
	    if(level >= 0 && scale > 0) {
	    	percentage = (level * 100) / scale; 
	    }
	    
	    result.setTitle("Battery");
	    result.setKey("battery");
	    result.setInformation(percentage + "%");
	    return result;
	}
	
	
	/**
	 * Flag is "1" only for BATTERY_HEALTH_GOOD; every other health value, including a missing
	 * extra, gives "0".
	 */
	public AboutPhoneItem createBatteryHealthFlagItem() {
		
		AboutPhoneItem result = new AboutPhoneItem();
		int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
		
		int healthFlag = 0;
		if (health == BatteryManager.BATTERY_HEALTH_GOOD )
		{
			healthFlag = 1;
		}
		
		result.setTitle("Battery Health");
		result.setKey("Battery_Health");
		result.setInformation(healthFlag + "");
		
		return result;
	}
	
	public AboutPhoneItem createBatteryTemperatureItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Battery Temperature");
	    
	    // The extra is in tenths of a degree Celsius, and integer division drops the fraction: 287
	    // gives 28. A missing extra (-1) gives 0.
	    String tempValue = "" + batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)/10;
	    result.setInformation(tempValue + "\u00B0C");
        return result;
	}
	
	public AboutPhoneItem createEmptyItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("");
	    result.setInformation("");
   
        return result;
	}
	
	/**
	 * Any failure, such as a missing WifiManager or connection info, leaves information empty
	 * instead of propagating.
	 */
	public AboutPhoneItem createMacAddressItem(Context context) {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("MAC Address");
	    
	    WifiManager wm = null;
        try {
            wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wm.getConnectionInfo().getMacAddress();
            if(macAddress == null) {
                result.setInformation("");
            }
            else {
                result.setInformation(macAddress);
            }
        }catch(Exception ie) {
            ie.printStackTrace();
            result.setInformation("");
        }
	    return result;
	}
	
	/**
	 * Always reports "NA".
	 */
	public AboutPhoneItem createCellularAddressItem() {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Cellular Address");
        result.setInformation("NA");    
	    result.setKey("cellular_address");
   
        return result;
	}
	
	/**
	 * Asks for the address twice; a null result comes only from an exception and becomes an empty
	 * string.
	 */
	public AboutPhoneItem createIpItem(Context context) {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("IP");
	    result.setKey("ip");    
	    if(getIpAddressString(context) == null) {
	        result.setInformation("");
	    }
	    else {
	        result.setInformation(getIpAddressString(context) );
	    }	   
       
        return result;
	}
	
	/**
	 * Uses the stored "IMEI 1" first. Only an empty stored value triggers a fallback, because a
	 * missing key gives "IMEI Not Found". The fallback is the Android ID on API 23+ or the Wi-Fi
	 * MAC below that. If the MAC is also empty, the Android ID is tried once more.
	 */
	public AboutPhoneItem createFallbackDeviceIdItem(Context context) {
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Device ID");
	    
	    String deviceId = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
	    
	    if(deviceId == null || 
	    		deviceId.equalsIgnoreCase("")) {
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		    }
		    else {
		        deviceId = createMacAddressItem(context).getInformation();
		    }
	    }
	    
	    if( (deviceId == null) || deviceId.equals("")){
	    	deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
	    }
	    
        if(deviceId == null) {
            result.setInformation("");
        }
        else {
            result.setInformation(deviceId);
        }
       
        return result;
	}
	
	/**
	 * Empty string when the Android ID is null.
	 */
	public AboutPhoneItem createAndroidIdItem(Context context) {
		String domrestrict = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		
	    AboutPhoneItem result = new AboutPhoneItem();
	    result.setTitle("Android ID");
	    if(domrestrict != null) {
            result.setInformation(domrestrict);
        }
        else {
            result.setInformation("");
        }
	    return result;		
	}
	
	public AboutPhoneItem createManufactureItem() {
		AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("Manufacture");
        result.setInformation(android.os.Build.MANUFACTURER);
        result.setKey("make");
		
		return result;		
	}

    /**
     * Shows "Rooted" or "Not Rooted", as reported by RootChecker.
     */
    public AboutPhoneItem createRootStateItem() {
        AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("Phone State");
        result.setKey("phone_state");
        if(isRooted()) {
            result.setInformation("Rooted");
        }
        else {
            result.setInformation("Not Rooted");
        }

        return result;
    }
	
	public AboutPhoneItem createOsVersionItem() {
		AboutPhoneItem result = new AboutPhoneItem();
        result.setTitle("OS Version");
        result.setInformation(android.os.Build.VERSION.RELEASE);
        result.setKey("os");

		
		return result;		
	}
	
	public AboutPhoneItem createPlatformItem() {
	    AboutPhoneItem model = new AboutPhoneItem();
	    model.setTitle("Platform");
        model.setKey("platform");
        
        model.setInformation("Android");
		
		return model;
	}
	
	public AboutPhoneItem createModelItem() {
        AboutPhoneItem model = new AboutPhoneItem();
		
		model.setTitle("Model");
		model.setInformation(android.os.Build.MODEL);
		model.setKey("model");
		
		return model;		
	}
	
	public boolean isRooted() {
	
    	RootChecker rootChecker = new RootChecker();
    	return rootChecker.isRooted();	    
	}
	
	/**
	 * Returns 1 when the mobile network exists, is connected and is available, else 2; the Wi-Fi
	 * check below uses the same codes.
	 */
	public int getMobileConnectionStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if( (info != null) &&
			(info.getState() == NetworkInfo.State.CONNECTED) &&
			(info.isAvailable())) {
			return 1;
		}
		else {
			return 2;
		}		
	}
	
	public int getWifiConnectionStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if( (info != null) &&
			(info.getState() == NetworkInfo.State.CONNECTED) &&
			(info.isAvailable())) {
			return 1;
		}
		else {
			return 2;
		}
			
	}	
	
	/**
	 * "1" when either Wi-Fi or mobile reports 1, otherwise "0".
	 */
	public AboutPhoneItem createInternetStatusItem(Context context) {
		AboutPhoneItem result = new AboutPhoneItem();	    

        result.setTitle("Internet Status");
        result.setInformation("0");
            
        int wifiConn = getWifiConnectionStatus(context);
        int mobileConn = getMobileConnectionStatus(context);
                
        if( (wifiConn == 1) || (mobileConn == 1)) {	    	
	    	result.setInformation("1");
	    }
	        
        return result;	            
	}	
	
	public String getIpAddressString(Context context) {
	    try {
	        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

	        return "" + formatIpAddress(ipAddress);
	    } catch (Exception ex) {
	        Log.e("IP Address", ex.toString());
	    }
	    
	    return null;
	}

    
	// the address is stored with the first octet in the lowest byte
	private String formatIpAddress(int ipAddress) {
		  // The 0xFF masks drop the sign bits that the arithmetic shift copies in: 0x0100A8C0
		  // formats as 192.168.0.1.
		  return (ipAddress & 0xFF)+"." +
		  ((ipAddress >> 8 ) & 0xFF) + "." +
		  ((ipAddress >> 16 ) & 0xFF) + "." +
		  ( ipAddress >> 24 & 0xFF ) ;
	}
	
    /**
     * Prefers the last GPS fix over the network fix. Returns {0, 0} when there is no fine-location
     * permission or neither provider has a last known location.
     */
    public double[] getLocationCoordinates(Context context) {
         double[] coordinates = new double[2];
         LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          
         if( ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
        	 Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	 Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
          
        	 if (gpsLocation != null) {
        		 coordinates[0] = gpsLocation.getLatitude();
        		 coordinates[1] = gpsLocation.getLongitude();          
        	 }  else if (networkLocation != null){
        		 coordinates[0] = networkLocation.getLatitude();
        		 coordinates[1] = networkLocation.getLongitude();          
        	 }else {
        		 coordinates[0] = 0;
        		 coordinates[1] = 0;
        	 }
         }
         else {
        	 coordinates[0] = 0;
        	 coordinates[1] = 0;
         }
         
         
         return coordinates;
    }
	
    /**
     * Joins the first geocoder result's lines with ", " and ends with a period, so lines "A" and
     * "B" give "A, B.". "N/A" is returned when there is no result, no lines, or an IOException.
     */
    public String getAddressFromLocation(Activity activity, double latitude, double longitude) {
    	String addressString = "";
    	
    	try {
    	Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());
        addresses = geocoder.getFromLocation(latitude, longitude, 1);
        
        if((addresses != null) && (addresses.size() > 0))
        {
	        Address addr = addresses.get(0);
	        
	        // getMaxAddressLineIndex() is the index of the last line, not the line count
	        for(int i =0; i <= addr.getMaxAddressLineIndex(); i++) {
	            if(i != addr.getMaxAddressLineIndex()) {
	                addressString += addr.getAddressLine(i) + ", ";
	            }
	            else {
                    addressString += addr.getAddressLine(i) + ".";
	            }
	        }
        }
        
    }catch (IOException e) {
        e.printStackTrace();
    }
	
	if(addressString.equals(""))
	{
		addressString = "N/A";
	}
	
    return addressString;
    }
    
    /**
     * Gives "NA" when there is no LocationManager or both providers are off. When a provider is
     * on, it gives "2" with no last fix, "1" when either provider has one, or a permission message
     * when fine location is not granted.
     */
    public AboutPhoneItem createGpsStatusItem(Context context) {		
  	    AboutPhoneItem result = new AboutPhoneItem();	    
  	    LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);	
  		result.setTitle("GPS Status");
  		result.setInformation("NA");
  		if(lm != null)
  		{
    		//check whether GPS or network location is enabled
    		if( lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
    			    			
    			result.setInformation("2");
    				
    			//check granted permission
    			if( ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
    				Location gpsLocation = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);  
    				Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    				
    				if( (gpsLocation != null) || (networkLocation != null)){
    					result.setInformation("1");
    	    	    }   
    			}else{
    				result.setInformation("Permission not granted");
    			}
    		}
  		}	    		
  	    return result;	    
    }
    
    
    /** total size of the internal (data) storage in gigabytes, as a decimal number */
    public String getInternalStorageSize() {
        // Block size times block count, divided by 2^30: 4096-byte blocks × 16,777,216 blocks
        // gives "64.0".
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return String.valueOf(statFs.getBlockSizeLong() * statFs.getBlockCountLong() / (1024.0 * 1024 * 1024));
    }

    /**
     * Computes the used share of the external storage directory as a percentage with up to two
     * decimals, or "N/A" on failure.
     */
    public AboutPhoneItem createDiskUsageItem() {
        
        AboutPhoneItem aboutPhoneItem = new AboutPhoneItem();
        aboutPhoneItem.setTitle("Disk Usage");
        aboutPhoneItem.setInformation("N/A");
      
        try {
        	double diskUsage = 0.0;
            String sdCard =android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

            if(sdCard != null) {
                StatFs statFs = new StatFs(sdCard);
                
                // Sizes are in whole kilobytes. The second product counts available blocks, so
                // subtracting it from the total gives used space. For example, 1000 KB total and
                // 250 KB available gives 75, formatted as "75".
                double totalDiscSpace = 1.0, usedDiscSpace = 1.0;
                
                if(Build.VERSION.SDK_INT >= 18) {
                    long totalDiscSpaceInLong = statFs.getBlockSizeLong() * statFs.getBlockCountLong()/1024;
                    long usedDiscSpaceInLong = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()/1024;
                    
                    usedDiscSpace = totalDiscSpaceInLong - usedDiscSpaceInLong;
                    totalDiscSpace = totalDiscSpaceInLong;
                }
                else {
                    long totalBlocks = statFs.getBlockCount();
                    long blockSize = statFs.getBlockSize();
                    long availableBlock = statFs.getAvailableBlocks();
                    long totalDiscSpaceInLong  = (blockSize * totalBlocks / (1024));
                    long usedDiscSpaceInLong = (blockSize * availableBlock/ (1024));
                    
                    usedDiscSpace = totalDiscSpaceInLong - usedDiscSpaceInLong;
                    totalDiscSpace = totalDiscSpaceInLong;
                }
                
                diskUsage = usedDiscSpace / totalDiscSpace * 100;
                
                DecimalFormat decimalFormat = new DecimalFormat("##.##");
                
                String diskUsageString = decimalFormat.format(diskUsage);
                
                aboutPhoneItem.setInformation(diskUsageString);

            }
            // only failures are logged
            return aboutPhoneItem;
        } catch(IllegalArgumentException ex) {
            aboutPhoneItem.setInformation("N/A");
        }
        catch (Exception ex) {
            aboutPhoneItem.setInformation("N/A");
        }
        
        // Reached only through a catch, since the try block returns before it.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                "getDiskUsage", ""+aboutPhoneItem.toString());
        
        return aboutPhoneItem;
    }
    
    /**
     * Returns "" when the "trans_id" config value is null or equals "default" in any case.
     */
    public String getTransactionId(Context context) {
        MobileDiagnosticApplication diagApplication = (MobileDiagnosticApplication)(context.getApplicationContext());

        String transId = diagApplication.getConfigValue("trans_id");

        if(transId == null || transId.equalsIgnoreCase("default"))
            transId = "";

        return transId;
    }
	
    public String getCurrentTimestamp() {
		long currentTimeMilis =System.currentTimeMillis();
		
		return ""+currentTimeMilis;
	}
	
	/**
	 * Build.getRadioVersion is used from Ice Cream Sandwich on; older releases read the
	 * Build.RADIO constant.
	 */
	private AboutPhoneItem createBasebandVersionItem() {
        AboutPhoneItem model = new AboutPhoneItem();
        
        model.setTitle("Baseband Version");
        model.setKey("baseband_version");
        
        String radioVersion;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            radioVersion = Build.getRadioVersion();
        else 
            radioVersion = Build.RADIO;
        model.setInformation(radioVersion);        
        
        return model;
    }
	
	
	/**
	 * Key is not included in the text.
	 */
	@Override
	public String toString() {
		return "AboutPhone [title=" + title + ", information=" + information
				+ "]";
	}

    /**
     * Treats PIN- and PUK-locked SIMs as ready along with SIM_STATE_READY, so the result means a
     * SIM is present rather than unlocked. Returns false when there is no TelephonyManager.
     */
    private boolean isSimReady(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = 0;

        if(telMgr == null)
            return false;
        
        simState = telMgr.getSimState();
        switch(simState) {
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
        case TelephonyManager.SIM_STATE_READY:
            return true;
        }

        return false;
    }
    
    private AboutPhoneItem createUsedStorageItem(Context context) {
        AboutPhoneItem aboutPhoneItem = new AboutPhoneItem();
        DeviceStatusReader statusReader = new DeviceStatusReader();
        
        aboutPhoneItem = new AboutPhoneItem();
        aboutPhoneItem.setTitle("Used Storage");
        aboutPhoneItem.setKey("usedDiscSpace");
        // One decimal in the default locale, then "%": 42.37 becomes "42.4%".
        aboutPhoneItem.setInformation(String.format("%.1f", statusReader.storageUsage(context.getApplicationContext())) +"%");
        
        KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                "getUsedStorage", ""+aboutPhoneItem.toString());
        return aboutPhoneItem;
    }
    
    /**
     * Total size in gigabytes of the external storage directory, rounded down to two decimals,
     * e.g. 59.678 becomes "59.67". Returns "NA" on any exception, and each outcome is logged.
     */
    public String calculateInternalStorage() {
        double finalUSableSize = 0.0;
        
        try {
            String extStorage = Environment.getExternalStorageDirectory().toString();
            if( extStorage.equalsIgnoreCase("not_present") ||
                extStorage.equalsIgnoreCase("") ||
                extStorage == null) {
                finalUSableSize = 0.0;
            } else {
                StatFs stats = new StatFs(extStorage);
                float blockSize;
                float blockCount;
                
                if(Build.VERSION.SDK_INT >= 19) {
                    blockSize = stats.getBlockSizeLong();
                    blockCount = stats.getBlockCountLong();
                } else {
                    blockSize = stats.getBlockSize();
                    blockCount = stats.getBlockCount();
                }
                
                // Block size and count are held as floats, so the product may lose precision
                // before dividing by 2^30.
                float totalSpace = blockSize * blockCount / (float)(1024 * 1024 * 1024);
                
                double doubleTotalSpace =  ((double) totalSpace);
                // round down to two decimals
                finalUSableSize = ((double) Math.floor(doubleTotalSpace * 100))/100.0;
            }
            
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                    "calculateInternalStorage", ""+finalUSableSize);
            
            return ""+finalUSableSize;
        } catch(IllegalArgumentException iae) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                    "calculateInternalStorage", ""+iae.getMessage());
            
            return "NA";
        } catch(Exception ex) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                    "calculateInternalStorage", ""+ex.getMessage());
            
            return "NA";
        }
    }

    /**
     * Builds the "Internal Storage" row from calculateInternalStorage's string, either a gigabyte
     * figure or "NA", and logs the row.
     */
    private AboutPhoneItem createInternalStorageItem() {
        AboutPhoneItem aboutPhoneItem = new AboutPhoneItem();
        
        aboutPhoneItem = new AboutPhoneItem();
        aboutPhoneItem.setTitle("Internal Storage");
        aboutPhoneItem.setKey("totalDiscSpace");
        aboutPhoneItem.setInformation(calculateInternalStorage());
        KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag,
                "getUsedStorage", ""+aboutPhoneItem.toString());
        return aboutPhoneItem;
    }
}
