/*
 * Callback that receives one string key and its string value on each call.
 */
package com.obdator.engine.info;

interface KeyValueSink {
    void accept(String key, String value);
}
