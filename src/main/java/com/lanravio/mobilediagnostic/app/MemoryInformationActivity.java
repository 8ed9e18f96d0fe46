/*
 * Shows RAM, internal storage and SD card usage as text labels and circular progress views.
 * onCreate binds the views once, and onResume calls updateMemoryUsage so the figures are read
 * again each time the screen comes back to the front. updateMemoryUsage reads RAM from
 * DeviceStatusReader and storage from StorageInfo, scales each figure by 1024, and passes it to
 * formatSize, which treats its input as kilobytes. It passes total and free to calculatePercent to
 * get the used share for the labels and progress views. The back key is ignored, and onClick
 * finishes the screen only for the close button id.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.CircularProgressView;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import garteto.modules.StorageInfo;

import java.text.DecimalFormat;

/**
 * Handles meminfo activity to display usage of RAM, Internal and SDCard sizes.
 *
 */
public class MemoryInformationActivity extends Activity implements OnClickListener {

    private CircularProgressView ramProgress;
    /**
     * RAM figures from the last update, already scaled by 1024; used is derived as total minus
     * free, not read separately.
     */
    private double totalRamKb, freeRamKb, usedRamKb;

    private MobileDiagnosticApplication diagnosticApplication;
    private TextView ramTotalSizeText, ramUsedSizeText, ramFreeSizeText,
            ramUsagePercentText, internalTotalSizeText, internalFreeSizeText, internalUsedSizeText,
            internalUsedPercentText, sdcardTotalSizeText, sdcardFreeSizeText, sdcardUsedSizeText, sdcardUsedPercentText;

    private StorageInfo storageInfo;
    private CircularProgressView internalProgress, sdcardProgress;
    /**
     * Used-space percentages from the last update, truncated toward zero by calculatePercent.
     */
    private int ramPercent, internalPercent, sdcardPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_info_activity);
        initViews();

    }

    private void initViews() {


        internalProgress = (CircularProgressView) findViewById(R.id.internalprogressbar);
        sdcardProgress = (CircularProgressView) findViewById(R.id.sdcardprogressbar);
        ramProgress = (CircularProgressView) findViewById(R.id.ramusageprogressbar);

        diagnosticApplication = (MobileDiagnosticApplication) getApplication();

        ramUsagePercentText = (TextView) findViewById(R.id.ramusagepercentage);
        ramTotalSizeText = (TextView) findViewById(R.id.ramusagetotalsize);
        ramUsedSizeText = (TextView) findViewById(R.id.ramusageusedsize);
        ramFreeSizeText = (TextView) findViewById(R.id.ramusagefreesize);

        internalTotalSizeText = (TextView) findViewById(R.id.internaltotalsize);
        internalFreeSizeText = (TextView) findViewById(R.id.internalfreesize);
        internalUsedSizeText = (TextView) findViewById(R.id.internalusedsize);
        internalUsedPercentText = (TextView) findViewById(R.id.internalusedpercentage);

        sdcardTotalSizeText = (TextView) findViewById(R.id.sdcardtotalsize);
        sdcardFreeSizeText = (TextView) findViewById(R.id.sdcardfreesize);
        sdcardUsedSizeText = (TextView) findViewById(R.id.sdcardusedsize);
        sdcardUsedPercentText = (TextView) findViewById(R.id.sdcardusedpercentage);

        // Preset to zero because the SD card block runs last inside the try in updateMemoryUsage;
        // if an earlier read throws, these labels keep this text instead of staying empty.
        sdcardTotalSizeText.setText("0.0 KB");
        sdcardFreeSizeText.setText("0.0 KB");
        sdcardUsedSizeText.setText("0.0 KB");
        sdcardUsedPercentText.setText("0%");

        // Created once here and reused by every updateMemoryUsage call on resume.
        storageInfo = new StorageInfo(getApplicationContext());

    }


    @Override
    protected void onResume() {

        super.onResume();
        updateMemoryUsage();
    }

    /**
     * Method to update RAM ,SDcard and Internal Memory usage
     */
    private void updateMemoryUsage() {

         DeviceStatusReader deviceStatusReader = new DeviceStatusReader();
        totalRamKb = ((deviceStatusReader.totalMemory() * 1024));
        freeRamKb = ((deviceStatusReader.availableMemory(getApplicationContext()) * 1024));
        usedRamKb = (totalRamKb-freeRamKb);
        // For example, a total of 4194304 and free of 1048576 give (3145728 / 4194304) * 100 = 75.
        ramPercent = calculatePercent(totalRamKb,freeRamKb);
        ramTotalSizeText.setText(""+formatSize(totalRamKb));
        ramUsedSizeText.setText(""+formatSize(usedRamKb));
        ramFreeSizeText.setText(""+formatSize(freeRamKb));
        setProgressView(ramPercent, ramProgress);
        ramUsagePercentText.setText(ramPercent + "%");

        //internal memory information  consumed,free,total

        double internalTotalSize = 0;
        double internalFreeSize = 0;
        double internalUsedSize = 0;

        double externalTotalSize = 0;
        double externalFreeSize = 0;
        double externalUsedSize = 0;

        // One try covers both internal and SD card reads, so an exception in the internal part
        // skips every SD card update and leaves earlier values on screen.
        try {
            // Divided by 1024 before formatting so the value matches the kilobyte input that
            // formatSize expects.
            internalTotalSize = (double) storageInfo.getPrimaryTotalSpace() / 1024;
            internalTotalSizeText.setText(formatSize(internalTotalSize));
            internalUsedSize = (double) (storageInfo.getPrimaryTotalSpace()-storageInfo.getPrimaryFreeSpace()) / 1024;
            internalUsedSizeText.setText(formatSize(internalUsedSize));
            internalFreeSize = (double) storageInfo.getPrimaryFreeSpace() / 1024;
            internalFreeSizeText.setText(formatSize(internalFreeSize));
            internalTotalSize=(double) storageInfo.getPrimaryTotalSpace() / 1024;
            internalFreeSize=(double) storageInfo.getPrimaryFreeSpace() / 1024;
            internalPercent = calculatePercent(internalTotalSize,internalFreeSize);
            setProgressView(internalPercent, internalProgress);
            internalUsedPercentText.setText(internalPercent + "%");

            externalTotalSize = (double) storageInfo.getExternalTotalSpace() / 1024;
            sdcardTotalSizeText.setText(formatSize(externalTotalSize));
            externalUsedSize = (double) (storageInfo.getExternalTotalSpace() - storageInfo.getExternalFreeSpace()) / 1024;
            sdcardUsedSizeText.setText(formatSize(externalUsedSize));
            externalFreeSize = (double) storageInfo.getExternalFreeSpace() / 1024;
            sdcardFreeSizeText.setText(formatSize(externalFreeSize));
            sdcardPercent= calculatePercent(storageInfo.getExternalTotalSpace()/1024,storageInfo.getExternalFreeSpace()/1024);
            setProgressView(sdcardPercent, sdcardProgress);
            sdcardUsedPercentText.setText(sdcardPercent + "%");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Format data size in KB, MB and GB format
     * @param size size in KB
     * @return return in string format
     */
    private String formatSize(double size) {

        // The GB branch keeps one decimal place, while the MB branch shows whole numbers only.
        DecimalFormat decimalFormatter1 = new DecimalFormat("###.#");
        DecimalFormat decimalFormatter2 = new DecimalFormat("###");

        // 1.048576E06 KB is 1024 * 1024. For example, 3145728 becomes "3 GB" and 1536 becomes 1.5,
        // which the "###" pattern rounds half-even to "2 MB".
        if (size > 1.048576E06) {
            size = size / (1.048576E06);
            return decimalFormatter1.format(size) + "" + " GB";
        } else if (size > 1024.0) {
            size = size / (1024.0);
            return decimalFormatter2.format(size) + "" + " MB";
        } else {
            // Values of 1024 or below are printed as a raw double, so 512 shows as "512.0 KB", the
            // same form as the "0.0 KB" placeholders.
            return size + "" + " KB";
        }
    }


    /**
     * To set the Updated Percentage
     *
     * @param percentage percentage to show
     * @param progress view that shows it
     */
    public void setProgressView(int percentage, CircularProgressView progress) {
        progress.setProgress(percentage);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.closeButton) {
            finish();
        }
    }

    /**
     * Calculate percent
     * @param total total size
     * @param free free size
     * @return used share of the total in percent
     */
    public int calculatePercent(double total, double free) {

        // With a total of zero the division gives NaN, and the int cast turns it into 0, so an
        // empty or missing volume shows 0% instead of throwing.
        return (int) (((total - free) / total) * 100);

    }

    @Override
    public void onBackPressed() {
        // Returning without calling super makes the back key do nothing, so the close button is
        // the only exit handled here.
        return;
    }
}
