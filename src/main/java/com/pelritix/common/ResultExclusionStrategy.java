package com.pelritix.common;

public class ResultExclusionStrategy {
}
