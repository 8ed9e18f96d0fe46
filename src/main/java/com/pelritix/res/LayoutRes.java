package com.pelritix.res;

import com.pelritix.R;

/** The SDK's layout resources under the names its code uses. */
public final class LayoutRes {
    public static final int aD = R.layout.a_d;
    public static final int aH = R.layout.a_h;
    public static final int aI = R.layout.a_i;
    public static final int activity_fingerprint_onscreen = R.layout.activity_fingerprint_onscreen;
    public static final int activity_lcd_color = R.layout.activity_lcd_color;
    public static final int activity_microphone_talkback = R.layout.activity_microphone_talkback;
    public static final int activity_multi_touch = R.layout.activity_multi_touch;
    public static final int activity_native_camera_capture = R.layout.activity_native_camera_capture;
    public static final int activity_speaker_four_sound = R.layout.activity_speaker_four_sound;
    public static final int activity_touch_grid = R.layout.activity_touch_grid;
    public static final int at = R.layout.at;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_microphone_talkback = R.layout.dialog_microphone_talkback;
    public static final int dialog_test_confirm = R.layout.dialog_test_confirm;
    public static final int fragmentCosmeticConfirmation = R.layout.fragment_cosmetic_confirmation;
    public static final int fragmentHardwareTest = R.layout.fragment_hardware_test;
    public static final int fragmentMobileData = R.layout.fragment_mobile_data;
    public static final int fragmentStressTest = R.layout.fragment_stress_test;
    public static final int fragment_agps = R.layout.fragment_agps;
    public static final int fragment_barometer = R.layout.fragment_barometer;
    public static final int fragment_battery_charging = R.layout.fragment_battery_charging;
    public static final int fragment_battery_wear_test = R.layout.fragment_battery_wear_test;
    public static final int fragment_cosmetic_test = R.layout.fragment_cosmetic_test;
    public static final int fragment_led = R.layout.fragment_led;
    public static final int fragment_multi_camera = R.layout.fragment_multi_camera;
    public static final int fragment_test = R.layout.fragment_test;
    public static final int fragment_test_status = R.layout.fragment_test_status;
    public static final int historyItem = R.layout.history_item;
}
