package com.pelritix.util;

public class StringUtils {
}
