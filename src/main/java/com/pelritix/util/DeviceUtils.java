package com.pelritix.util;

public class DeviceUtils {
}
