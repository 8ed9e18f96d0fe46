package com.lanravio.mobilediagnostic.app.smartchk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Supplies one GridFragment per panel name. Each gets its panel name and the shared tests spec as
 * arguments.
 */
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
			
			// Fragments are appended in creation order. Indexes used by resumePanel, pausePanel
			// and getTestStatus match pager positions only if getItem ran once per position, in
			// order.
			panels.add(panel);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return panel;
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
			// An index with no fragment is caught and ignored.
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
			return panels.get(panelNo).loadPanel(testPosition);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// -1 when there is no fragment at that index or loading throws.
		return -1;
	}
	
}
