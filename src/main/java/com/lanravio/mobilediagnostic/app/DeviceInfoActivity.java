/*
 * Shows the device model and a scrolling list of phone details, reloaded from
 * AboutPhoneItem.getFullPhoneInfoList on every resume. Entries with empty information are dropped
 * before a DeviceInfoAdapter binds the rest, and rows titled "SIM 1" or "SIM 2" are drawn as bold
 * section headers with no info text.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.net.InetAddress;
import java.util.ArrayList;

public class DeviceInfoActivity extends MDActivity {
	private String modelName;
	private TextView modelText;

	public InetAddress address;
	/**
	 * Binds AboutPhoneItem entries to reused row views. Because rows are recycled, each branch
	 * sets padding, typeface, background and info visibility again, so a header's styling does not
	 * carry over into a normal row.
	 */
	public class DeviceInfoAdapter extends BaseAdapter {
		private ArrayList<AboutPhoneItem> items;
		private LayoutInflater inflater;

		public DeviceInfoAdapter(Context context, ArrayList<AboutPhoneItem> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_info_list_item, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.TXT_title);
				holder.infoView = (TextView) convertView.findViewById(R.id.TXT_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (items.get(position).getTitle().equals("SIM 1") || items.get(position).getTitle().equals("SIM 2")) {
				holder.titleView.setPadding(1, 30, 0, 30);
				holder.infoView.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.White));
				holder.titleView.setTypeface(null, Typeface.BOLD);
			} else {
				holder.titleView.setPadding(0, 0, 0, 0);
				holder.titleView.setTypeface(null, Typeface.NORMAL);
				convertView.setBackgroundColor(getResources().getColor(R.color.smokeWhite));
				holder.infoView.setVisibility(View.VISIBLE);
			}
			holder.infoView.setTypeface(null, Typeface.NORMAL);
			holder.titleView.setText(items.get(position).getTitle());

			String infoText = items.get(position).getInformation();

			// Info that contains "**" anywhere has its first three characters dropped; "** Yes" is
			// shown as "Yes".
			if(infoText != null && infoText.contains("**")){
				infoText = (String) infoText.subSequence(3, infoText.length());
			}
			holder.infoView.setText(infoText);
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView infoView;
			View row;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);
	}

	/**
	 * Back presses are ignored, as on the dashboard.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on each resume, so the list shows current values when the screen comes back.
		loadDeviceInfo();
	}

	private void loadDeviceInfo() {

		AboutPhoneItem phoneInfo = new AboutPhoneItem();
		ArrayList<AboutPhoneItem> items = phoneInfo.getFullPhoneInfoList(getApplicationContext(),this);
		// Walks backward so that removing an item does not shift entries not yet visited. An entry
		// whose information is null throws inside the try, is printed and stays in the list.
		for (int j = items.size() - 1; j >= 0; j--) {
			try {
				if (items.get(j).getInformation().equalsIgnoreCase("")) {
					items.remove(j);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		modelText = (TextView) findViewById(R.id.TXT_model);
		modelName = Build.MODEL;
		modelText.setText(modelName);
		ListView deviceInfoView = (ListView) findViewById(R.id.device_info);
		deviceInfoView.setLongClickable(false);
		deviceInfoView.setAdapter(new DeviceInfoAdapter(this, items));
	}
}
