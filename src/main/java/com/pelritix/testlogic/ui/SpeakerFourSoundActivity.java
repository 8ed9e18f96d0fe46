/*
 * Runs a listening check that plays one of four bundled sounds at random and saves its name as the
 * expected answer. Tapping one of the four answer buttons saves the chosen name and ends the test
 * with code 20001. The start button opens a confirm dialog: OK plays a new random sound and Issue
 * ends the test with 20002 and reason 50005. The three finishing methods share testState, so only
 * the first one to run calls finish() and reports a Result; later calls only log. An exception
 * during setup is reported with code 20004, reason 4 and the exception itself.
 */
package com.pelritix.testlogic.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelritix.res.ColorRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.RawResourceIds;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays one of four sounds at random and ends when the user taps an answer, or fails when the
 * user taps Issue in the confirm dialog. The result data pairs the expected sound name with the
 * selected one.
 */
public class SpeakerFourSoundActivity extends SDKContainerActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    private static final String TAG = "SpeakerFourSoundActivity";

    private TextView titleText, subtitleText, extraText;
    /**
     * Holds at most one player at a time, because playRandomSound releases the old player before
     * it creates a new one and onDestroy releases the last one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Built again on each start-button tap just before showConfirmDialog runs, and
     * showConfirmDialog does nothing while this is null.
     */
    Dialog confirmDialog;

    private Context context;
    private ResultPayload testInput;

    TextView playButton;

    Button startButton, dogButton, bellButton, catButton, drumButton;
    String resultNote = "";
    public String testId;
    /**
     * Lifecycle flag: 0 before onCreate, 1 once the views are found, and 2 after a result has been
     * reported; each finishing method checks for 2 so that it reports only once.
     */
    int testState = 0;
    /**
     * Raw resource ids at indexes 0 to 3 in the order DOG, BELL, CAT, DRUM; playRandomSound relies
     * on this order to match an index to a name.
     */
    ArrayList<Integer> soundResIds = new ArrayList();
    /**
     * Stays -1 until the first sound is picked.
     */
    int soundIndex = -1;
    /**
     * expectedSound stays "NA" until a sound is picked and selectedSound stays empty until an
     * answer is tapped; both are sent together as the result data.
     */
    String expectedSound = "NA", selectedSound = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_speaker_four_sound);
        titleText = (TextView) findViewById(IdRes.title_text);
        playButton = (TextView) findViewById(IdRes.play_button);
        startButton = (Button) findViewById(IdRes.start_button);
        subtitleText = (TextView) findViewById(IdRes.subtitle_text);
        extraText = (TextView) findViewById(IdRes.extra_text);
        dogButton = (Button) findViewById(IdRes.dog_button);
        bellButton = (Button) findViewById(IdRes.bell_button);
        catButton = (Button) findViewById(IdRes.cat_button);
        drumButton = (Button) findViewById(IdRes.drum_button);
        testState = 1;
        context = this;
        try {
            // If the intent has no such extra, getLabel is called on null and throws, and the
            // catch below reports that through finishWithError.
            if (getIntent() != null) {
                testInput = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                testId = testInput.getLabel();
            }
            // setUpViews also starts the first sound, so a failure while loading or playing it is
            // caught here and reported as an error.
            setUpViews();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "OnCraete ", " exception " + e.getMessage());
            finishWithError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the play button, the start button and the four answer buttons, and
        // tells them apart by view id.
        if (v.getId() == IdRes.start_button) {
            confirmDialog = new Dialog(this);
            showConfirmDialog();

        } else if (v.getId() == IdRes.play_button) {
            playRandomSound();
        } else if (v.getId() == IdRes.dog_button) {
            // Each answer branch saves its name, highlights the tapped button and ends at once
            // with 20001; the answer is not compared with expectedSound here.
            selectedSound = "DOG";
            dogButton.setBackgroundColor(getResources().getColor(ColorRes.selected_option_background));
            dogButton.setTextColor(getResources().getColor(ColorRes.selected_option_text));
            finishWithCode(20001);
        } else if (v.getId() == IdRes.bell_button) {
            selectedSound = "BELL";
            bellButton.setBackgroundColor(getResources().getColor(ColorRes.selected_option_background));
            bellButton.setTextColor(getResources().getColor(ColorRes.selected_option_text));
            finishWithCode(20001);
        } else if (v.getId() == IdRes.cat_button) {
            selectedSound = "CAT";
            catButton.setBackgroundColor(getResources().getColor(ColorRes.selected_option_background));
            catButton.setTextColor(getResources().getColor(ColorRes.selected_option_text));
            finishWithCode(20001);
        } else if (v.getId() == IdRes.drum_button) {
            selectedSound = "DRUM";
            drumButton.setBackgroundColor(getResources().getColor(ColorRes.selected_option_background));
            drumButton.setTextColor(getResources().getColor(ColorRes.selected_option_text));
            finishWithCode(20001);
        }
    }


    /**
     * Sets up the listeners, fills soundResIds and then plays the first sound, so it must run
     * after all the views have been found in onCreate.
     */
    private void setUpViews() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpUI ", " ");
        titleText.setText(StringRes.speaker_four_sound_instruction);
        subtitleText.setText(StringRes.speaker_four_sound_instruction);
        playButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        dogButton.setOnClickListener(this);
        bellButton.setOnClickListener(this);
        catButton.setOnClickListener(this);
        drumButton.setOnClickListener(this);

        // order matches the indexes picked in playRandomSound
        soundResIds.add(RawResourceIds.dog_sound);
        soundResIds.add(RawResourceIds.bell_sound);
        soundResIds.add(RawResourceIds.cat_sound);
        soundResIds.add(RawResourceIds.drum_sound);

        // Called before playRandomSound so that the volume is already set when the first sound
        // starts.
        new DeviceUtils(context).setVolumePercent(80);
        playRandomSound();
    }

    /**
     * Picks an index from 0 to 3, names it and plays the matching resource; for example, if
     * nextInt returns 2, expectedSound becomes "CAT" and soundResIds.get(2) is played. Each call
     * replaces the expected answer, so a replay from the dialog can change which answer is
     * correct.
     */
    private void playRandomSound() {
        Random rand = new Random();
        soundIndex = rand.nextInt(4) + 0;
        switch (soundIndex) {
            case 0:
                expectedSound = "DOG";
                break;
            case 1:
                expectedSound = "BELL";
                break;
            case 2:
                expectedSound = "CAT";
                break;
            case 3:
                expectedSound = "DRUM";
                break;
        }
        // Releases the previous player first, so repeated play taps do not leave several players
        // holding media resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(context, (int) soundResIds.get(soundIndex));
        mediaPlayer.start();
        mediaPlayer.getDuration();
        // The listener is set after start(), and when playback ends onCompletion calls
        // stopPlayback.
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Shows a dialog that cannot be cancelled and has three actions: OK dismisses it and plays a
     * new random sound, Not sure only dismisses it, and Issue dismisses it and ends the test as
     * failed.
     */
    private void showConfirmDialog() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "showTestConfirmDialog ", "");
        if (confirmDialog != null) {
            confirmDialog.setContentView(LayoutRes.dialog_test_confirm);
            confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Back and outside taps cannot close the dialog, so the user has to pick one of its
            // three buttons.
            confirmDialog.setCancelable(false);
            TextView title = (TextView) confirmDialog.findViewById(IdRes.dialog_title);
            title.setText(getText(StringRes.test_confirm_title));

            TextView message = (TextView) confirmDialog.findViewById(IdRes.dialog_message);
            message.setText(getText(StringRes.test_confirm_message));

            TextView ok = (TextView) confirmDialog.findViewById(IdRes.dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    playRandomSound();
                }
            });
            TextView notSure = (TextView) confirmDialog.findViewById(IdRes.dialog_not_sure);
            notSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            TextView issue = (TextView) confirmDialog.findViewById(IdRes.dialog_issue);
            issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    finishWithResult(20002, 50005);
                }
            });
            confirmDialog.show();
        }
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onCompletion ", "");
        stopPlayback();
    }

    /**
     * Stops and resets the player only while it is still playing; the player object is kept and is
     * released later by playRandomSound or onDestroy.
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Within this class it is called only from the dialog's Issue button; it reports the reason
     * code together with the expected and selected pair, and calls finish() before it builds the
     * result.
     */
    void finishWithResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState + " Reason " + reasonCode);
        // Once testState is 2, any later call only logs, so an answer tapped while the activity is
        // closing cannot report a second result.
        if (testState != 2) {
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(new Object[]{this.expectedSound, this.selectedSound});
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Error path: sends the exception with the fixed codes 20004 and 4 and no sound data; testId
     * is still null if the failure happened before the label was read.
     */
    private void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError  ", "error message " + e.getMessage());
        if (testState != 2) {
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Works like finishWithResult but sets no reason code; the four answer buttons call it with
     * 20001.
     */
    private void finishWithCode(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState);
        if (testState != 2) {
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(new Object[]{this.expectedSound, this.selectedSound});
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the activity is destroyed; setting it to null keeps later code
        // from using a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Back is ignored so the test ends only through an answer, the dialog's Issue button or an
     * error.
     */
    @Override
    public void onBackPressed() {
        // not allowing to exit by pressing back button
    }
}
