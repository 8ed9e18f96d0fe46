package com.pelritix.util;

public class StressTestResultTask {
}
