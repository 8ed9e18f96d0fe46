/*
 * Drives the autorotation test's countdown. Each tick either reacts to a detected rotation or
 * shows the whole seconds left, and expiry settles the test. The timer reads and writes flags on
 * the activity: rotationPending, waitingForResult, retryPending and dialogVisible. It records
 * lastResultState and reasonCode before it either shows a choice dialog or reports directly. When
 * retryPending is set, the timer is stopped and the choice dialog opens only if dialogVisible is
 * clear; otherwise the result is reported at once.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;

import com.pelritix.res.StringRes;

class AutorotationCountdownTimer extends CountDownTimer {
    final AutorotationTestActivity activity;

    AutorotationCountdownTimer(AutorotationTestActivity activity, long timeoutMs, long intervalMs) {
        super(timeoutMs, intervalMs);
        this.activity = activity;

        // Resets elapsedSeconds so each new timer counts from zero. onTick adds one per tick,
        // including ticks whose body threw.
        this.activity.elapsedSeconds = 0;
    }

    @Override
    public void onFinish() {
        // A rotation counts as detected only when both flags are set. Any other expiry ends with
        // state 20002 and reason 5601.
        if (this.activity.rotationPending && this.activity.waitingForResult) {
            if (this.activity.retryPending) {
                this.activity.stopTimer();

                this.activity.lastResultState = 20001;
                this.activity.reasonCode = -1;

                if (!this.activity.dialogVisible) {
                    this.activity.showChoiceDialog(20001, -1);
                }
            } else {
                this.activity.reportState(20001);
            }
        } else if (this.activity.retryPending) {
            this.activity.stopTimer();

            this.activity.lastResultState = 20002;
            this.activity.reasonCode = 5601;

            if (!this.activity.dialogVisible) {
                this.activity.showChoiceDialog(20002, 5601);
            }
        } else {
            this.activity.lastResultState = 20002;
            this.activity.reasonCode = 5601;
            this.activity.setUpResult(20002, 5601);
        }
    }

    @Override
    public void onTick(long tick) {
        try {
            if (this.activity.rotationPending && this.activity.waitingForResult) {
                this.activity.instructionTextView.setText(this.activity.getString(StringRes.autorotationDetected));

                if (this.activity.retryPending) {
                    this.activity.stopTimer();

                    this.activity.lastResultState = 20001;
                    this.activity.reasonCode = -1;

                    if (!this.activity.dialogVisible) {
                        this.activity.showChoiceDialog(20001, -1);
                    }
                } else {
                    this.activity.reportState(20001);
                }
            } else {
                this.activity.remainingMillis = tick;

                // Picks the prefix string by whether the whole seconds have two digits. A tick of
                // 12500 gives 12 and uses the multi-digit prefix; 9400 gives 9 and uses the
                // single-digit one.
                if (tick / 1000l > 9l) {
                    this.activity.instructionTextView.setText(this.activity.getString(StringRes.autorotationCountdown) + tick / 1000l);
                } else {
                    this.activity.instructionTextView.setText(this.activity.getString(StringRes.autorotationCountdownSingleDigit) + tick / 1000l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // An error is passed to setError only while testState is not 2; it is printed in every
            // case.
            if (this.activity.testState != 2) {
                this.activity.setError(e);
            }
        }

        this.activity.elapsedSeconds++;
    }
}
