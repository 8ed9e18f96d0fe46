package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataNetworkDetailTest {

    @Test
    public void showsTrafficCountersFromInflatedLayout() {
        DataNetworkDetail activity = Robolectric.buildActivity(DataNetworkDetail.class).setup().get();
        TextView text = activity.findViewById(R.id.textView1);
        assertTrue(text.getText().toString().contains("TotalRxBytes: "));
    }
}
