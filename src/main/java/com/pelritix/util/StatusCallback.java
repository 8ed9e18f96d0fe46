package com.pelritix.util;

public interface StatusCallback {
}
