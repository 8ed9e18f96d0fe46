/*
 * Adapts a DetailItem list for an AdapterView, building each row from propertyutil_detail_item.
 * The label becomes the text, the level becomes the status image, and the count picks the check
 * icon. The list is held by reference, and only getCount and getView read it.
 */
package garteto.b;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.R;

import java.util.ArrayList;

public class DetailListAdapter extends BaseAdapter {
    ArrayList<DetailItem> items = new ArrayList<>();
    private Context context;

    public DetailListAdapter(Context context, ArrayList<DetailItem> itemList) {
        this.context = context;
        this.items = itemList;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch items through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not used, and every call inflates a new row with no
        // parent.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(context);
        gridView = layoutInflater.inflate(R.layout.propertyutil_detail_item, null);

        AppCompatTextView statusName = gridView.findViewById(R.id.dPropertyName_PU);
        ImageView statusImage = gridView.findViewById(R.id.dPropertyImage_PU);
        ImageView checkImage = gridView.findViewById(R.id.dCheckImage_PU);

        statusName.setText(items.get(i).getLabel());
        statusImage.setImageResource(items.get(i).getLevel());
        // Count -1 hides the icon with INVISIBLE, which still reserves its space. 0 shows
        // ic_close, 1 shows ic_check, and 2 shows ic_circle plus an error log; for example, count
        // 1 gives a visible check. Any other value leaves the icon as the layout defines it.
        if (items.get(i).getCount() == -1) {
            checkImage.setVisibility(View.INVISIBLE);
            checkImage.setImageResource(R.drawable.ic_check);
        } else if (items.get(i).getCount() == 0) {
            checkImage.setVisibility(View.VISIBLE);
            checkImage.setImageResource(R.drawable.ic_close);
        } else if (items.get(i).getCount() == 1) {
            checkImage.setVisibility(View.VISIBLE);
            checkImage.setImageResource(R.drawable.ic_check);
        } else if (items.get(i).getCount() == 2) {
            Log.e("NP_PARALLEL", "test status  not available");
            checkImage.setVisibility(View.VISIBLE);
            checkImage.setImageResource(R.drawable.ic_circle);
        }

        return gridView;
    }

}
