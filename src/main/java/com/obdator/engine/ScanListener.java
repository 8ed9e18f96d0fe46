/*
 * Callback fired when the log scanner sees a removal refused by device admin.
 */
package com.obdator.engine;

public interface ScanListener {

    void onScanEvent();

}
