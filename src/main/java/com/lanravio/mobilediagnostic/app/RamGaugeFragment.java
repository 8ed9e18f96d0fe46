/*
 * Shows device memory on a gauge and three labels. onCreateView inflates the layout and keeps the
 * views. updateGauge needs those views: through updateMemoryStats it reads memory from
 * DeviceStatusReader, fills the total, free and used labels, and moves the gauge to a value
 * derived from the used percentage.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

import java.text.DecimalFormat;

public class RamGaugeFragment extends Fragment {

    Context context;
    CustomGauge ramGauge;
    TextView ramUsageText;
    TextView totalRamText;
    private double freeBytes;
    private double usedBytes;
    private double totalBytes;
    TextView usedRamText;
    TextView freeRamText;

    public RamGaugeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = container.getContext();
        View rootView = inflater.inflate(R.layout.ram_gauge_fragment, container, false);
        ramGauge = (CustomGauge)rootView.findViewById(R.id.ramusagegauge);
        ramUsageText = (TextView)rootView.findViewById(R.id.ramusage);
        totalRamText = (TextView)rootView.findViewById(R.id.totalram);
        usedRamText = (TextView)rootView.findViewById(R.id.usedram);
        freeRamText = (TextView)rootView.findViewById(R.id.freeram);
        return rootView;
    }

    void updateGauge()
    {
        try {
            // Any failure here, including views that were never created, is swallowed and the
            // gauge keeps its previous state.
            float percent = Float.valueOf(updateMemoryStats(getActivity()));
            int rounded = Math.round(percent);
            // The label text comes from a second call to updateMemoryStats, which reads memory and
            // sets all three labels again.
            ramUsageText.setText(updateMemoryStats(getActivity())+"%");
            // Maps the percentage linearly onto the gauge: 0 gives 200, 50 gives 500 and 100 gives
            // 800.
            ramGauge.setValue(rounded * 6 + 200);

        } catch (Exception e){}
    }

    public String updateMemoryStats(Context context) {
        try {
            DeviceStatusReader reader = new DeviceStatusReader();
            double total = reader.totalMemory() * 1024;
            totalBytes = total;
            totalRamText.setText(String.valueOf(formatSize(total)));

            double  available = reader.availableMemory(getActivity()) * 1024;

            freeBytes = available;
            freeRamText.setText(String.valueOf(formatSize(available)));

            double used = totalBytes-freeBytes;
            usedBytes = used;
            usedRamText.setText(String.valueOf(formatSize(used)));
            return ""+reader.usedMemoryPercent(context);
        } catch (Exception e){
            // Any failure while reading memory or setting labels returns "0", so the gauge then
            // moves to 200 and the label shows "0%".
            return "0";
        }
    }

    /**
     * Picks a unit by treating the input as kilobytes. Above 1,048,576 it divides by 1,048,576 and
     * shows one decimal with " GB" (2,621,440 gives "2.5 GB"). Above 1024 it divides by 1024 and
     * shows no decimals with " MB" (512,000 gives "500 MB"). Anything smaller prints the raw
     * double with " KB".
     */
    private String formatSize(Double size) {
        String hrSize;
        DecimalFormat formatter = new DecimalFormat("###.#");
        DecimalFormat formatterMB = new DecimalFormat("###");
        if (size > 1024 * 1024) {
            hrSize = formatter.format(size / (1024 * 1024)) + " GB";}
        else if (size > 1024){
            hrSize = formatterMB.format(size / (1024)) + " MB";}
        else{
            hrSize = size + " KB";}
        return hrSize;
    }
}
