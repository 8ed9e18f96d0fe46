package com.pelritix.util;

public interface ResultListener {
}
