package com.pelritix.util;

public class SimCardUtil {
}
