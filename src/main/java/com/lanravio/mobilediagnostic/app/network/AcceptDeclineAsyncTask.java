/*
 * Sends the user's accept or decline decision on a buy-back offer to a SOAP service and, if the
 * service allows it, opens the returned URL in a browser. The constructor fixes the activity, the
 * transaction ID and the action. onPreExecute shows a progress dialog that cannot be cancelled.
 * The background step builds and posts the request, then parses the reply into the two redirect
 * fields. onPostExecute dismisses the dialog and uses those fields to choose between opening the
 * redirect and showing an error dialog. The String result is always null, so state passes through
 * the fields instead.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.BuyBackFragmentActivity;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptDeclineAsyncTask extends AsyncTask<String, String,String> 
{	

	private final String emptyValue;
	private ProgressDialog progressDialog;

    /**
     * Request code passed to startActivityForResult when the browser intent is launched.
     */
    public int resultCode = 222; 	
	BuyBackFragmentActivity activity;
	
	/**
	 * Both redirect fields are written by submitDecision on the worker thread and read by
	 * handleResult on the UI thread. They stay null if the call or the parsing fails.
	 */
	String redirectMessage = null;
	
	private String transactionId;
	
	String redirectUrl = null;
	
	private String action;
	
	protected String doInBackground(String... param) {
		
		return submitDecision(param);
	}

   @Override
   protected void onPostExecute(String result) {
      handleResult(result);
   }

    public AcceptDeclineAsyncTask(BuyBackFragmentActivity activity,String transactionId,String action) {
          this.emptyValue = "";
          this.activity = activity;
          this.transactionId = transactionId;
          this.action = action;
    }

    @Override
      protected void onPreExecute() {	
   	       progressDialog = new ProgressDialog(activity); 
   	       progressDialog.setCancelable(false);
   	       progressDialog.setMessage(activity.getString(R.string.redirecting_to_karma_website));
   	       progressDialog.show();
      }
    
    /**
     * Runs on the background thread and ignores param. Every failure is only logged and the method
     * always returns null, so callers learn the outcome only from redirectMessage and redirectUrl.
     */
    protected String submitDecision(String... param) {
    	
    	try {
    		
    		AboutPhoneItem aboutItems = new AboutPhoneItem(activity);
    		Hashtable<String, String> requestParams = new Hashtable<String, String>();    		
			requestParams.put("api_key", PreferenceHelper.getString(activity, "api_key", "YOUR_API_KEY"));
			requestParams.put("device_id",aboutItems.createFallbackDeviceIdItem(activity).getInformation());
			requestParams.put("transaction_id", transactionId);
			
			// Only a case-insensitive "Accept" sends "y"; "Decline" or any other text sends "n". A
			// null action throws here, and the outer catch logs it, leaving both fields null.
			if(action.equalsIgnoreCase("Accept")){
				
				requestParams.put("acceptflag", "y"); // used for accept offer
			}
			else{
				requestParams.put("acceptflag", "n");
			}
			
			SoapClient soapClass = new SoapClient(activity);
			String webServiceUrl = soapClass.getServiceUrl(activity);
			String WSDL_URL = webServiceUrl + "acceptBuyBackOffer.wsdl";
			String DATA_URL = webServiceUrl + "getAcceptBuyBackOffers.php";
			
			// keep the api key out of the logs
			Hashtable<String, String> loggedParams = new Hashtable<String, String>(requestParams);
			loggedParams.remove("api_key");
			KinesisLogger.getInstance().logRecord(activity,Log.INFO, "", "doInBackground", "request parameters - "+loggedParams);
			JsonWrapper phpresponse = soapClass.callSoap(WSDL_URL,"getCatalogEntry",DATA_URL,requestParams);
			String responce = (String) phpresponse.getProperty("output");
			KinesisLogger.getInstance().logRecord(activity,Log.INFO, "", "doInBackground", "response -"+responce);
			
			// For parsing the string to JSon data
			JSONObject json;
			try {
				 json = new JSONObject(responce);
				 
				 // Each pass reads the same two keys, so the fields end up as a single read would
				 // leave them. For an empty object the loop never runs and both fields stay null,
				 // and optString yields "" for a key that is missing.
				 for(int i = 0;i<json.length();i++)
				 {
					 redirectMessage = json.optString("RedirectURL_message");
					 redirectUrl = json.optString("RedirectURL");
				 }
				 
			} catch (JSONException e) {
				KinesisLogger.getInstance().logRecord(activity,Log.ERROR, "", "method - doInBackground", "Exception - "+e.getMessage());
			}
    		
    	} catch (Exception e) {
			
    		// Catches failures from the service call and from the String cast of the output
    		// property. The redirect fields then stay null, so handleResult shows the error
    		// dialog.
    		KinesisLogger.getInstance().logRecord(activity,Log.ERROR, "", "method - doInBackground", "Exception - "+e.getMessage());
		}
    	
    	return null;
  
	}
    
    /**
     * The result argument is always null and is not read; the decision rests on the fields filled
     * in by submitDecision.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
   
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            	KinesisLogger.getInstance().logRecord(activity,Log.ERROR, "", "onPostExecute", "Exception -"+e.getMessage());
            }
        }
        
        try {
			
        	// Putting the literal first makes a null message compare as false. A missing
        	// RedirectURL arrives as "" from optString and fails the isEmpty check. For example, a
        	// message of "TRUE" with a URL set opens the browser, while "false" shows the error
        	// dialog.
        	if("true".equalsIgnoreCase(redirectMessage) && redirectUrl != null && !redirectUrl.isEmpty()){
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
            	activity.startActivityForResult(browserIntent,resultCode);
			}
        	else{
        		KinesisLogger.getInstance().logRecord(activity,Log.INFO, "", "onPostExecute", "Error occured");
	        	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
	             alertDialog.setCancelable(false);
	             alertDialog.setTitle(R.string.smartchk);
	             alertDialog.setMessage("Error occured please retry...");
	       			
	             alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
	         			
	         			@Override
	         			public void onClick(DialogInterface dialog, int which) {
	         				
	         			}
	         		}).show();
        	}
        	
		} catch (Exception e) {
			KinesisLogger.getInstance().logRecord(activity,Log.ERROR, "", "onPostExecute", "Exception -"+e.getMessage());
		}
    }
  
}
