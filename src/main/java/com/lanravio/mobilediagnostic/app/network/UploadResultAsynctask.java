package com.lanravio.mobilediagnostic.app.network;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.BarcodeDetail;
import com.lanravio.mobilediagnostic.app.ResultFragmentActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import garteto.diagnostics.KinesisLogger;
import garteto.soap.JsonWrapper;

/**
 * Uploads the test report (the last BarcodeDetail of the list: device information, test results,
 * sample, customer information and test details) with the staff id and questionnaire answers.
 * The server answers with items transaction_id, buyback (offer text) and msg ("expired" when the
 * PIN has expired). The results screen gets the transaction id, "expired", or "" on failure.
 */
public class UploadResultAsynctask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "UploadResultAsynctask";
    private final ResultFragmentActivity activity;
    private final ArrayList<BarcodeDetail> barcodeList;
    private final long timeToTest;
    private ProgressDialog progressDialog;

    public UploadResultAsynctask(ResultFragmentActivity activity, ArrayList<BarcodeDetail> barcodeList, long timeToTest) {
        this.activity = activity;
        this.barcodeList = barcodeList;
        this.timeToTest = timeToTest;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.please_wait_));
                progressDialog.show();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPreExecute",
                    "Exception - " + e.getMessage());
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (barcodeList == null || barcodeList.isEmpty()) {
            return "";
        }
        try {
            BarcodeDetail detail = barcodeList.get(barcodeList.size() - 1);
            Hashtable<String, String> request = new Hashtable<String, String>();
            request.put("apikey", PreferenceHelper.getString(activity, "api_key", "YOUR_API_KEY"));
            request.put("pin", PreferenceHelper.getString(activity, "pin", ""));
            request.put("deviceid", new AboutPhoneItem(activity)
                    .createFallbackDeviceIdItem(activity).getInformation());
            request.put("make", Build.MANUFACTURER);
            request.put("model", Build.MODEL);
            request.put("device_information", String.valueOf(detail.getDeviceInformation()));
            request.put("test_result", String.valueOf(detail.getTestBarcodeResult()));
            request.put("sample_barcode", String.valueOf(detail.getSampleBarcode()));
            request.put("customer_information", String.valueOf(detail.getCustomerInformation()));
            request.put("test_details", String.valueOf(detail.getTriageBarcode()));
            request.put("time_to_test", String.valueOf(timeToTest));
            request.put("staffid", PreferenceHelper.getString(activity, "staffID", ""));
            request.put("question_answer", PreferenceHelper.getString(activity, "QuestionAnswer", ""));
            Hashtable<String, String> logged = new Hashtable<String, String>(request);
            logged.remove("apikey");
            logged.remove("pin");
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground",
                    "request parameters - " + logged);

            SoapClient soapClient = new SoapClient(activity);
            String service = soapClient.getServiceUrl(activity);
            JsonWrapper answer = soapClient.callSoap(service + "uploadTestResults.wsdl", "getCatalogEntry",
                    service + "uploadTestResultsData.php", request);
            if (answer == null) {
                KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "response - null");
                return "";
            }
            KinesisLogger.getInstance().logRecord(activity, Log.INFO, TAG, "doInBackground", "response - " + answer);
            Map<String, Object> items = SoapItems.toMap(answer);
            Object message = items.get("msg");
            if (message != null && message.toString().equalsIgnoreCase("expired")) {
                return "expired";
            }
            Object buyBack = items.get("buyback");
            ResultFragmentActivity.setBuyBackText(buyBack == null ? null : buyBack.toString());
            Object transactionId = items.get("transaction_id");
            if (transactionId == null) {
                return "";
            }
            ((MobileDiagnosticApplication) activity.getApplication()).saveConfig("trans_id",
                    transactionId.toString(), String.valueOf(System.currentTimeMillis()));
            return transactionId.toString();
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "doInBackground",
                    "Exception - " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(activity, Log.ERROR, TAG, "onPostExecute",
                    "Exception - " + e.getMessage());
        }
        if (!activity.isFinishing()) {
            activity.onUploadCompleted(result, barcodeList);
        }
    }
}
