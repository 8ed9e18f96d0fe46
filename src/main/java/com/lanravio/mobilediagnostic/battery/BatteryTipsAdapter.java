/*
 * Backs an expandable list with BatteryTip objects. Each tip is a group whose header shows its
 * title and an up or down arrow. Its children are its detail lines, or one instruction row when
 * details are null. Child rows choose their image by imageUrl: a drawable resource, hidden, or
 * downloaded on a worker thread and posted back to the main thread. Group and child ids are plain
 * positions.
 */
package com.lanravio.mobilediagnostic.battery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class BatteryTipsAdapter extends BaseExpandableListAdapter {

	private ArrayList<BatteryTip> groups;
	private LayoutInflater inflater;

	public BatteryTipsAdapter(Context context, ArrayList<BatteryTip> groups)
	{
		// The list is kept by reference, so later changes to the caller's list show up on the next
		// count or bind.
		this.groups = groups;//list fill in Batterytipsfragment
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Null details still give one child, the row that shows the instruction.
		if (groups.get(groupPosition).getDetails() != null)
		{
			return groups.get(groupPosition).getDetails().size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Returns null only for a null or empty list; otherwise it returns the title that the
		// header row displays.
		if (groups != null && groups.size() > 0)
			return groups.get(groupPosition).getTitle();
		else
			return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (groups != null && groups.size() > 0)
			return groups.get(groupPosition).getDetails().get(childPosition);
		else
			return null;

	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids restart at 0 in each group, so they are unique only within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled header to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.battery_tip_title, parent, false);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.expan_header_right_arrow);

		if (isExpanded)
			imageView1.setImageResource(R.drawable.up_arrow);
		else
			imageView1.setImageResource(R.drawable.down_arrow);

		TextView textView = (TextView) convertView.findViewById(R.id.TXT_bt_header);
		// Calling toString on the result means the title must be non-null here.
		textView.setText(getGroup(groupPosition).toString());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.battery_tip_child, parent, false);

		}

		TextView textView = (TextView) convertView.findViewById(R.id.TXT_bt_instruction);
		// This mirrors getChildrenCount: null details means the single child shows the
		// instruction.
		if (groups.get(groupPosition).getDetails() == null) {
			textView.setText(groups.get(groupPosition).getInstruction());
		} else {
			textView.setText(groups.get(groupPosition).getDetails().get(childPosition));
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.tipsimage);

		// Null URL means a drawable resource. "NIL" in any case hides the image. Anything else is
		// fetched from the URL off the UI thread. A recycled row may come hidden, so the image is
		// shown first.
		imageView.setVisibility(View.VISIBLE);
		// The tag records which URL the row is bound to, and the posted callback compares against
		// it; tips with a null URL clear it.
		imageView.setTag(groups.get(groupPosition).getImageUrl());
		if (groups.get(groupPosition).getImageUrl() == null) {
			imageView.setBackgroundResource(groups.get(groupPosition)
					.getImageResource());
		} else {
			if (groups.get(groupPosition).getImageUrl()
					.equalsIgnoreCase("NIL")) {

				imageView.setVisibility(View.GONE);

			} else {
				final ImageView target = imageView;
				final String url = groups.get(groupPosition).getImageUrl();
				// Each bind of a URL row starts a new thread, so scrolling a row back into view
				// downloads its image again.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Drawable drawable = loadDrawable(url);
						// Views may only be touched on the main thread, so the result is posted to
						// the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// A recycled row that now shows another tip keeps its own image.
								if (url.equals(target.getTag()))
									target.setBackgroundDrawable(drawable);
							}
						});
					}
				}).start();
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Fetches on the calling thread, which getChildView makes a worker thread. Returns null on any
	 * failure, which leaves the view with no background.
	 */
	private Drawable loadDrawable(String url) {
		try {

			// getContent must return an InputStream here; any other type throws, and the catch
			// turns that into null.
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			return null;
		}

	}

}
