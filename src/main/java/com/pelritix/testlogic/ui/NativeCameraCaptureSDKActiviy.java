/*
 * Takes one photo through the system camera app and reports it as a test Result. onCreate reads
 * five settings from the payload array and checks camera permission, then launchCamera asks the
 * device's camera app to write into an export file. onActivityResult either reports success with
 * that file, falling back to the newest MediaStore image, or shows a preview and starts a load
 * task. A single Result is guarded by state; when it is built while paused, resultReady keeps it
 * until onResume finishes the activity and delivers it.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class NativeCameraCaptureSDKActiviy extends SDKContainerActivity {
    private static final String TAG = "NativeCameraCaptureSDKActiviy";

    /**
     * Request code matched in onActivityResult to pick out the camera's reply.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    public static final int RESULT_FLAG = 1;
    Uri imageUri;
    File imageFile;
    private boolean paused = false;
    ImageView previewView;

    /**
     * Set by each report method, so onResume can deliver a Result that was built while paused.
     */
    private boolean resultReady = false;
    /**
     * Set once a preview is shown, which stops onResume from launching the camera again.
     */
    private boolean previewShown = false;
    private Result result;
    private ResultPayload testInput;
    //params
    String cameraFacing = "back";
    boolean previewEnabled = false;
    String action = "capture";
    int maxRetries = 3;
    String captureType = "native";
    // 0 = not started, 2 = result already reported
    int state =0;
    AppCompatTextView statusText;
    String lastImagePath = null;
    Bitmap thumbnail = null;


    /**
     * Attaches imageFile as data only for result code 20001 and only when the file is non-null;
     * every other code carries no data.
     */
    void reportResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "setUpResult ","testResultState "+testResultState+" Reason "+reasonCode);
        // state 2 marks a reported result, so only the first report builds a Result and later
        // calls only log.
        if (state != 2) {
            state = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            if(testResultState == 20001) {
                if (imageFile != null)
                    result.setData(imageFile);
            }
            result.setReasonCode(reasonCode);
            resultReady = true;
            // When paused, the Result waits for onResume, which finishes and reports it because
            // resultReady is true.
            if (!paused) {
                finish();
                reportResult(result);
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + state);
        }
    }

    /**
     * Any exception becomes result code 20004 with reason 4, once only.
     */
    private void reportError(Exception e) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.ERROR,
                TAG,
                "setError ","error message is "+e.getMessage());
        if (state !=2) {
            state = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setReasonCode(4);
            result.setTestResult(20004);
            resultReady = true;
            if (!paused) {
                finish();
                reportResult(result);
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError ", "isTestStarted is " + state);
        }
    }
    /**
     * Matches a case-insensitive name suffix with no dot check; e.g. "IMG_1.JPEG" lowercases to
     * "img_1.jpeg" and matches "jpeg". It dereferences file, so it must not be given null.
     */
    private boolean isImageFile(File file){

        String [] extensions = {"jpg","png","gif","jpeg"};
        boolean isImg = false;
        for(String extn :extensions){
            if(file.getName().toLowerCase().endsWith(extn)){
                isImg = true;
            }
        }

        return isImg;
    }

    /**
     * Same as reportResult but sets no reason code.
     */
    void reportState(int testResultState) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "setUpResult "," testResultState "+testResultState);
        if (state != 2) {
            state = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            if(testResultState == 20001) {
                if (imageFile != null)
                    result.setData(imageFile);
            }
            resultReady = true;
            if (!paused) {
                finish();
                reportResult(result);
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + state);
        }
    }

    /**
     * Left empty so the back key cannot cancel the capture.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_native_camera_capture);
        EventBus.getInstance().register(this, new String[]{"run"});
        try {
            if (getIntent() != null) {
                testInput = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                // Payload order is fixed: facing, preview flag, action, retry count, capture type.
                // A shorter array or a wrong type throws, and the catch turns that into an error
                // Result.
                Object[] params = (Object[]) testInput.getPayload();
                cameraFacing = (String)params[0];
                previewEnabled = (boolean)params[1];
                action = (String)params[2];
                maxRetries = (int)params[3];
                captureType = (String)params[4];
                sessionId = testInput.getLabel();
            }
            permissionHelper = new PermissionHelper();
            // Without camera permission, reportResult(20003, 1003) runs and views are never looked
            // up.
            if (permissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                initViews();
                startCapture();
            } else {
                reportResult(20003, 1003);
            }
        }catch(Exception e){
            e.printStackTrace();
            reportError(e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Android delivers onActivityResult before onResume when returning from the camera, so
            // a Result built there is already stored by the time this runs.
            if (paused) {
                paused = false;
                if (resultReady) {
                    finish();
                    reportResult(result);
                } else if (!previewShown) {
                    try {
                        startCapture();
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            reportError(e);
        }
    }

    private void startCapture() {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "startTest ","");
        launchCamera();
    }


    private void launchCamera() {
        try {
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            DeviceUtils deviceUtils = new DeviceUtils(this);
            // A null export file ends the test with 20003 and reason 2107 before any intent is
            // sent.
            imageFile = deviceUtils.getExportFile(1);
            if(imageFile !=null) {
                imageUri = deviceUtils.getFileUri(getApplicationContext(), imageFile);
                // Above API 21 the camera writes straight to the provider Uri; otherwise only the
                // absolute path is passed in a "path" extra.
                if (Build.VERSION.SDK_INT > 21) {
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    camera_intent.putExtra("path", imageFile.getAbsolutePath());
                }
                String CAMERA_FACE_XTRA ="";
                // Any value other than "back", in any case, selects the front camera.
                if(cameraFacing.equalsIgnoreCase("back")){
                    camera_intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    camera_intent.putExtra("android.intent.extras.LENS_FACING_BACK", 0);
                    CAMERA_FACE_XTRA ="android.intent.extra.USE_BACK_CAMERA";
                }else{
                    camera_intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    camera_intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    CAMERA_FACE_XTRA ="android.intent.extra.USE_FRONT_CAMERA";
                }
                camera_intent.putExtra(CAMERA_FACE_XTRA, true);
                // With no app able to handle the capture intent, the test ends with 20003 and
                // reason 2109.
                if (camera_intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(camera_intent, REQUEST_IMAGE_CAPTURE);
                }
                else {
                    reportResult(20003, 2109);
                }
            }else{
                reportResult(20003, 2107);
            }
        }catch(Exception e){
            e.printStackTrace();
            reportError(e);
        }
    }

    /**
     * Reads the DATA column of the image with the highest _ID. With no rows, or on an exception,
     * it returns whatever lastImagePath already held, which may be null.
     */
    final String findLatestImagePath(){
        try {
            String[] projection = { MediaStore.Images.ImageColumns._ID,MediaStore.Images.ImageColumns.DATA };
            String orderBy = MediaStore.Images.ImageColumns._ID + " DESC";
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    orderBy);
            if( cursor!=null && cursor.moveToFirst() ) {
                lastImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return lastImagePath;
    }
    /**
     * Returns the Uri of the image inserted into MediaStore, or null when any step throws.
     */
    public Uri saveBitmap(Context context, Bitmap bitmap) {
        Uri uri = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String sp = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),bitmap, "", null);
            uri =Uri.parse(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
    /**
     * Expects the query to return a non-null cursor with at least one row; otherwise the calls
     * below throw.
     */
    public String getPathFromUri(Uri uri){
        String res = "";
        Cursor cursor = getContentResolver().query(uri, null,
                null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        res = cursor.getString(idx);
        return res;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            try {
                if (resultCode == RESULT_OK) {
                    // Without preview, success is reported straight away and the method returns
                    // before the failure report at the end.
                    if (!previewEnabled) {
                        if (Build.VERSION.SDK_INT > 21) {
                            // When the camera left the file missing or empty, the newest gallery
                            // image is used instead; if none is found, new File(null) throws and
                            // the catch reports an error.
                            if (imageFile == null || !imageFile.exists() || imageFile.length() <= 0L) {
                                imageFile = new File(findLatestImagePath());
                            }
                            reportState(20001);
                            return;
                        } else {
                            // On API 21 and below the newest gallery image always replaces
                            // imageFile.
                            imageFile = new File(findLatestImagePath());
                            if(lastImagePath !=null) {
                                reportState(20001);
                                return;
                            }
                        }

                    }else {
                        previewShown = true;
                        previewView.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT > 21) {
                            // The bitmap task runs only for a file whose name has an image suffix;
                            // any other file falls through to 20002 with reason 2106.
                            if(isImageFile(imageFile) && imageFile !=null) {
                                new NativeCameraBitmapLoadTask(this).execute();
                                return;
                            }
                        } else {
                            new NativeCameraPhotoLoadTask(this).execute();
                            return;
                        }
                    }
                }
                // Reached for a cancelled or failed capture and for any branch above that did not
                // return.
                reportResult(20002, 2106);
            }catch(Exception e){
                e.printStackTrace();
                reportError(e);
            }
        }
    }

    protected void initViews(){
        // Placeholder that launchCamera replaces with the export file before the capture starts.
        imageFile =  getFilesDir();
        statusText = (AppCompatTextView)findViewById(IdRes.camera_status);
        previewView = (ImageView) findViewById(IdRes.camera_preview);
    }

}
