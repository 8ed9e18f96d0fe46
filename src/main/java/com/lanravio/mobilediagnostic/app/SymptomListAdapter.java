package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.List;

/**
 *SymptomListAdapter-which holds the symptoms for the symptom list
 *
 */
public class SymptomListAdapter extends BaseAdapter {
 
    private final Context context;
    /**
     * The caller's list is kept by reference, and getItems returns it as is. Listeners change
     * selection on these items directly, then must call notifyDataSetChanged.
     */
    private final List<SymptomItem> items;
    LayoutInflater inflater;
    SymptomItem currentItem;
 
    @Override
    public Object getItem(int position) {
        // Returns the same object as itemAt. An index outside the list throws.
        return itemAt(position);
    }
    /**
     * Constructor for the customer adapter of symptoms
     * @param context current context
     * @param items {@link List} of Symptom items
     */
    public SymptomListAdapter(Context context, List<SymptomItem> items) {
        this.context = context;
        this.items = items;
        inflater=LayoutInflater.from(context);
    }
    /**
     * Returns the size of the items of the list
     * @return size of the {@link List} which is items
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }
    /**
     * return Symptom item
     * @param index index of the item in the list
     * @return current {@link SymptomItem}
     */
    public SymptomItem itemAt(int index) {
        return items.get(index);
    }
    /**
     * Returns the view for the list item
     * @param position position of the item in the list
     * @param view {@link View} object
     * @param parent {@link ViewGroup} object of current item
     * @return view the symptom item view
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag, so findViewById is not called
        // again.
        if (view == null)
        {
        	view=inflater.inflate(R.layout.symptom_list_item, parent, false);
        	holder=new ViewHolder(view);
        	view.setTag(holder);
        }
        else
        {
        	holder=(ViewHolder)view.getTag();
        }
        SymptomItem item=itemAt(position);
        holder.titleView.setText(item.getTitle());
        // Both branches set the image because a recycled row still shows the previous item's check
        // state.
        if(items.get(position).isSelected())
        {
        	holder.checkView.setImageResource(R.drawable.check_selected);        
        }
        else
        {
        	holder.checkView.setImageResource(R.drawable.check_unselected); 
        }
        return view;
    }
    /**
     * returns symptom list
     * @return items list of symptoms
     */
    public List<SymptomItem> getItems()
    {
    	return items;
    }
	/**
	 * see {@link android.widget.Adapter#getItemId(int)}
	 * @return 0
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; use the position instead.
		return 0;
	}

	private class ViewHolder
	{
		TextView titleView;
		ImageView checkView;
		Button testButton;
		public ViewHolder(View view)
		{
			titleView=(TextView)view.findViewById(R.id.symptoms_title);
			checkView=(ImageView)view.findViewById(R.id.checkImage);
			testButton=(Button)view.findViewById(R.id.button_testing);
		}
	}
}
