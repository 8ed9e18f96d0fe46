/*
 * Runs the LED test screen. It inflates the view, reads its TestInfo from the fragment arguments,
 * and sends the listener the test's title and options. It then moves through prompt dialogs (info,
 * charging, lock screen, settings) whose buttons are handled by separate listener classes
 * constructed with this fragment. Screen state comes from a FragmentLed$ScreenLockReceiver that is
 * registered in onReady and unregistered in onDetach. Errors reach the listener through
 * notifyListener as a code and reason pair, and resultReceived records that one was sent. Results
 * and errors are moved onto the UI thread through small runnables.
 */
package com.pelritix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.util.DeviceUtils;
import garteto.confirm.TestInfo;

public class FragmentLed
  extends ParentFragment
{
  private static final String TAG = "FragmentLed";
  private static final int REQUEST_CODE_SETTINGS = 1001;
  private static final int REQUEST_CODE_OTHER = 1002;
  AppCompatImageView ledImage;
  AppCompatTextView ledText;
  LinearLayout buttonLayout;
  /**
   * Holds only the lock-screen dialog. The screen receiver and onResume cancel it once the screen
   * has gone off.
   */
  AlertDialog alertDialog;
  private AppCompatTextView hintText;
  private FragmentLed$ScreenLockReceiver screenLockReceiver;
  /**
   * Guards unregisterReceiver in onDetach, which throws for a receiver that was never registered.
   */
  private boolean receiverRegistered = false;
  /**
   * Written by the screen receiver. Nothing in this class resets it, so once the screen goes off
   * it stays true.
   */
  boolean screenOff = false;
  boolean userPresent = false;
  /**
   * Set by notifyListener and read by the receiver, so a screen-off doesn't report after a result
   * was already sent.
   */
  boolean resultReceived = false;

  /**
   * Shows a non-cancelable dialog with a single OK button. It is skipped when the fragment has no
   * activity, because the builder needs an activity context.
   */
  private void showInfoDialog(String title, String message)
  {
    if (getActivity() != null)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setCancelable(false);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(getString(StringRes.ok), new DismissClickListener2(this));
      builder.show();
    }
  }
  
  /**
   * SCREEN_ON and SCREEN_OFF are only delivered to receivers registered at runtime, so the
   * receiver is registered here in code against the fragment's context.
   */
  private void registerScreenLockReceiver()
  {
    this.screenLockReceiver = new FragmentLed$ScreenLockReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.USER_PRESENT");
    this.receiverRegistered = true;
    getContext().registerReceiver(this.screenLockReceiver, filter);
  }
  
  /**
   * Non-cancelable settings prompt. Back and outside touches can't close it, so the user must
   * choose one of the two handler classes built with this fragment.
   */
  final void showSettingsDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(false);
    builder.setTitle(getString(StringRes.led_test_title));
    builder.setMessage(getString(StringRes.led_settings_message));
    builder.setPositiveButton(getString(StringRes.led_settings_positive), new ShutdownClickListener(this));
    builder.setNegativeButton(getString(StringRes.led_settings_negative), new Error10003ActionClickListener(this));
    builder.show();
  }
  
  /**
   * Uses request code 1001, which matches REQUEST_CODE_SETTINGS, so coming back from the settings
   * screen runs checkCharging in onActivityResult.
   */
  final void openSettings()
  {
    startActivityForResult(new Intent("android.settings.SETTINGS"), 1001);
  }
  
  /**
   * Charging gate. When the device isn't charging, it shows a prompt whose buttons go to
   * ActionClickListener2 and Error10002ClickListener. When it is charging, it goes straight to the
   * lock-screen dialog. Nothing happens while detached.
   */
  final void checkCharging()
  {
    if (getActivity() != null)
    {
      if (!new DeviceUtils(getActivity()).isCharging(getActivity()))
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(StringRes.led_test_title));
        builder.setMessage(getString(StringRes.led_charging_message));
        builder.setPositiveButton(getString(StringRes.led_positive), new ActionClickListener2(this));
        builder.setNegativeButton(getString(StringRes.led_negative), new Error10002ClickListener(this));
        builder.show();
      } else {
        showLockScreenDialog();
      }
    }
  }
  
  /**
   * Keeps the shown dialog in alertDialog so a screen-off can cancel it. Any exception while
   * building it, for example from getString when the fragment isn't attached, is printed and no
   * dialog appears.
   */
  final void showLockScreenDialog()
  {
    try
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setCancelable(false);
      builder.setTitle(getString(StringRes.led_test_title));
      builder.setMessage(getString(StringRes.led_lock_screen_message));
      builder.setPositiveButton(getString(StringRes.led_positive), new LockScreenClickListener(this));
      builder.setNegativeButton(getString(StringRes.led_negative), new RetryErrorClickListener(this));
      this.alertDialog = builder.show();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  /**
   * Marks a result as sent even when there is no listener, then passes code and reason to onError
   * as a two-element Object array. Example: the receiver's notifyListener(10001, -1) delivers
   * {10001, -1}.
   */
  @Override
  public void notifyListener(int code, int reason)
  {
    this.resultReceived = true;
    Object[] values = new Object[2];
    values[0] = code;
    values[1] = reason;
    if (this.listener != null) {
      listener.onError(values);
    }
  }
  
  /**
   * Only tries the cast to Object[]. A status of any other type throws ClassCastException, which
   * is reported through listener.onCancel; a null status passes the cast.
   */
  @Override
  public void onStatus(Object status)
  {
    try
    {
      Object[] values = (Object[])status;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      if (listener != null) {
        listener.onCancel(exception);
      }
    }
  }
  
  /**
   * Hands data and flag to LedUiRunnable on the UI thread, so callers on other threads can use it.
   * The call is dropped when no activity is attached.
   */
  @Override
  public void onResultWithFlag(Object data, boolean flag)
  {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new LedUiRunnable(this, data, flag));
    }
  }
  
  /**
   * Shows the subtitle and serial in the info dialog, calls initializeTTS with the serial when the
   * test info reports success, and only then registers the screen receiver.
   */
  @Override
  public void onReady()
  {
    showInfoDialog(messages.getSubtitle(), messages.getSerial());
    if ((messages != null) && (messages.isSuccess())) {
      initializeTTS(getActivity(), messages.getSerial());
    }
    registerScreenLockReceiver();
  }
  
  /**
   * Any update stops the test logic; the payload is ignored.
   */
  @Override
  public void onUpdate(Object data)
  {
    stopTestLogic();
  }
  
  @Override
  public void onErrorWithFlag(Object data, boolean flag)
  {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new LedResultRunnable(this, data, flag));
    }
  }
  
  /**
   * Starts the test logic and fills the views, then sends the listener a three-element status.
   * Example: a skipped test gives {title, true, options}, otherwise {title, false, null}. Any
   * exception, including one from updateViews, goes to listener.onCancel.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    try
    {
      startTestLogic();
      updateViews();
      Object[] status = new Object[3];
      if (listener != null)
      {
        if (messages.isSkipped())
        {
          status[0] = messages.getTitle();
          String[] options = messages.getOptions();
          status[1] = true;
          status[2] = options;
        }
        else
        {
          status[0] = messages.getTitle();
          status[1] = false;
          status[2] = null;
        }
        listener.onResult(status);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      if (listener != null) {
        listener.onCancel(exception);
      }
    }
  }
  
  /**
   * Only request code 1001, the settings screen opened by openSettings, leads back into
   * checkCharging. Other codes are just logged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    KinesisLogger.getInstance().logRecord(getContext(), 4, "FragmentLed", "onActivityResult ", "");
    if (requestCode == REQUEST_CODE_SETTINGS) {
      checkCharging();
    }
  }
  
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Reads the TestInfo from the extra_input_action argument and looks up the views, including the
   * inherited status and root fields. A failure is reported through onCancel, but the inflated
   * view is still returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(LayoutRes.fragment_led, container, false);
    try
    {
      Bundle arguments = getArguments();
      if (arguments != null) {
        messages = ((TestInfo)arguments.getParcelable("extra_input_action"));
      }
      ledImage = ((AppCompatImageView)view.findViewById(IdRes.led_image));
      ledText = ((AppCompatTextView)view.findViewById(IdRes.led_text));
      statusImage = ((AppCompatImageView)view.findViewById(IdRes.status_image));
      statusText = ((AppCompatTextView)view.findViewById(IdRes.status_text));
      rootLayout = ((LinearLayout)view.findViewById(IdRes.root_layout));
      hintText = ((AppCompatTextView)view.findViewById(IdRes.led_hint_text));
      buttonLayout = ((LinearLayout)view.findViewById(IdRes.led_button_layout));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      if (listener != null) {
        listener.onCancel(exception);
      }
    }
    return view;
  }
  
  /**
   * Drops the listener so no further callbacks reach the host, then unregisters the receiver if
   * registerScreenLockReceiver ran.
   */
  @Override
  public void onDetach()
  {
    super.onDetach();
    if (listener != null) {
      listener = null;
    }
    if (this.receiverRegistered) {
      getContext().unregisterReceiver(this.screenLockReceiver);
    }
  }
  
  /**
   * Stops speech whenever the fragment leaves the foreground.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    stopSpeech();
  }
  
  /**
   * If the screen went off while the lock-screen dialog was open, closes it on return. cancel also
   * runs the dialog's cancel listener, if one is set.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if ((screenOff) && (alertDialog != null))
    {
      alertDialog.cancel();
      alertDialog.dismiss();
    }
  }
  
  /**
   * Treats messages.getResultCode() as a drawable resource id for the LED image. It shows the
   * button row only when the test passed; INVISIBLE keeps the row's space in the layout otherwise.
   * Finally it sets the note text.
   */
  public void updateViews()
  {
    ledImage.setImageResource(messages.getResultCode());
    LinearLayout layout;
    int visibility;
    if (messages.isPassed()) {
      layout = buttonLayout;
      visibility = View.VISIBLE;
    } else {
      layout = buttonLayout;
      visibility = View.INVISIBLE;
    }
    layout.setVisibility(visibility);
    ledText.setText(messages.getNote());
  }
}
