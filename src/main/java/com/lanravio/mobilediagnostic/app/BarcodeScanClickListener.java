/*
 * Stores the tapped row's Integer tag in the adapter's static lastClickedPosition, then asks the
 * adapter's scan listener to start a barcode scan.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

class BarcodeScanClickListener implements View.OnClickListener {
    final QuestionnairAdapter adapter;

    BarcodeScanClickListener(QuestionnairAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QuestionnairAdapter.lastClickedPosition = (Integer) v.getTag();
        adapter.listener.onBarcodeScanRequested();
    }
}
