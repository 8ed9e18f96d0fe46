/*
 * Runs the accelerometer test's countdown by reading and writing package-visible fields of the
 * AccelerometerSDKActivity it was built with. Each tick stores the remaining milliseconds in
 * remainingMs and shows the time left in resultView. On finish it zeroes remainingMs, stops
 * listening, shows the finished text and, unless testState is 2, reports a result from the
 * cornerReached flags.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelritix.R;

class AccelerometerCountdownTimer extends CountDownTimer {
   AccelerometerCountdownTimer(AccelerometerSDKActivity activity, long timeMillis, long countdownInterval) {
      super(timeMillis, countdownInterval);
      this.activity = activity;
   }

   @Override
   public void onFinish() {
      activity.remainingMs = 0;
      activity.stopListening();
      activity.resultView.setText(activity.getString(R.string.accelerometer_test_finished));
      // Stays true only while every entry seen so far is true; the first false entry clears it for
      // good, and an empty array leaves it true.
      boolean cornerReachedBefore = true;
      boolean[] cornerReached = activity.cornerReached;
      for(boolean reached : cornerReached) {
         if(cornerReachedBefore && reached) {
            continue;
         }
         cornerReachedBefore = false;
      }
      if(activity.testState != 2) {
         if(cornerReachedBefore) {
            activity.finishWithResult(20001);
         } else {
            activity.setUpResult(20002, 3701);
         }
      }
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Dividing by 100 and then 10 gives whole seconds, the same value as the millis / 1000
      // appended below: 12345 ms gives 12, which picks the two-digit text.
      long secondsUntilFinished = millisUntilFinished / 100 / 10;
      activity.remainingMs = millisUntilFinished;
      TextView timerText = activity.resultView;
      AccelerometerSDKActivity accelerometerSDKActivity;
      int textId;
      StringBuilder builder;
      if(secondsUntilFinished > 9) {
         builder = new StringBuilder();
         accelerometerSDKActivity = activity;
         textId = R.string.accelerometer_countdown_two_digits;
      } else {
         builder = new StringBuilder();
         accelerometerSDKActivity = activity;
         textId = R.string.accelerometer_countdown_one_digit;
      }
      String countDownText = builder.append(accelerometerSDKActivity.getString(textId)).append(millisUntilFinished / 1000).toString();
      timerText.setText(countDownText);
   }

   final AccelerometerSDKActivity activity;
}
