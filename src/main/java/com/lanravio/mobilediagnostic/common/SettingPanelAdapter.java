/*
 * List adapter that shows MainMenuManager menu items as rows holding a title and an icon. The icon
 * is found at draw time from the item's drawable name in this app's package, and setItems swaps in
 * a new list directly.
 */
package com.lanravio.mobilediagnostic.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class SettingPanelAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MainMenuManager.MenuItem> items;
	
	@Override
	public Object getItem(int position) {
		return this.getItemLabel(position);
	}
	
	public SettingPanelAdapter(Activity activity){
		this.activity = activity;
		this.items = new ArrayList<MainMenuManager.MenuItem>();
	}
	
	/**
	 * Stores the given list itself, not a copy, so later changes to it show through;
	 * notifyDataSetChanged is still needed to refresh rows.
	 */
	public void setItems(ArrayList<MainMenuManager.MenuItem> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; settingpanel_item is inflated only when no row is passed
		// in.
		if (null == view){
			view = View.inflate(this.activity, R.layout.settingpanel_item, null);
		}
		
		MainMenuManager.MenuItem item = this.items.get(position);
		
		TextView setting_item_text = (TextView) view.findViewById(R.id.setting_item_text);
		setting_item_text.setText(item.title);
		
		ImageView setting_item_img = (ImageView) view.findViewById(R.id.setting_item_img);
		String img_icon = item.iconName;
		
		// getIdentifier returns 0 when no drawable has that name, which leaves the row without an
		// icon.
		int resId = this.activity.getResources().getIdentifier(img_icon,"drawable",this.activity.getPackageName());
		setting_item_img.setImageResource(resId);
		
		return view;
	}
	
	public String getItemLabel(int position) {
		return null;
	}
}
