/*
 * Handles the cancel button of the prerequisites screen: stops any playing media, returns
 * RESULT_CANCELED with an empty Intent to the caller and closes the activity.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final PreerquisitesActivity activity;
    CancelClickListener(PreerquisitesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Clearing the shared field after stop lets other handlers see that playback has ended.
        if (activity.mediaPlayer != null){
            activity.mediaPlayer.stop();
            activity.mediaPlayer = null;
        }
        Intent data = new Intent();

        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
