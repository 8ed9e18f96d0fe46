/*
 * Runs a camera test that opens each camera on the device in turn, captures a picture and reports
 * a combined Result. onCreate reads the input payload and checks the API level, camera permission
 * and battery. startTest then fills four ordered maps with camera ids by facing, and selectCamera
 * starts the first entry of the first non-empty map. The camera itself opens in surfaceChanged,
 * and per-camera outcomes go through the build*Result methods to AddVivoResultTask; resetCapture
 * drops the current camera and moves to the next until none are left. The four finishing methods
 * share testState, so only the first to run builds testResult; while the activity is paused the
 * report waits in resultReady until onResume.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garteto.eventbus.EventBus;

/**
 * Acts as its own legacy Camera error callback, as the surface callback for the preview and as the
 * ResultListener for the saved picture, so those events all land in the methods below.
 */
public class MultiCameraActivity extends SDKContainerActivity implements Camera.ErrorCallback, SurfaceHolder.Callback,
		ResultListener {

	/**
	 * Input from the extra_input intent extra; its payload is read as an Object[] whose first
	 * element is a Boolean and whose second is a String.
	 */
	private ResultPayload inputParams;
	/**
	 * Overall result built by the first finishing method to run; kept in a field so onResume can
	 * report it if the activity was paused at that moment.
	 */
	private Result testResult;
	PermissionHelper permissionChecker;
	private SurfaceHolder surfaceHolder;
	/**
	 * Legacy Camera opened in openCamera; null whenever no camera is held, which releaseCamera
	 * checks before touching it.
	 */
	Camera camera;
	AppCompatTextView hintView;
	SurfaceView previewSurface;
	ImageView thumbnailView;
	protected static final int MODE_DEFAULT = 0;
	protected static final int MODE_ALTERNATE = 1;
	private int displayMode = MODE_DEFAULT;
	private static final String LOG_TAG = "MultiCameraActivity";
	File outputFile;
	/**
	 * Set in onPause and cleared in onResume; while true, the finishing methods only store the
	 * result, and onResume reports it.
	 */
	private boolean paused = false;
	/**
	 * True once testResult is built; tells onResume to report it instead of restarting a camera.
	 */
	private boolean resultReady = false;
	boolean keepCameraOnPause = false;
	boolean hasWindowFocus = true;
	/**
	 * Cleared each time openCamera runs; onWindowFocusChanged reopens the camera only while it is
	 * true.
	 */
	boolean pendingPreview = false;
	/**
	 * Surface size passed to the last openCamera call, reused when the camera is reopened on
	 * window focus.
	 */
	private int previewWidth, previewHeight;
	private boolean cameraError = false;
	/**
	 * Set by selectCamera: 1 for the back map, 0 for front, 2 for external; the unknown map leaves
	 * the previous value. openCamera reads it for orientation and focus handling.
	 */
	int facingIndex = 0;
	boolean hasFrontCamera;
	boolean hasCamera;
	Handler timeoutHandler;
	String cameraId;

	/**
	 * Camera maps keyed by a display name such as "Back Camera_1", with the camera id as value.
	 * They are LinkedHashMap instances, so iteration follows insertion order and
	 * startCameraFromMap takes the oldest remaining entry; resetCapture removes entries as cameras
	 * finish.
	 */
	HashMap<String, String> backCameras = new LinkedHashMap<>();
	HashMap<String, String> frontCameras = new LinkedHashMap<>();
	HashMap<String, String> externalCameras = new LinkedHashMap<>();
	HashMap<String, String> unknownCameras = new LinkedHashMap<>();
	/**
	 * Key of the camera now under test, used as the test id of per-camera results and as the
	 * output file name.
	 */
	String currentCameraName = "NA";
	CaptureCountdownTimer3 countdownTimer;
	/**
	 * 0 when the second payload element equals "askuser" ignoring case, otherwise 1;
	 * onSavingComplete shows the hint dialog only for 0.
	 */
	int askUser = 0;
	ArrayList<Result> resultList = new ArrayList<Result>();
	boolean timerWasRunning = false;
	boolean timedCapture = false;
	/**
	 * Mode of the test.
	 * mode=capture for checking hardware capture
	 * mode=focus for measuring performance of AF
	 * */
	String testMode = "capture";
	/**
	 * State of the focus Timeout timer
	 */
	int timerState = 3;
	/**
	 * Reported together by setUpFocusResult as {focusSuccesses, focusAttempts}.
	 */
	int focusAttempts = 0;
	private int focusSuccesses = 0;
	String cameraLabel = "multi";
	/**
	 * Test State
	 * idle=0
	 * started=1
	 * stopped=2
	 */
	int testState = 0;
	/**
	 * Camera preview callback
	 */
	Camera.PreviewCallback previewCallback = new PreviewFrameLogger3(this);
	/**
	 * Camera auto focus callback
	 */
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	/**
	 * Timeout of auto focus
	 */
	Runnable timeoutRunnable = new AutoFocusRetryTask(this);
	public Bitmap capturedBitmap;
	/**
	 * Guards surfaceChanged so openCamera runs once per camera; resetCapture, onPause and both
	 * saving callbacks clear it so the next surface change can open a camera again.
	 */
	private boolean previewSizeSet;
	private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	Bitmap scratchBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera2);
		EventBus.getInstance().register(this, new String[] { "run" });
		try {
			if (getIntent() != null) {
				// A missing extra or a payload of another shape throws here, and the catch turns
				// the exception into an error result through setError.
				inputParams = (ResultPayload) getIntent().getSerializableExtra("extra_input");
				Object[] inputArr = (Object[]) inputParams.getPayload();
				timedCapture = (Boolean) inputArr[0];
				// askUser becomes 0 only when the mode string is "askuser" in any case, e.g.
				// "AskUser" gives 0; any other string gives 1.
				if (((String) inputArr[1]).toLowerCase().equalsIgnoreCase("askuser")) {
					askUser = 0;
				} else {
					askUser = 1;
				}
				sessionId = inputParams.getLabel();
			}
			permissionChecker = new PermissionHelper();
			// The test runs only on API 23 and above, with the camera permission granted and the
			// battery check passing. Each failing gate ends the test with result 20003 and its own
			// reason code (1011, 1003, 1005). Views are bound before startTest because
			// startCameraFromMap touches them.
			if (VERSION.SDK_INT >= VERSION_CODES.M) {
				if (permissionChecker.hasPermission(MultiCameraActivity.this, Manifest.permission.CAMERA)) {
					boolean sufficientBatteryPresent = new DeviceUtils(MultiCameraActivity.this).isBatteryAboveFifteen();
					if (sufficientBatteryPresent) {
						bindViews();
						startTest();
					} else {
						finishWithResult(20003, 1005);
					}
				} else {
					finishWithResult(20003, 1003);
				}
			} else {
				finishWithResult(20003, 1011);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setError(e);
		}
	}

	/**
	 * Ends the current camera. It clears previewSizeSet so the next surfaceChanged opens a camera,
	 * and removes currentCameraName from whichever map holds it. selectCamera then starts the next
	 * camera, or finishes the test when all maps are empty.
	 */
	final void resetCapture(){
		previewSizeSet=false;
		backCameras.remove(currentCameraName);
		frontCameras.remove(currentCameraName);
		externalCameras.remove(currentCameraName);
		unknownCameras.remove(currentCameraName);
		selectCamera();
	}

	/**
	 * Shows the camera test dialog to the user.
	 */
	final void showHintDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through its two buttons, handled by
			// ExitDialogListener and CancelDialogListener.
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.str_error_text));

			// Below API 23 the message is shown through an inflated layout; from 23 on it is a
			// plain dialog message.
			if (VERSION.SDK_INT < VERSION_CODES.M) {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.view_camera3_layout, null);
				AppCompatTextView messageView = (AppCompatTextView) view.findViewById(R.id.message);
				messageView.setText(getString(R.string.camera_test_message));
				builder.setView(view);
			} else {
				builder.setMessage(getString(R.string.camera_test_message));
			}

			builder.setPositiveButton(getString(R.string.grant_permission_label), new ExitDialogListener(this));

			builder.setNegativeButton(getString(R.string.cancel_label), new CancelDialogListener(this));

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty body, so the back key does nothing while this activity is shown.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Clean up the resources.
	 * */
	private void cleanUp() {
		// Cancels the pending timeout runnable and releases the camera; both steps tolerate having
		// nothing to cancel or release.
		stopTimeout();
		releaseCamera();
	}

	/**
	 * Builds the error result of the whole test from an exception and reports it.
	 * @param e the exception that stopped the test
	 */
	private void setError(Exception e) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.ERROR, LOG_TAG, "setError ", " error message " + e.getMessage());
		// Runs only while testState is not 2, so a second error or a later finish cannot overwrite
		// the first result. Besides the top-level result (20002, reason 4) it attaches a
		// one-element list whose entry is named "Back Camera_1" (result 4, reason 4), whatever
		// camera was under test.
		if (testState != 2) {
			cleanUp();
			testState = 2;
			testResult = new Result();
			testResult.setTestId(sessionId);
			testResult.setException(e);
			testResult.setReasonCode(4);
			testResult.setTestResult(20002);

			Result resu = new Result();
			resu.setTestId("Back Camera_1");
			resu.setTestResult(4);
			resu.setReasonCode(4);
			ArrayList<Result> list = new ArrayList<Result>();
			list.add(resu);
			testResult.setData(list);
			resultReady = true;
			// When paused the result is only stored; onResume sees resultReady and reports it.
			if (!paused) {
				finish();
				reportResult(testResult);
			}
		} else {
			KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpResult ", "isTestStarted is " + testState);
		}

	}

	/**
	 * Sorts a camera into the list matching its lens facing.
	 * @param cameraId id of camera to be checked
	 * @return always "NA"
	 */
	private String checkFacing(String cameraId) {
		try {
			if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
				CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				if (characteristics != null) {
					// LENS_FACING values 0, 1 and 2 are the camera2 front, back and external
					// constants; any other value goes to the unknown map. Any exception, for
					// example for an unknown id, is printed and that id is skipped.
					int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
					if (cOrientation == 0) {
						// Names are numbered from the map's current size, so the first front
						// camera is "Front Camera_1" and the second "Front Camera_2".
						frontCameras.put("Front Camera_" + (frontCameras.size() + 1), cameraId);
					} else if (cOrientation == 1) {
						backCameras.put("Back Camera_" + (backCameras.size() + 1), cameraId);
					} else if (cOrientation == 2) {
						externalCameras.put("External Camera_" + (externalCameras.size() + 1), cameraId);
					} else {
						unknownCameras.put("Camera_" + (unknownCameras.size() + 1), cameraId);
					}
				} else {
					KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "checkFacing  ",
							" characteristics is null   for " + cameraId);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NA";
	}

	/**
	 * Builds the result of the whole test from the per camera results and reports it.
	 * @param testResultState Specifies test result state
	 */
	private void finishWithResultList(int testResultState) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpResult ", " testResultState " + testResultState);
		// Passes resultList as the data instead of a one-entry list, after cleanUp has released
		// the camera. selectCamera calls this with 20001 once every map is empty.
		if (testState != 2) {
			cleanUp();
			testState = 2;
			testResult = new Result();
			testResult.setTestId(sessionId);
			testResult.setTestResult(testResultState);
			testResult.setData(resultList);
			resultReady = true;
			if (!paused) {
				finish();
				reportResult(testResult);
			}
		} else {
			KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpResult ", "isTestStarted is " + testState);
		}

	}

	/**
	 * Sorts a camera into the front or back list by its fixed id.
	 * @param cameraId id of camera to be checked
	 * @return always "NA"
	 */
	private String classifyCamera(String cameraId) {
		try {
			if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
				// Fixed id mapping used by detectCameras for two models: ids 0, 2 and 3 go to the
				// back map and ids 1 and 4 to the front map; other ids are ignored. Ids 0 to 4
				// give Back Camera_1 to _3 for 0, 2, 3 and Front Camera_1 and _2 for 1, 4.
				if (cameraId.equals("0")) {
					backCameras.put("Back Camera_" + (backCameras.size() + 1), cameraId);
				} else if (cameraId.equals("1")) {
					frontCameras.put("Front Camera_" + (frontCameras.size() + 1), cameraId);
				} else if (cameraId.equals("2")) {
					backCameras.put("Back Camera_" + (backCameras.size() + 1), cameraId);
				} else if (cameraId.equals("3")) {
					backCameras.put("Back Camera_" + (backCameras.size() + 1), cameraId);
				} else if (cameraId.equals("4")) {
					frontCameras.put("Front Camera_" + (frontCameras.size() + 1), cameraId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NA";
	}

	/**
	 * Builds the result of the whole test and reports it.
	 * @param testResultState Specifies test result state
	 * @param cause Specifies cause/reason for test result
	 */
	private void finishWithResult(int testResultState, int cause) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpResult ", " testResultState "
				+ testResultState + " Reason " + cause);
		// Also reached from onCreate before any camera exists, while testState is still 0. Unlike
		// setError it stops only the timeout, not the camera. The single child entry, named "Back
		// Camera_1", takes its result from mapErrorCode(testResultState) and the same reason code.
		if (testState != 2) {
			testState = 2;
			testResult = new Result();
			testResult.setTestId(sessionId);
			testResult.setTestResult(testResultState);
			testResult.setReasonCode(cause);
			int newTestCaseCode = mapErrorCode(testResultState);
			Result resu = new Result();
			resu.setTestId("Back Camera_1");
			resu.setTestResult(newTestCaseCode);
			resu.setReasonCode(cause);
			ArrayList<Result> list = new ArrayList<Result>();
			list.add(resu);
			testResult.setData(list);
			resultReady = true;
			stopTimeout();
			if (!paused) {
				finish();
				reportResult(testResult);
			}
		} else {
			KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpResult ", "isTestStarted is " + testState);
		}
	}

	/**
	 * Initializes a Result object to build the error result of the current camera
	 * @param e the exception that occurred
	 */
	void buildErrorResult(Exception e) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.ERROR, LOG_TAG, "buildResult ", "error message " + e.getMessage());
		// Per-camera results do not end the test: each one, named by currentCameraName, is handed
		// to AddVivoResultTask together with this activity.
		Result result = new Result();
		result.setTestId(currentCameraName);
		result.setException(e);
		result.setReasonCode(4);
		result.setTestResult(20002);
		AddVivoResultTask task = new AddVivoResultTask(MultiCameraActivity.this, result);
		task.execute();
	}

	/**
	 * Initializes a Result object to build the result of the current camera
	 * @param testresult Specifies the test result
	 * @param cause Specifies the reason code
	 */
	final void buildResult(int testresult, int cause) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "buildResult ", " testresult " + testresult + " Reason" + cause);
		Result result = new Result();
		result.setTestId(currentCameraName);
		result.setTestResult(testresult);
		// outputFile must already be set by startCameraFromMap or onSavingComplete; the data map
		// carries both its absolute path and the File itself.
		result.setDataDescription(getString(R.string.camera_multicamera_data_description) + " " + outputFile.getAbsolutePath());
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("File path", outputFile.getAbsolutePath());
		details.put("File", outputFile);
		result.setData(details);
		result.setReasonCode(cause);
		AddVivoResultTask task = new AddVivoResultTask(MultiCameraActivity.this, result);
		task.execute();
	}

	final void buildUnsupportedResult(int testresult) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "buildResult ", " testresult " + testresult);
		Result result = new Result();
		result.setTestId(currentCameraName);
		result.setTestResult(testresult);
		// Same shape as buildResult, except that the reason code is fixed at 2151.
		result.setReasonCode(2151);
		result.setDataDescription(getString(R.string.camera_multicamera_data_description) + " " + outputFile.getAbsolutePath());
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("File path", outputFile.getAbsolutePath());
		details.put("File", outputFile);
		result.setData(details);
		AddVivoResultTask task = new AddVivoResultTask(MultiCameraActivity.this, result);
		task.execute();
	}

	/**
	 * Initializes a Result object to build the result of the current camera
	 * @param testResultValue Specifies the test result
	 */
	final void buildFailedResult(int testResultValue) {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "buildResult ", " testresult " + testResultValue);
		Result result = new Result();
		result.setTestId(currentCameraName);
		result.setTestResult(testResultValue);
		// Same shape as buildUnsupportedResult, but with reason code 1051.
		result.setReasonCode(1051);
		result.setDataDescription(getString(R.string.camera_multicamera_data_description) + " " + outputFile.getAbsolutePath());
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("File path", outputFile.getAbsolutePath());
		details.put("File", outputFile);
		result.setData(details);
		AddVivoResultTask task = new AddVivoResultTask(MultiCameraActivity.this, result);
		task.execute();
	}

	/**
	 * Initializes a Result object to build a result of focus test result
	 * @param testResultValue Specifies whether the test is PASSED or FAILED
	 */
	private void setUpFocusResult(int testResultValue) {
		// Guarded by testState like the other finishing methods. The data is an Object[] of
		// {focusSuccesses, focusAttempts}, e.g. {3, 5} after three successes in five attempts, and
		// no per-camera list is attached.
		if (testState != 2) {
			testState = 2;
			Object[] obj = new Object[] { focusSuccesses, focusAttempts };
			testResult = new Result();
			testResult.setTestId(sessionId);
			testResult.setTestResult(testResultValue);
			testResult.setData(obj);
			resultReady = true;
			stopTimeout();
			if (!paused) {
				finish();
				reportResult(testResult);
			}
		} else {
			KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "setUpFocusResult ", "isTestStarted is " + testState);
		}
	}

	/**
	 * Initializes hardware resources to start test execution . Also prepares the UI elements
	 */
	private void startTest() {
		KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "startTest  ", "");
		hasFrontCamera = MultiCameraActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		hasCamera = MultiCameraActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		// testState 1 marks the test as started; the finishing methods check only for 2, so they
		// still run.
		testState = 1;
		detectCameras();
		selectCamera();
	}

	/**
	 * Collects the camera ids into the lists by facing.
	 * */
	private void detectCameras() {
		try {
			// Two models returned by DeviceUtils.getModel() use fixed id lists sorted by
			// classifyCamera; every other device sorts the ids from getCameraIdList through
			// checkFacing. If the manager is unavailable, the maps stay empty and selectCamera
			// finishes with 20001.
			if (VERSION.SDK_INT >= 21) {
				CameraManager camManager = (CameraManager) getApplicationContext().getSystemService(CAMERA_SERVICE);
				if (camManager != null) {
					DeviceUtils utils=new DeviceUtils(MultiCameraActivity.this);
				    boolean b = utils.getModel().equals("LM-V405");
					if (b) {
						String[] id = {"0", "1", "2", "3", "4"};
						for (int i = 0; i < id.length; i++) {
							classifyCamera(id[i]);
						}
					} else if (utils.getModel().equals("SAMSUNG-SM-G891A")) {
						String[] id = {"0", "1"};
						for (int i = 0; i < id.length; i++) {
							classifyCamera(id[i]);
						}
					} else {
						String[] cameraIds = camManager.getCameraIdList();
						if (cameraIds != null) {
							for (int i = 0; i < cameraIds.length; i++) {
								checkFacing(cameraIds[i]);
							}
						} else {
							finishWithResult(20003, 2111);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Select and start the first camera of the camera list.
	 * back, front, external, unknown
	 * */
	private void selectCamera() {
		try {
			// Priority is back, front, external, unknown, so every back camera is tested before
			// any front one. cameraLabel and facingIndex are set after startCameraFromMap; this
			// works because openCamera, which reads facingIndex, runs later from surfaceChanged.
			if (backCameras.size() > 0) {
				startCameraFromMap(backCameras);
				cameraLabel = "back";
				facingIndex = 1;
			} else if (frontCameras.size() > 0) {
				startCameraFromMap(frontCameras);
				cameraLabel = "front";
				facingIndex = 0;
			} else if (externalCameras.size() > 0) {
				startCameraFromMap(externalCameras);
				cameraLabel = "external";
				facingIndex = 2;
			} else if (unknownCameras.size() > 0) {
				startCameraFromMap(unknownCameras);
				cameraLabel = "unknown";
			} else {
				finishWithResultList(20001);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start a camera from a map.
	 * */
	private void startCameraFromMap(HashMap<String, String> map) {
		try {
			// Takes the first entry; selectCamera checks the size first, so the map is not empty
			// here.
			Map.Entry<String, String> entry = map.entrySet().iterator().next();
			String key = entry.getKey();
			String name = key;
			String value = entry.getValue();
			String id = value;
			currentCameraName = name;
			cameraId = id;
			previewSurface.setVisibility(View.VISIBLE);
			thumbnailView.setVisibility(View.GONE);
			String fileName = name + ".jpg";
			// Output goes to "<name>.jpg", e.g. "Back Camera_1.jpg", in the parent of the app's
			// external files directory; any old file is deleted and an empty one created.
			File file = new File(getExternalFilesDir(null).getParent(), fileName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			outputFile = file;
			// The camera is not opened here. Registering this activity as a surface callback makes
			// surfaceChanged call openCamera with the surface size. Any exception in this method
			// becomes an error result for the current camera.
			timeoutHandler = new Handler();
			surfaceHolder = previewSurface.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			buildErrorResult(e);
		}
	}

	/**
	 * Stop and release camera.
	 * */
	final void releaseCamera() {
		// Stops the preview before release and nulls the field, so the repeated calls from
		// onPause, surfaceDestroyed and cleanUp do nothing after the first.
		try {
			if (camera != null) {
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return calculated orientation of the camera if display is rotated
	 * */
	int computeCameraOrientation(Activity activity, Camera camera, int cameraId) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		Camera.CameraInfo camInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, camInfo);
		// The +45, /90, *90 steps round to the nearest multiple of 90. The switch already yields
		// one, so e.g. 90 becomes 135, then 1, then 90 again.
		degrees += 45;
		degrees /= 90;
		degrees *= 90;
		// Front cameras subtract the display rotation and back cameras add it; the +360 keeps the
		// front value non-negative before the modulo. Example at rotation 90: front sensor 270
		// gives (270-90+360)%360 = 180, and back sensor 90 gives (90+90)%360 = 180.
		int result = (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? (camInfo.orientation - degrees + 360)
				: (camInfo.orientation + degrees);
		result = result % 360;
		return result;
	}

	/**
	 * Cancel any auto focus timer callbacks
	 * */
	final void stopTimeout() {
		// Sets timerState to 1 and removes pending timeoutRunnable posts. A null handler, before
		// any camera was started, is skipped.
		try {
			timerState = 1;
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancel any auto focus timer callbacks
	 * */
	private void cancelTimeoutCallbacks() {
		try {
			timerState = 1;
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open and set parameters for Camera
	 * @param width width of the preview surface
	 * @param height height of the preview surface
	 * @throws IOException holder is unable to bind to camera hardware
	 */
	@SuppressWarnings("deprecation")
	private void openCamera(int width, int height) throws IOException {
		previewWidth = width;
		previewHeight = height;
		pendingPreview = false;
		// Below API 9 the default camera opens. Otherwise cameraId, a camera2 id string, is parsed
		// as the legacy camera index, so a non-numeric id throws and surfaceChanged ends the test
		// with 20002/2102.
		if (VERSION.SDK_INT < VERSION_CODES.GINGERBREAD) {
			camera = Camera.open();
		} else {
			camera = Camera.open(Integer.parseInt(cameraId));
		}
		if (camera != null) {
			// The preview display is set and the parameters applied before startPreview. autoFocus
			// comes last because the legacy API accepts it only while the preview runs.
			camera.setPreviewDisplay(surfaceHolder);
			Camera.Parameters params = camera.getParameters();
			// The listed model and camera id pairs get a 270 degree display orientation; every
			// other camera gets 90.
			if (Build.MODEL.equalsIgnoreCase("Nexus 6") && Integer.parseInt(cameraId) == 1
					|| Build.MODEL.equalsIgnoreCase("Nexus 5X") && Integer.parseInt(cameraId) == 0
					|| Build.MODEL.equalsIgnoreCase("HUAWEI Y560-U02") && Integer.parseInt(cameraId) == 1
					|| Build.MODEL.equalsIgnoreCase("Nexus 6P") && Integer.parseInt(cameraId) == 1) {
				camera.setDisplayOrientation(270);
			} else {
				camera.setDisplayOrientation(90);
			}
			// Three listed models, plus one more model when facingIndex is 0, keep the camera's
			// default sizes; all others get sizes from chooseSizes.
			if (Build.MODEL.equalsIgnoreCase("HUAWEI Y560-U02") || Build.MODEL.equalsIgnoreCase("Aqua Life II")
					|| Build.MODEL.equalsIgnoreCase("X1 atom")) {
				if (facingIndex==1) {
					camera.setDisplayOrientation(90);
				}
			}else if (Build.MODEL.equalsIgnoreCase("ASUS_T00K") && facingIndex==0) {
				camera.setDisplayOrientation(90);
			}
			else {
				chooseSizes(params, width, height);
			}
			// Auto focus mode is requested only when facingIndex is not 1 and the camera lists the
			// mode; for the back map the current focus mode is left as is.
			if (facingIndex != 1) {
				List<String> modes = params.getSupportedFocusModes();
				if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			}
			camera.setParameters(params);
			camera.startPreview();
			camera.setErrorCallback(this);
			camera.autoFocus(autoFocusCallback);
		} else {
			buildResult(0, 2102);
		}
	}

	/**
	 * Front cameras add the sensor orientation and the display rotation, then negate the sum
	 * modulo 360 for the mirror; e.g. sensor 270 at rotation 0 gives 270, then 90. Back cameras
	 * subtract instead, e.g. sensor 90 at rotation 90 gives 0.
	 */
	@SuppressWarnings("deprecation")
	private void setCameraDisplayOrientation(Activity activity,
	                                         int cameraId, android.hardware.Camera camera) {
		int displayOrientation;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager()
				.getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			displayOrientation = (info.orientation + degrees) % 360;
			displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
		} else {  // back-facing
			displayOrientation = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(displayOrientation);
	}

	/**
	 * Rotates a bitmap by the EXIF orientation stored in the output file.
	 */
	private Bitmap rotateToExifOrientation(Bitmap bitmap) {
		try {
			// Reads the EXIF orientation of outputFile, with normal when absent, and applies the
			// matching 90, 180 or 270 degree rotation; any other value uses an identity matrix. If
			// the EXIF read fails, the bitmap is returned unrotated.
			int orientation = new ExifInterface(outputFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else {
				cameraLabel.equalsIgnoreCase("front");
				matrix.postRotate(0);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Must run before startTest, since startCameraFromMap uses the preview and thumbnail views; in
	 * focus mode the hint text is hidden.
	 */
	protected void bindViews() {
		previewSurface = (SurfaceView) findViewById(R.id.appSurfaceView);
		hintView = (AppCompatTextView) findViewById(R.id.hintView);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
		if (testMode.equalsIgnoreCase("focus")) {
			hintView.setVisibility(View.GONE);
		}
	}

	public void takePicture() {
		try {
			// Requests only the JPEG callback. A null camera or a call outside a running preview
			// throws, and setError ends the whole test.
			camera.takePicture(null, null, pictureCallback);
		} catch (Exception e) {
			setError(e);
		}
	}

	protected int getModeIndex() {
		if (displayMode == MODE_DEFAULT) {
			return MODE_DEFAULT;
		}
		return MODE_ALTERNATE;
	}

	/**
	 * Returns the largest-area supported preview size that fits within width by height, or null
	 * when none fits. Example: a 1080x1920 surface with sizes 1920x1080 and 720x1280 picks
	 * 720x1280, because 1920 exceeds the width.
	 */
	private Camera.Size findPreviewSize(int width, int height, Camera.Parameters params) {
		Camera.Size bestSize = null;
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (bestSize == null || size.width * size.height > bestSize.width * bestSize.height) {
					bestSize = size;
				}
			}
		}
		return bestSize;
	}

	private Camera.Size findPictureSize(Camera.Parameters params, Camera.Size previewSize) {
		Camera.Size bestSize = null;
		// && binds tighter than ||, so the first listed size is always taken. Each later size
		// replaces it only if it fits within the preview size and has a larger area.
		for (Camera.Size size : params.getSupportedPictureSizes()) {
			if (bestSize == null || previewSize.width >= size.width && previewSize.height >= size.height &&
					size.width * size.height > bestSize.width * bestSize.height) {
				bestSize = size;
			}
		}
		return bestSize;
	}

	private void chooseSizes(Camera.Parameters params, int width, int height) {
		// The picture size is chosen only after a preview size is found, since findPictureSize
		// measures against it; with no preview size, both sizes stay untouched.
		Camera.Size preview = findPreviewSize(width, height, params);
		if (preview != null) {
			params.setPreviewSize(preview.width, preview.height);
			Camera.Size picture = findPictureSize(params, preview);
			if (picture != null) {
				params.setPictureSize(picture.width, picture.height);
			}
		}
	}

	/**
	 * Nothing happens here; openCamera needs the surface size, which arrives in surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// Only the first size change per camera opens it. Any failure ends the whole test with
			// 20002 and reason 2102.
			if (!previewSizeSet) {
				previewSizeSet = true;
				openCamera(width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishWithResult(20002, 2102);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Releases the camera when the preview surface goes away; a failure becomes the test
			// error.
			releaseCamera();
		} catch (Exception e) {
			setError(e);
		}
	}

	@Override
	public void onError(int error, Camera camera) {
		// Only records the error in cameraError.
		cameraError = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// previewSizeSet is cleared so the camera reopens on the next surfaceChanged after resume.
		// The countdown is cancelled only when timerWasRunning is set, and onResume then starts a
		// new one.
		paused = true;
		previewSizeSet = false;
		if (!keepCameraOnPause) {
			stopTimeout();
			releaseCamera();
		}
		if (timerWasRunning) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Acts only after a pause. A stored result is reported at once. Otherwise a new
			// countdown with the same 5200 and 1000 arguments replaces the cancelled one, or
			// selectCamera restarts the current camera, which is still first in its map.
			if (paused) {
				paused = false;
				if (resultReady) {
					finish();
					reportResult(testResult);
				} else {
					if (timerWasRunning) {
						timerWasRunning = false;
						countdownTimer = new CaptureCountdownTimer3(MultiCameraActivity.this, 5200L, 1000L);
						countdownTimer.start();
					} else {
						selectCamera();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			setError(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Recycles capturedBitmap to free its pixel memory and nulls the field, so it is not
			// recycled twice.
			if (capturedBitmap != null) {
				capturedBitmap.recycle();
				capturedBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		hasWindowFocus = hasFocus;
		// Reopens the camera with the stored preview size when focus returns while pendingPreview
		// is set and keepCameraOnPause is false; failures end the test with 20002/2102.
		if (hasFocus && pendingPreview && !keepCameraOnPause) {
			try {
				openCamera(previewWidth, previewHeight);
			} catch (Exception e) {
				e.printStackTrace();
				finishWithResult(20002, 2102);
			}
		}
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onSavingFailed(Exception e) {
		// Clears previewSizeSet and records an error result for the current camera.
		previewSizeSet = false;
		buildErrorResult(e);
	}

	@Override
	public void onSavingComplete(String path) {
		// Replaces outputFile with the saved path and clears previewSizeSet.
		outputFile = new File(path);
		previewSizeSet = false;
		// From API 26 the file is decoded with inJustDecodeBounds, which reads only the header. An
		// outWidth or outHeight of -1 means it could not be read as an image, and this outcome is
		// only logged.
		if (VERSION.SDK_INT >= 26) {

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(outputFile.getPath(), options);
				if (options.outWidth != -1 && options.outHeight != -1) {
					KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "onSavingComplete  ",
							" file is image");
				} else {
					KinesisLogger.getInstance().logRecord(MultiCameraActivity.this, Log.INFO, LOG_TAG, "onSavingComplete  ",
							" file is not image");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A timed capture starts a countdown, and askUser 0 shows the hint dialog. Otherwise a
		// non-empty file gives result 1 with reason 2151, and an empty file gives result 0 with
		// reason 2103.
		if(timedCapture){
			countdownTimer = new CaptureCountdownTimer3(MultiCameraActivity.this, 5200L, 1000L);
			countdownTimer.start();
		}
		else if (askUser == 0) {
			showHintDialog();
		} else {
			if (outputFile.length() > 0) {
				buildUnsupportedResult(1);
			} else {
				buildResult(0, 2103);
			}
		}
	}
}
