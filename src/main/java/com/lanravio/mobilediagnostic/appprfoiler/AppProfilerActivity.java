/*
 * Lists the running apps that can be launched, with each app's memory share, CPU share and storage
 * size, using the list the profiling worker builds. The activity registers a local receiver for
 * the worker's "Sending Event" broadcast, which attaches a new adapter once collection ends. Below
 * Android 7.0 it shows a blocking progress dialog, and it fills the list at once if a collection
 * has already finished. From 7.0 on, every resume shows a dialog saying the profiler is
 * unsupported.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

public class AppProfilerActivity extends Activity {

    /**
     * The receiver is built with this activity so that onReceive can reach the adapter, recycler
     * view and progress dialog fields.
     */
    private BroadcastReceiver receiver = new ProcessDataReceiver(this);
    ProgressDialog progressDialog;
    static RecyclerView recyclerView;
    ProcessListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_profiler);

        TextView name = (TextView) findViewById(R.id.itemprocessname);
        TextView ram = (TextView) findViewById(R.id.itemprocessram);
        TextView cpu = (TextView) findViewById(R.id.itemprocesscpu);
        TextView inernalStorage = (TextView) findViewById(R.id.itemprocessinternalstorage);

        name.setTypeface(null, Typeface.BOLD);
        ram.setTypeface(null, Typeface.BOLD);
        cpu.setTypeface(null, Typeface.BOLD);
        inernalStorage.setTypeface(null, Typeface.BOLD);

        recyclerView = (RecyclerView) findViewById(R.id.appProcessInfoRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("Sending Event")
        );

        // API 24 is VERSION_CODES.N, so this check and the one in onResume split the cases. Older
        // versions get the progress dialog and newer ones get the unsupported dialog.
        if (Build.VERSION.SDK_INT < 24) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.fetching_app_details));
            progressDialog.show();
            //populate the list
            if (DiagnosticConstants.flagFalseC) {
                // The worker sets this flag after sorting its list, so the list can be shown now.
                // Otherwise the dialog stays until the broadcast arrives.
                populateList();
            }
        }
    }

    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_profiler));
        builder.setMessage(getString(R.string.App_Profiler_not_supported_on_Android_Nougat_7_0_));
        builder.setPositiveButton(getString(R.string.ok), new UnsupportedClickListener(this));
        builder.show();
    }

    /**
     * Because super is never called, the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void populateList() {
        try {
            adapter = new ProcessListAdapter(this, AppProfilerDataService.getProcesses());

            if (adapter != null) {
                recyclerView.setAdapter(adapter);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            showUnsupportedDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code the list adapter uses for its uninstall intent, and -1 is
        // Activity.RESULT_OK. The row position was stored in deviceIdInteger when the user tapped.
        // The adapter holds this same static list, so removing the entry here also removes it from
        // the adapter.
        if (requestCode == 111 && resultCode == -1) {
            int position = DiagnosticConstants.deviceIdInteger;
            AppProfilerDataService.getProcesses().remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
