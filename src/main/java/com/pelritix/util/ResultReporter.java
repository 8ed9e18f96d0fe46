package com.pelritix.util;

public class ResultReporter {
}
