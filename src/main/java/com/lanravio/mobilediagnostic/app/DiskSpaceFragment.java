/*
 * Fragment showing primary storage use: it reads total and free space from StorageInfo, writes
 * total, used and free as readable sizes, and drives a gauge and percent label from the used
 * percentage. Figures are read when the view is created and again on each refresh call.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blancco.diagnostics.btg.R;

import java.text.DecimalFormat;

import garteto.modules.StorageInfo;

public class DiskSpaceFragment extends Fragment {

    private int percentUsed;
    private StorageInfo storageLocator;
    TextView totalText, usedText, freeText;
    long lastUpdated;

    TextView percentText;
    CustomGauge gauge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.diskspace_gauge_fragment, container, false);
        // Created before updateDiskSpace runs, since that method reads every figure from it.
        storageLocator = new StorageInfo(getContext());

        gauge = (CustomGauge) mainView.findViewById(R.id.diskusagegaugepercentage);
        percentText = (TextView) mainView.findViewById(R.id.diskusagepercentage);

        totalText = (TextView) mainView.findViewById(R.id.totaldiskspace);
        usedText = (TextView) mainView.findViewById(R.id.useddiskspace);
        freeText = (TextView) mainView.findViewById(R.id.freediskspace);

        updateDiskSpace();
        return mainView;

    }

    void refresh() {
        updateDiskSpace();
    }

    public void updateDiskSpace() {
        //Total
        try {
            // Storage values are divided by 1024 and handed to formatSize, which treats the result
            // as kilobytes.
            double totalSpace = (double) storageLocator.getPrimaryTotalSpace() / 1024;
            totalText.setText(formatSize((totalSpace)));
            //Used
            double usedSpace = (double) (storageLocator.getPrimaryTotalSpace() - storageLocator.getPrimaryFreeSpace()) / 1024;
            usedText.setText(formatSize((usedSpace)));
            //Free
            double freeSpace = (double) storageLocator.getPrimaryFreeSpace() / 1024;
            freeText.setText(formatSize((freeSpace)));

            totalSpace = (double) storageLocator.getPrimaryTotalSpace() / 1024;
            freeSpace = (double) storageLocator.getPrimaryFreeSpace() / 1024;

            percentUsed = usagePercent(totalSpace, freeSpace);
            // Maps 0..100 percent onto gauge values 200..800; 45 percent gives 470.
            gauge.setValue(200 + (6 * percentUsed));
            percentText.setText(percentUsed + "%");
        } catch (Exception e) {
            // Any failure is only logged, leaving labels set before the failing step in place.
            e.printStackTrace();
        }
    }

    private String formatSize(Double sizeInKb) {

        DecimalFormat oneDecimal = new DecimalFormat("###.#");
        DecimalFormat zeroDecimal = new DecimalFormat("###");
        // Steps are in 1024s: 3,670,016 KB prints as "3.5 GB", 2,048 KB as "2 MB", and 512 KB as
        // "512.0 KB" because that double is concatenated unformatted.
        if (sizeInKb > 1024 * 1024) {
            Double gb = sizeInKb / (1024 * 1024);

            return oneDecimal.format(gb) + " GB";
        } else if (sizeInKb > 1024) {
            Double mb = sizeInKb / 1024;
            return zeroDecimal.format(mb) + " MB";

        } else {
            return sizeInKb + " KB";
        }
    }

    public int usagePercent(double total, double free) {
        // The cast truncates, so 99.9 becomes 99; a total of 0 gives NaN, which casts to 0.
        return (int) (((total - free) / total) * 100);
    }
}
