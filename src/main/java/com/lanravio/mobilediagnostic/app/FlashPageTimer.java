/*
 * Splash-screen countdown that adds one dot to a text view on each tick and once more at the end,
 * then picks the next screen from stored preferences. When DeviceStatusPage is On, which is also
 * the default, DeviceInformationActivity opens with Key set to true. Otherwise SELF_ASSIST_MODE
 * selects MobileDiagnosticActivity for 0, also the default, and SymptomsPageActivity for any other
 * value. The timer does not finish the splash activity itself.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lanravio.xtune.app.PreferenceHelper;

/*package-private*/ class FlashPageTimer extends CountDownTimer {

    final FlashPageActivity activity;
    final TextView textView;

    FlashPageTimer(FlashPageActivity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Reads the current text back before appending, so the dots build up across ticks instead
        // of replacing each other.
        textView.setText(textView.getText() + ".");
    }

    @Override
    public void onFinish() {
        textView.setText(textView.getText() + ".");
        // The comparison ignores case, so a stored "on" or "ON" also counts as On.
        if (PreferenceHelper.getString(activity.getApplicationContext(), "DeviceStatusPage", "On").equalsIgnoreCase("On")) {
            Intent intent = new Intent(activity, DeviceInformationActivity.class);
            intent.putExtra("Key", true);
            activity.startActivity(intent);
        } else {
            if (PreferenceHelper.getString(activity.getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("0")) {
                Intent intent = new Intent(activity, MobileDiagnosticActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent_naviS = new Intent(activity, SymptomsPageActivity.class);
                activity.startActivity(intent_naviS);
            }
        }
    }
}
