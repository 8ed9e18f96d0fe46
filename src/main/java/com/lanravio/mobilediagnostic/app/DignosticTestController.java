/*
 * Base activity for diagnostic test screens that binds the shared views from the hosting layout,
 * registers a receiver for screen and unlock broadcasts, and drives the overflow menu and the key
 * overlay. setup or loadOverlaySize must run first, because they fill the view fields and the app
 * reference that nearly every other method dereferences. When a test ends, onTestFinished shows
 * the outcome, records it with the application, unregisters the receiver and starts a finish
 * timer. It also saves the result to external storage. receiverRegistered is shared between
 * exitTest and onTestFinished so that the receiver is unregistered at most once.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.ArrowOverlay;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public abstract class DignosticTestController extends MDActivity implements OnClickListener {
	
    protected TextView testNameText;	
	protected Button menuButton;
	protected  Button closeButton;
    protected RelativeLayout rootLayout;
    protected ImageView statusImage;
    protected Activity activity;
    protected MobileDiagnosticApplication app;
    protected LinearLayout menuContainer;
    protected RelativeLayout retestLayout;
    protected RelativeLayout helpLayout;
    

    /**
     * Set to 1 at bind time when the current test id is 0, and reset to 0 once a test finishes.
     */
    public int pendingState;
    protected IntentFilter screenFilter;
    protected ScreenReceiver screenReceiver;
    private RelativeLayout keyLayout;
    private ArrowOverlay overlayHelper;
    public ImageView overlayImage;
    private Timer timer;
    /**
     * These flags are written by ScreenReceiver; nothing in this class sets screenWasOn or
     * screenWasOff back to false.
     */
    protected boolean userPresent = true;
    protected boolean receiverRegistered = false;
    protected boolean userUnlocked = false;
    protected boolean screenWasOn = false;
    protected boolean screenWasOff = false;
    /**
     * A value of zero in either field means no overlay size is known, and showKeyOverlay then
     * keeps the key layout hidden.
     */
    public int overlayWidth = 0, overlayHeight = 0;
    protected boolean resumed;
    protected CountDownTimer countDownTimer; 
    
    public void setup(Activity activity) {
		bindViews(activity);
    }
    
    /**
     * Binds the views first, then takes the first two entries of the application's key-position
     * list as the overlay width and height.
     */
    public void loadOverlaySize(Activity activity, int keyShow) {
    	bindViews(activity);    	
		   ArrayList<Integer> test = new ArrayList<Integer>();
	       test = app.getTestKeyPositions(keyShow);
	       // With an empty list both sizes stay at their previous values, which start at 0.
	       if (test.size() != 0) {    	    	   
	    	   overlayWidth = test.get(0);
	    	   overlayHeight = test.get(1);
	       }
    }
    
	/**
	 * Caches the views from the given activity's layout, registers the screen receiver and hides
	 * the menu button.
	 */
	private void bindViews(Activity activity) {
		this.activity = activity;
		app = (MobileDiagnosticApplication) getApplicationContext();
		// Looked up on this activity rather than on the activity passed in, unlike the views
		// below.
		keyLayout = (RelativeLayout) findViewById(R.id.include_key);
		
		closeButton = (Button)activity.findViewById(R.id.closeButton);
		menuButton = (Button)activity.findViewById(R.id.menuButton);
		statusImage = (ImageView)activity.findViewById(R.id.statusImage);
		resultText = (TextView)activity.findViewById(R.id.tvTestResult);
		rootLayout = (RelativeLayout)activity.findViewById(R.id.relativeLayout1);
		
		menuContainer = (LinearLayout)activity.findViewById(R.id.menuContainer);
		retestLayout = (RelativeLayout)activity.findViewById(R.id.retestLayout);
		helpLayout = (RelativeLayout)activity.findViewById(R.id.helpLayout);
		
		testNameText = (TextView)activity.findViewById(R.id.test_name);
		infoText = (TextView)activity.findViewById(R.id.infoText);
		
	    screenReceiver = new ScreenReceiver();
	    screenFilter = new IntentFilter();
	    screenFilter.addAction(Intent.ACTION_SCREEN_ON);
	    screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
	    screenFilter.addAction(Intent.ACTION_USER_PRESENT);
	    
	    // The flag is set so that exitTest and onTestFinished know an unregister is still due.
	    registerReceiver(screenReceiver, screenFilter);
	    receiverRegistered = true;
		
		menuButton.setClickable(false);
		menuButton.setVisibility(View.GONE);
		
		// Runs after app is assigned, because it reads the current test id from it.
		disableMenuIfUnsupported();
    }
	
	public void showOverlay(int overlayWidth, int overlayHeight) {
        overlayImage = findViewById(R.id.IMG_overlay);
		overlayHelper = new ArrowOverlay(this); overlayHelper.showArrow(this, R.id.IMG_overlay, overlayWidth, overlayHeight);
    }
	private TextView messageText, infoText, resultText;
	/**
	 * Any exception from setText is swallowed, so the call has no effect when messageText is not
	 * bound.
	 */
	protected void setMessage(String message) {
		try {
			messageText.setText(message);
		} catch(Exception e) {
			
		}
	}
	
    public void showKeyOverlay() {
    	keyLayout.bringToFront();
    	keyLayout.invalidate();
    	// The key layout is raised and invalidated in every case, but it is only made visible and
    	// given an arrow when both sizes are non-zero, for example 120 by 80.
    	if(overlayWidth != 0 && overlayHeight != 0) {
    	keyLayout.setVisibility(View.VISIBLE);
    	showOverlay(overlayWidth, overlayHeight);
    	}
    }
    
    public void hideKeyOverlay() {
    	keyLayout.setVisibility(View.GONE);
    }

	/**
	 * For test id 0 the menu button is hidden again and the test is marked pending; other ids
	 * leave the button as bindViews set it.
	 */
	private void disableMenuIfUnsupported() {

		if (app.getCurrentTestId() == 0) {

			pendingState = 1;

			menuButton.setClickable(false);
			menuButton.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * Must follow setup, since all four views are dereferenced here; this activity handles every
	 * click.
	 */
	public void setClickListeners(Activity activity) {
		closeButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		retestLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this); 
	}
	
	 public void exitTest(Activity activity) {
			// The flag is cleared before unregistering, so a failed unregister is logged and never
			// retried.
			if (receiverRegistered) {
			  	try {
			        receiverRegistered = false;
			    	unregisterReceiver(screenReceiver);
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
		  setResult(RESULT_CANCELED);
		  finish();
	 }
	 
	 public void toggleMenu() {
		 if(menuContainer.getVisibility()==View.VISIBLE)hideMenu();
		 else showMenu();
	 }

	public void showMenu() {
		menuContainer.bringToFront();
		menuContainer.setVisibility(View.VISIBLE);
		menuButton.setBackgroundResource(R.drawable.more_icon_hover);
	}

	/**
	 * Depth-first search that returns the first leaf view, in child-index order, whose on-screen
	 * visible rectangle holds the point.
	 */
	public View findViewAt(View viewGroup, int x, int y) {

		// A ViewGroup is never returned itself; it only forwards the search to its children and
		// yields null when none of them is hit.
		if (viewGroup instanceof ViewGroup) {
			ViewGroup viewContainer = (ViewGroup) viewGroup;
			for (int i = 0; i < viewContainer.getChildCount(); i++) {
				View viewChild = findViewAt(viewContainer.getChildAt(i), x, y);
				if (viewChild != null) {
					return viewChild;
				}
			}
			return null;
		} else {
			// Uses global coordinates, so x and y must be screen coordinates such as raw touch
			// positions.
			Rect hitRect = new Rect();
			viewGroup.getGlobalVisibleRect(hitRect);
			if (hitRect.contains(x, y)) {
				return viewGroup;
			}
			return null;
		}
	}

	public void hideMenu() {
		menuContainer.setVisibility(View.GONE);
		menuButton.setBackgroundResource(R.drawable.more_icon);
	}

	/**
	 * Hides the menu for any touch whose deepest hit view is not the menu button, including
	 * touches on items inside the menu container.
	 */
	public void onTouchOutsideMenu(View view, int x, int y) {

		boolean isTouchOnMenu = false;
		View hitView = findViewAt(view, x, y);
		if (hitView != null && hitView.getId() == R.id.menuButton) {
			isTouchOnMenu = true;
		}
		if (!isTouchOnMenu) {
			hideMenu();
		}
	}
	 
	 public void resetResult() {
		 statusImage.setImageResource(R.drawable.noimage);
		 hideMenu();
	 }
	 
	 
	 public void resetTest() {
		 statusImage.setImageResource(R.drawable.noimage);
		 hideMenu();
	 }
     
	 /**
	  * Clears the status image and closes the menu before starting help with request code 1000 and
	  * the fromTest extra set.
	  */
	 public void openHelp(Activity activity) {
		 statusImage.setImageResource(R.drawable.noimage);
		 hideMenu();
	     
	     Intent intent = new Intent(activity, HelpActivity.class);
	     intent.putExtra("fromTest", true);
	     activity.startActivityForResult(intent, 1000);
	 }

    File resultFile;
    private FileOutputStream resultStream = null;
    /**
     * Only picks the file path; nothing is created or opened here.
     */
    public void initResultFile() {
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			 // A second call keeps the existing file, and an unmounted card leaves resultFile null
			 // so that writeResult does nothing.
			 if(resultFile != null || resultStream != null) {
				 return;
			 }
		     resultFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/autotest_result.txt");
		 }
	 }
    
    /**
     * Stores "testId=result," in the first line of the result file, replacing an
     * existing entry for the test or prepending a new one.
     */
    public void writeResult(int testId, int result) {
		 if(resultFile == null) {
			 return;
		 }
		 String msg = testId + "=" + result + ",";
    	 try {
    		String resultline = "";
    		// If the file does not exist, FileReader throws FileNotFoundException, which is an
    		// IOException, so the catch below skips the write.
    		FileReader fileread = new FileReader(resultFile);
    		BufferedReader bufread = new BufferedReader(fileread);
    		// Only the first line is read and rewritten, and an empty file yields null, so nothing
    		// is written.
    		String readline = bufread.readLine();
    		bufread.close();
    		if(readline != null) {
    			boolean matchBool = false;
    			// The leading comma lets the key match only whole ids: in ",12=1,2=0," the key
    			// ",2=" hits the second entry and not "12=".
    			String padded = "," + readline;
    			String key = "," + testId + "=";
    			if(padded.contains(key)) {
        			if (padded.contains(key+"0,")) {
						// Compares the stored and new text, so nothing is rewritten when the value
						// is unchanged. Stored values other than 0 to 3 are never replaced.
						matchBool = (testId+"=0").equalsIgnoreCase(testId+"="+result);
	        			if(!matchBool) {
	        			// Example: the line "5=0,7=1," with testId 7 and result 2 becomes
	        			// ",5=0,7=2," and then, once the added comma is dropped, "5=0,7=2,".
	        			resultline = padded.replace(key+"0,", key+result+",").substring(1);
						resultStream = new FileOutputStream(resultFile);
	        			resultStream.write(resultline.getBytes());
	        			resultStream.flush();
	        			resultStream.close();
	        			}
					}else if(padded.contains(key+"1,")) {
						matchBool = (testId+"=1").equalsIgnoreCase(testId+"="+result);
						if(!matchBool) {
						resultline = padded.replace(key+"1,", key+result+",").substring(1);
						resultStream = new FileOutputStream(resultFile);
						resultStream.write(resultline.getBytes());
						resultStream.flush();
	        			resultStream.close();
						}
					}else if(padded.contains(key+"2,")) {
						matchBool = (testId+"=2").equalsIgnoreCase(testId+"="+result);
						if(!matchBool) {
						resultline = padded.replace(key+"2,", key+result+",").substring(1);
						resultStream = new FileOutputStream(resultFile);
						resultStream.write(resultline.getBytes());
						resultStream.flush();
	        			resultStream.close();
						}
					}else if(padded.contains(key+"3,")) {
						matchBool = (testId+"=3").equalsIgnoreCase(testId+"="+result);
						if(!matchBool) {
						resultline = padded.replace(key+"3,", key+result+",").substring(1);
						resultStream = new FileOutputStream(resultFile);
						resultStream.write(resultline.getBytes());
						resultStream.flush();
	        			resultStream.close();
						}
					}
    			} else {
    				// When no entry for the id exists, the new entry is put in front of the old
    				// line, so "4=1," plus "5=0," gives "4=1,5=0,".
    				resultStream = new FileOutputStream(resultFile);
        			resultStream.write((msg+readline).getBytes());
        			resultStream.flush();
    			}
        		
    		}
    	} catch(IOException io) {
    		io.printStackTrace();
    	} 
    }
    
    public void closeResultFile() {
		 // Records the entry 123=123 through writeResult, then closes any stream that is still
		 // open; resultFile stays set.
		 writeResult(123, 123);
		 try {
			 if(resultStream != null) {
				 resultStream.flush();
				 resultStream.close();
			 }
			 resultStream = null;
		 } catch(IOException io) {
			 io.printStackTrace();
		 }
	 }

    /**
     * Called when the user unlocks the device; subclasses may override it.
     */
    public void onUserUnlock() {
    	
    }
    
    /**
     * Shows the test result, records it and schedules the move to the next step.
     */
    protected void onTestFinished(int testId, int result, String testName) {
    	try {
    	// Tests with either of these names skip the on-screen result display and use the
    	// zero-length finish timers below.
    	boolean isSpecialTest = testName.equals("Screen Condition") || testName.equals("Back Panel");
    	pendingState = 0;
    	
    	if(!isSpecialTest) {
    		// The stored boolean picks the coloured pass, fail or not-performed display; when
    		// false, a single neutral "performed" look is used for every result.
    		boolean resultView = PreferenceHelper.getBoolean(app, DiagnosticConstants.falseString, false);
    		    if(resultView) {
    		    	if(result == 1) {
    		    		rootLayout.setBackgroundColor(getResources().getColor(R.color.test_pass_bg));
    		    		statusImage.setImageResource(R.drawable.sdk_status_pass);
    		    		resultText.setTextColor(getResources().getColor(R.color.test_pass));
    		    		resultText.setText(getResources().getString(R.string.test_passed));
    		    	} else if(result == 0) {
        				rootLayout.setBackgroundColor(getResources().getColor(R.color.test_fail_bg));
        				statusImage.setImageResource(R.drawable.sdk_status_fail);
        				resultText.setTextColor(getResources().getColor(R.color.test_fail));
        				resultText.setText(getResources().getString(R.string.test_failed));
        			} else if(result == 2) {
        				rootLayout.setBackgroundColor(getResources().getColor(R.color.test_notperformed_bg));
        				resultText.setTextColor(getResources().getColor(R.color.test_notperformed));
        				resultText.setText(R.string.not_performed);
        			}
    		    } else {
    		    	rootLayout.setBackgroundColor(getResources().getColor(R.color.blancco_orange));
    		    	resultText.setText(getString(R.string.performed));
    		    }    		
    	}
    	        
        // The result is recorded before the receiver is removed and the timer is started; an
        // exception at any step, such as a null testName, skips everything after it.
        app.recordTestResult(testId, result, "");

        if(receiverRegistered) {
        	try {
        	  receiverRegistered = false;
        	  unregisterReceiver(screenReceiver);
        	} catch(Exception e){
        		e.printStackTrace();
        	}
        }

        // Only current test ids 0 and 1 start a timer; for any other id no timer is started here.
        if(app.getCurrentTestId() == 0) {
			if(isSpecialTest)
				countDownTimer = new TestFinishTimerOne(this, 0, 0).start();
			else
				countDownTimer = new TestFinishTimerTwo(this, 2000, 1000).start();
		}

		if(app.getCurrentTestId() == 1) {
			if(isSpecialTest)
				countDownTimer = new TestFinishTimerThree(this, 0, 0).start();
			else
				countDownTimer = new TestFinishTimerFour(this, 2000, 1000).start();
		}
        
        writeTestResult(testName, result);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Deletes and recreates test_result.txt, so the file only ever holds the latest "name=result"
     * pair, with no line ending.
     */
    public void writeTestResult(String testName, int result) {
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File resultFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/test_result.txt");
        	FileOutputStream resultStream;
            try {
            	if(resultFile.exists())
            		resultFile.delete();
            	if (resultFile.createNewFile()) {
            		String msg = testName+"="+result;
                    resultFile.createNewFile();
                    resultStream = new FileOutputStream(resultFile);
                    resultStream.write(msg.getBytes());
                    resultStream.flush();
        			resultStream.close();
                } 	
            }catch(Exception e) {
                    e.printStackTrace();
            }
    	}
    }
    
    @Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared by ScreenReceiver when the screen turns off.
		resumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the reference lets a later start create a fresh timer, since a cancelled Timer
		// cannot be scheduled again.
		if(timer != null) {
		timer.cancel();
		timer=null;
		}
	}
	
	@Override
	protected void onDestroy() { 
	    super.onDestroy();
	}

	protected void setInfoText(String message) {
		infoText.setText(message);
	}

	/**
	 * Runtime permissions exist only from API 23, so older devices always report the permission as
	 * granted.
	 */
	protected boolean checkPermission(String permission) {
		boolean hasAllPermissions = false;
		int targetSdk=getTargetSdk();
		// On newer devices the platform check is used when targetSdk is at least 23, and
		// ContextCompat otherwise; both results are logged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(targetSdk>=Build.VERSION_CODES.M)
				hasAllPermissions=checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED;
			else {
				hasAllPermissions = androidx.core.content.ContextCompat.checkSelfPermission(this, permission)==PackageManager.PERMISSION_GRANTED;
				Log.w("AUTO_TAG", "checkPermissions target less than M : "+permission.toString()+" "+hasAllPermissions);
				}
			}
		else
			hasAllPermissions = true;
		Log.w("AUTO_TAG", "checkPermissions : "+permission.toString()+" "+hasAllPermissions);
		return hasAllPermissions;
	}

	/**
	 * Returns 0 when the package lookup fails, which sends checkPermission on newer devices to the
	 * ContextCompat branch.
	 */
	protected int getTargetSdk(){
	int targetSdkVersion=0;

	try {
		targetSdkVersion = getPackageManager()
				.getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
return targetSdkVersion;
	}


	protected static boolean sDebugMode = false;

	/**
	 * Inner receiver that turns screen broadcasts into the flags of the enclosing activity.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	        // Unlocking marks the user as present and unlocked, then calls the onUserUnlock hook.
	        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	        	userPresent = true;
	        	userUnlocked = true;
	        	onUserUnlock();
	        }
	         
	        // A screen-off event clears userPresent and resumed until the user unlocks the device
	        // and onResume runs again.
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	        	screenWasOff = true;
	        	userPresent = false;
	        	resumed = false;
	        }
	        // Screen-on only records that the event happened; presence waits for the unlock
	        // broadcast.
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	        	screenWasOn = true;
	        }
	    }
	}
}
