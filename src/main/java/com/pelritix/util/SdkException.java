package com.pelritix.util;

public class SdkException extends Exception {
}
