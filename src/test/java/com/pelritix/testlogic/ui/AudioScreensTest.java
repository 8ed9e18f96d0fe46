package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.pelritix.communicator.Result;
import com.pelritix.res.IdRes;
import com.pelritix.res.RawResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Microphone talk-back (speech recogniser) and the four-sound speaker screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioScreensTest {

    private final BusResults results = BusResults.listen();

    @After
    public void tearDown() {
        results.stop();
    }

    private static Intent heard(String words) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
    }

    @Test
    public void talkBackPassesWhenTodaysWeekdayIsSpoken() throws Exception {
        MicrophoneTalkBackSDKActivity activity = TouchScreensTest.start(MicrophoneTalkBackSDKActivity.class,
                TouchScreensTest.intent("microphonetalkback", "MicrophoneTalkBack", "{}"));
        String today = new SimpleDateFormat("EEEE").format(new Date());
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("say " + today, ask.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        // a wrong word asks again
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, heard("banana"));
        assertEquals(0, results.run.size());
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, heard("it is " + today));

        Result result = results.onlyRun();
        assertEquals("MicrophoneTalkBack", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertArrayEquals(new Object[]{"it is " + today, today}, (Object[]) result.getData());
    }

    @Test
    public void speakerFourSoundsReportsWhatPlayedAndWhatWasHeard() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SpeakerFourSoundActivity activity = TouchScreensTest.start(SpeakerFourSoundActivity.class,
                TouchScreensTest.intent("speaker4sounds", "Speaker4Sounds", "{}"));
        DataSource played = shadowOf(activity.mediaPlayer).getDataSource();
        int[] sounds = {RawResourceIds.dog_sound, RawResourceIds.bell_sound, RawResourceIds.cat_sound, RawResourceIds.drum_sound};
        int[] buttons = {IdRes.dog_button, IdRes.bell_button, IdRes.cat_button, IdRes.drum_button};
        String[] names = {"DOG", "BELL", "CAT", "DRUM"};
        int heard = -1;
        for (int i = 0; i < 4; i++) {
            if (played.equals(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + sounds[i]))) {
                heard = i;
            }
        }
        // the user taps the animal, or the drum, that was played
        activity.findViewById(buttons[heard]).performClick();

        Result result = results.onlyRun();
        assertEquals("Speaker4Sounds", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertArrayEquals(new Object[]{names[heard], names[heard]}, (Object[]) result.getData());
    }

    @Test
    public void speakerFourSoundsFailsWhenTheUserReportsAnIssue() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        SpeakerFourSoundActivity activity = TouchScreensTest.start(SpeakerFourSoundActivity.class,
                TouchScreensTest.intent("speaker4sounds", "Speaker4Sounds", "{}"));
        activity.findViewById(IdRes.start_button).performClick();
        activity.confirmDialog.findViewById(IdRes.dialog_issue).performClick();

        Result result = results.onlyRun();
        assertEquals(20002, result.getTestResult());
        assertTrue(activity.isFinishing());
    }
}
