/*
 * Adapts a StatusItem list for an AdapterView, inflating a new property_util_item row on each
 * getView call. Each row shows the label plus either the progress bar or a result icon chosen by
 * the status. The caller's list is held by reference.
 */
package garteto.b;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;

import java.util.ArrayList;

public class StatusListAdapter extends BaseAdapter {
    ArrayList<StatusItem> items = new ArrayList<>();
    private Context context;

    public StatusListAdapter(Context context, ArrayList<StatusItem> itemList) {
        this.context = context;
        this.items = itemList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; item data is read only inside getView, by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(context);
        gridView = layoutInflater.inflate(R.layout.property_util_item, null);
        AppCompatTextView statusName = gridView.findViewById(R.id.txtPropertyName_PU);
        ImageView statusIcon = gridView.findViewById(R.id.checkImage_PU);
        // The progress bar keeps the layout's visibility until a status of 0, 1 or 2 hides it.
        ProgressBar progressBar = gridView.findViewById(R.id.progressBar);

        statusName.setText(items.get(i).getLabel());

        // Status -1 removes the icon with GONE, so it takes no space, and leaves the progress bar
        // as inflated. Statuses 0, 1 and 2 hide the bar and show ic_close, ic_check or ic_circle;
        // for example, status 0 shows a visible close icon. Other values touch neither view.
        if (items.get(i).getStatus() == -1) {
            statusIcon.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_check);

        } else if (items.get(i).getStatus() == 0) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_close);

        } else if (items.get(i).getStatus() == 1) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_check);

        } else if (items.get(i).getStatus() == 2) {
            // Logged at error level under NP_PARALLEL each time a status-2 row is drawn.
            Log.e("NP_PARALLEL", "test status  not available");
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_circle);
        }

        return gridView;
    }
}
