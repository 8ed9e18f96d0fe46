/*
 * Turns a test result into a JSON string and saves camera captures as app-private JPEG files.
 * saveCapture reads the whole file on the calling thread, records which camera it came from in
 * cameraIndex, and hands the bytes to a background AsyncTask. That task decodes the image at half
 * size and writes it under a name chosen from cameraIndex. The task reads the shared cameraIndex
 * and bitmap fields when it runs, not when it is queued. buildResultJson and buildErrorJson emit
 * the same five keys, each starting with a space.
 */
package com.lanravio.mobilediagnostic.app.smartchk.tests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelritix.communicator.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the given result object into a JSON string and saves
 * captured camera images.
 * 
 */

public class TestResultReporter {

	Context context;
	
	int cameraIndex;
	
	public Bitmap bitmap;
	
	private Result result;
	
	public TestResultReporter(Result result, Context context) {
		this.result = result;
		this.context = context;
	}
	
	/**
	 * With this constructor result and context stay null, so buildResultJson returns only the
	 * data2 message, and the save task's openFileOutput call throws, which its catch prints.
	 */
	public TestResultReporter() {}		
	
	public void saveCapture(File file, int index) {
    	File image = file;
    	byte[] data;
		try {
			// The whole file is loaded into memory at once, in a buffer sized by its length in
			// bytes.
			data = new byte[(int) image.length()];			
			FileInputStream fis = new FileInputStream( image );
	        fis.read( data );
	        fis.close();
	        // cameraIndex is set before execute so that the task sees this capture's camera; 1
	        // selects front_camera.jpg and any other value selects camera.jpg.
	        cameraIndex = index;
			new SaveImageTask().execute(data);
		} catch (Exception e) {
			e.printStackTrace();
		}        
    }
	
	//AsyncTask to save bitmap to internal memory using Background thread
	class SaveImageTask extends AsyncTask<byte[], String, String> {
	
		@Override
		protected String doInBackground(byte[]... data) {
			FileOutputStream outStream = null;
			
			try {
				BitmapFactory.Options options=new BitmapFactory.Options();
				// A sample size of 2 decodes at half width and half height, so a 4000x3000 capture
				// becomes 2000x1500, a quarter of the pixels.
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length, options);
				String filePath = null;
				if (cameraIndex == 1) {
					filePath = new String("front_camera.jpg");
				} else {
					filePath = new String("camera.jpg");
				}
				
				// MODE_PRIVATE replaces any earlier file of the same name in the app's internal
				// files directory, so each of the two names keeps only its latest capture.
				outStream = context.getApplicationContext().openFileOutput(filePath, Context.MODE_PRIVATE);
				// decodeByteArray returns null for undecodable data, and the call here then
				// throws; the generic catch handles it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outStream);
	
				outStream.flush();
	            outStream.close();
	
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        } catch(Exception e) {
	        	e.printStackTrace();
	        } finally {
	        	// The stream is closed again and the bitmap is recycled here, so pixel memory is
	        	// freed whether or not the write succeeded.
	        	try {
					if (outStream != null)
					outStream.close();
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
			
			return null; 
		}
	}

	/**
	 * Generate JSON string representation of the result.
	 * 
	 * @return
	 */
	public String buildResultJson()  {
		
		JSONObject resultNode = new JSONObject();
		JSONObject test = new JSONObject();
		try {
		
		String dataDes = "";
		String exceptionString = "";
		String reasonCode="";
		// When result is null, the node holds only the data2 message.
		if (result != null) {
			
			if(result.getDataDescription()!=null){
				dataDes=result.getDataDescription();
			}
			if(result.getException()!=null){
				exceptionString=result.getException().getMessage();
			}
			if(result.getReasonCode()!=null){
				if(result.getReasonCode() instanceof Integer){
					reasonCode = String.valueOf(result.getReasonCode());
				}else{
					reasonCode = result.getReasonCode().toString();
				}
			}
				
			if (result.getData() != null) {
				
				// A map that is not a HashMap throws here, outside the inner try, so the outer
				// catch leaves just the data2 message.
				HashMap<String, Object> hm = (HashMap<String, Object>) result.getData();	
				try{
				if(hm!=null){
					// Only the six recognised keys are copied; other keys are dropped. Each of the
					// three battery-level keys writes the same min/max/threshold child, and a
					// missing partner prints as "null %".
					for (Map.Entry<String, Object> entry : hm.entrySet()) {
						if(entry.getKey().equalsIgnoreCase("Battery Temperature data set")){
							final Object[] temp = (Object[]) hm.get("Battery Temperature data set");
							JSONObject child = new JSONObject();
							// Elements must be Integer: [31, 33] gives {"Temp : 0":"31","Temp :
							// 1":"33"}. Any other type throws and ends in the catch below.
							for (int i = 0; i < temp.length; i++) {
								int Temperature = (Integer) temp[i];
								child.put("Temp : " + i, String.valueOf(Temperature));
							}
							test.put("Battery Temperature data set", child);
						}
						
						if(entry.getKey().equalsIgnoreCase("Min battery level")){
							JSONObject child = new JSONObject();
							child.put("Min value of drain: ", hm.get("Min battery level")+" %");
							child.put("Max value of drain: ", hm.get("Max battery level")+" %");
							child.put("Threshold value of drain: ", hm.get("Battery drain threshold")+" %");
							test.put("Min battery level", child);
						}
						if(entry.getKey().equalsIgnoreCase("Max battery level")){
							
							JSONObject child = new JSONObject();
							child.put("Min value of drain: ", hm.get("Min battery level")+" %");
							child.put("Max value of drain: ", hm.get("Max battery level")+" %");
							child.put("Threshold value of drain: ", hm.get("Battery drain threshold")+" %");
							test.put("Max battery level", child);
						}
						if(entry.getKey().equalsIgnoreCase("Battery drain threshold")){
							JSONObject child = new JSONObject();
							child.put("Min value of drain: ", hm.get("Min battery level")+" %");
							child.put("Max value of drain: ", hm.get("Max battery level")+" %");
							child.put("Threshold value of drain: ", hm.get("Battery drain threshold")+" %");
							test.put("Battery drain threshold", child);
						}
						
						if(entry.getKey().equalsIgnoreCase("Ram data set")){
							final Object[] ramdata = (Object[]) hm.get("Ram data set");
							JSONObject child = new JSONObject();
							for (int i = 0; i < ramdata.length; i++) {
								Object ramData = (Object) ramdata[i];
								// Any element type is accepted through string concatenation, so 42
								// becomes " 42 %".
								child.put("RAM "+i, " "+ramData+" %");
							}
							test.put("Ram data set", child);
						}
						
						if(entry.getKey().equalsIgnoreCase("Cpu data set")){
						
							final Object[] ramdata = (Object[]) hm.get("Cpu data set");
							JSONObject child = new JSONObject();
							for (int i = 0; i < ramdata.length; i++) {
								Object ramData = (Object) ramdata[i];
								child.put("CPU "+i, " "+ramData+" %");
							}
							test.put("Cpu data set", child);
						}
						
					}
				}else{
					test.put("data1", " No data found");
							
				}
				}catch(Exception e){
				
					e.printStackTrace();
					// Entries already put before the failure stay in test next to this message.
					test.put("data1", "Inside getData() while iterating it exception occurred : " + e.getMessage());
				}
			}
	
		// Keys carry a leading space, which readers of this JSON must match.
		resultNode.put(" testResult", String.valueOf(result.getTestResult()));
		resultNode.put(" dataDes", dataDes );
		resultNode.put(" exception", exceptionString);
		resultNode.put(" testReasonCode", reasonCode);		
		resultNode.put(" data", test);				
		} else {
			try{
			resultNode.put("data2", "Inside getData() mResult is null : ");
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		}catch(Exception e){
			e.printStackTrace();
			try {
				resultNode.put("data2", "Inside getData() mResult exception occrred : " + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 
			
		}
		
		
		return resultNode.toString();
	}
	
	
	/**
	 * id is unused. testResult is the string "2" but the reason code is the number 4, and data is
	 * an empty object. A null e throws out to the caller.
	 */
	public String buildErrorJson(int id, Exception e) throws Exception
	{
		
		JSONObject resultNode = new JSONObject();
		JSONObject test = new JSONObject();
		
		String exceptionString = "";
		
			exceptionString=e.getMessage();
		
		resultNode.put(" testResult", String.valueOf(2));
		resultNode.put(" dataDes", "");
		resultNode.put(" exception", exceptionString);
		resultNode.put(" testReasonCode", 4);		
		resultNode.put(" data", test);				
		
		return resultNode.toString();
		
	}
	
}
