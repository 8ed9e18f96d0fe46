/*
 * Supplies one GridFragment per panel name to a view pager, each given its panel name and the
 * shared tests string as arguments, and keeps the fragments in a list by position so the activity
 * can scroll, pause or query a panel by number. Both getItem and instantiateItem record the
 * fragment, since the fragment manager can hand back an existing fragment without calling getItem.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PanelPagerAdapter extends FragmentPagerAdapter {
	String testsSpec;
	SmartCheckActivity activity;
	ArrayList<GridFragment> panels=new ArrayList<GridFragment>();
	String[] panelNames;
	
	public PanelPagerAdapter(SmartCheckActivity activity , FragmentManager fm, String[] panelNames, String testsSpec) {
		super(fm);
		this.activity = activity;
		
		this.panelNames = panelNames;
		this.testsSpec = testsSpec;
	}

	@Override
	public Fragment getItem(int arg0) {
		GridFragment panel = null;
		try{
			panel = new GridFragment();
			Bundle args = new Bundle();
			args.putString("PanelName", panelNames[arg0]);
			args.putString("tests",testsSpec);
			panel.setArguments(args);
			
			// Fragments are stored at their pager position, so indexes used by resumePanel,
			// pausePanel and getTestStatus match pager positions.
			setPanel(arg0, panel);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return panel;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		if (item instanceof GridFragment) {
			setPanel(position, (GridFragment) item);
		}
		return item;
	}

	private void setPanel(int position, GridFragment panel) {
		// Pads with nulls so any position can be set; setting position 2 on an empty list first
		// adds three slots.
		while (panels.size() <= position) {
			panels.add(null);
		}
		panels.set(position, panel);
	}

	@Override
	public int getCount() {
		int count = 0;
		try
		{
			count = panelNames.length;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return count;
	}
	
	public void resumePanel(int panelNum) {
		try {
			// A position never recorded, or past the end of the list, throws here and is only
			// printed.
			panels.get(panelNum).scrollToTop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void pausePanel(int panelNum) {
		try {
			panels.get(panelNum).scrollUp();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public int getTestStatus(int panelNo, int testPosition) {
		try
		{
			// Gives the fragment's loadPanel result, or -1 when the panel is missing or the call
			// throws.
			return panels.get(panelNo).loadPanel(testPosition);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}
	
}
