package com.pelritix.res;

import com.pelritix.R;

/** The SDK's raw resources under the names its code uses. */
public final class RawResourceIds {
    public static final int back_panel_image = R.raw.back_panel_image;
    public static final int bell_sound = R.raw.bell_sound;
    public static final int cat_sound = R.raw.cat_sound;
    public static final int dog_sound = R.raw.dog_sound;
    public static final int drum_sound = R.raw.drum_sound;
    public static final int headphoneTestAudio = R.raw.headphone_test_audio;
    public static final int panel_image = R.raw.panel_image;
    public static final int receiverTone = R.raw.receiver_tone;
    public static final int speakerTestSound = R.raw.speaker_test_sound;
}
