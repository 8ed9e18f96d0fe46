package com.pelritix.util;

public class AirplaneModeSettingState {
}
