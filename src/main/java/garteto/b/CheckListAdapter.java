/*
 * Binds a list of CheckItem objects to RecyclerView rows. onCreateViewHolder inflates
 * testlist_item into a CheckViewHolder, and onBindViewHolder copies the item's label and checked
 * state into that row.
 */
package garteto.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelritix.R;

import java.util.ArrayList;

public class CheckListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<CheckItem> items = new ArrayList<>();
    private CheckListener listener;

    /**
     * checkList is kept by reference, not copied, so the caller's later edits change what
     * getItemCount and bindHolder see.
     */
    public CheckListAdapter(Context context, ArrayList<CheckItem> checkList, CheckListener checkListener) {
        this.context = context;
        this.items = checkList;
        this.listener = checkListener;
    }

    public CheckViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row correct layout params while
        // leaving RecyclerView to attach it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.testlist_item, parent, false);
        return new CheckViewHolder(view);
    }

    public void bindHolder(CheckViewHolder holder, int position) {
        CheckItem checkItem = this.items.get(position);
        holder.titleView.setText(checkItem.getLabel());
        holder.checkBox.setChecked(checkItem.isChecked());
        // Tags the checkbox with its row's CheckItem, so code holding the checkbox can reach the
        // item without a position.
        holder.checkBox.setTag(this.items.get(position));

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder only returns CheckViewHolder.
        bindHolder((CheckViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
