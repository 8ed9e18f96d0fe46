package com.pelritix.testlogic;

/**
 * Receives test progress; the tests in this package pass Object arrays that start with a numeric
 * code.
 */
public interface TestCallback {

    void onUpdate(Object object);

    void onStatus(Object object);
}
