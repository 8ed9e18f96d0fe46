/*
 * Binds the shared list of profiled apps to rows that show name, icon, storage size, memory
 * percent and CPU percent. The adapter keeps the list reference it was given, so removals made by
 * the activity show after notifyDataSetChanged. Tapping a row's name opens the system uninstall
 * screen for that package. The tap also records the row position in
 * DiagnosticConstants.deviceIdInteger and asks for a result with code 111, which the activity's
 * onActivityResult handles.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

import java.util.List;

public class ProcessListAdapter extends RecyclerView.Adapter {

    private final List<ProcessInfo> processes;
    /**
     * The context must be an Activity, because onClick casts it to start the uninstall screen for
     * a result.
     */
    private final Context context;

    public ProcessListAdapter(Context context, List<ProcessInfo> processes) {
        this.context = context;
        this.processes = processes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProcessViewHolder((ProcessViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProcessViewHolder(parent, viewType);
    }

    public ProcessViewHolder createProcessViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_profiler_list_item, null);
        return new ProcessViewHolder(view);
    }

    public void bindProcessViewHolder(ProcessViewHolder holder, int position) {
        ProcessInfo processInfo = processes.get(position);
        // Unboxing requires memoryPercent to be non-null. The value is shown with two decimals in
        // the default locale, so 3.14159 becomes "3.14%".
        double ram = processInfo.getMemoryPercent();
        holder.ramView.setText(String.format("%.2f", ram) + "%");
        String name = processInfo.getName();
        Drawable drawable = processInfo.getIcon();
        String memory = processInfo.getFormattedSize();
        Double cpuPercent = processInfo.getCpuPercent();
        holder.nameView.setText(name);
        holder.iconView.setImageDrawable(drawable);
        holder.memoryView.setText(memory);
        // A missing CPU value is shown as 0.0%. Other values use Double's own text, so 12 becomes
        // "12.0%".
        if (cpuPercent == null)
            cpuPercent = 0.0;
        holder.cpuView.setText(cpuPercent + "%");
    }

    @Override
    public int getItemCount() {
        return processes.size();
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public class ProcessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView ramView;
        public final TextView nameView;
        private final ImageView iconView;
        private final TextView memoryView;
        private final TextView cpuView;

        public ProcessViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.itemProcessName);
            iconView = (ImageView) itemView.findViewById(R.id.itemProcessImage);
            ramView = (TextView) itemView.findViewById(R.id.itemProcessRam);
            memoryView = (TextView) itemView.findViewById(R.id.itemProcessMemory);
            cpuView = (TextView) itemView.findViewById(R.id.itemProcessCPU);

            // Only the name view has a listener, so taps elsewhere in the row do nothing.
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            ProcessInfo processInfo = processes.get(position);
            if (v.getId() == R.id.itemProcessName) {
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + processInfo.getPackageName()));
                // This extra makes the uninstall screen return a result code, which the activity
                // needs to decide whether to drop the row.
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                DiagnosticConstants.deviceIdInteger = position;
                ((Activity) context).startActivityForResult(uninstallIntent, 111);
            }
        }
    }
}
