package com.pelritix.util;

public class SaveImageTask {
}
