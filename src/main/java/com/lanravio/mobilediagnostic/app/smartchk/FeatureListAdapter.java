/*
 * Builds one list row per feature, with a title and an icon taken by position from two parallel
 * arrays.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

public class FeatureListAdapter extends ArrayAdapter<String> {

	private final Activity activity;
	String[] featureNames;
	Integer[] featureImages;
	public FeatureListAdapter(Activity context,
			String[] featureNames, Integer[] featureImages) {
		// The base adapter is given the name array, so the row count follows featureNames;
		// featureImages needs at least as many entries, or getView throws at the missing index.
		super(context, R.layout.buy_back_list_view, featureNames);
		activity = context;
		this.featureNames = featureNames;
		this.featureImages = featureImages;
	}


	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
        
		LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a new row from the layout instead of reusing the view argument.
        View rowView = inflater.inflate(R.layout.buy_back_list_view, null, true);
       
        TextView txtTitle = (TextView) rowView.findViewById(R.id.feturingTV );
     
        ImageView imageView = (ImageView) rowView.findViewById(R.id.checkIV);
        
        txtTitle.setText(featureNames[position]);
        imageView.setImageResource(featureImages[position]);
        
		return rowView;
	}


	}
