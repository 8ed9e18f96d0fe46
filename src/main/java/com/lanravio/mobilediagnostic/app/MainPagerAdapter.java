/*
 * Supplies a ViewPager with four fixed fragments for battery temperature, CPU usage, disk space
 * and RAM. The fragments are created once in the constructor and returned by index.
 * instantiateItem records the tag that the FragmentManager gives each page, so getFragment can
 * later find the live fragment for a position.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	private Map<Integer, String> fragmentTags;
	Fragment firstFragment;
	Fragment secondFragment, thirdFragment, fourthFragment;

	Fragment defaultFragment = null;
	private Context context;

	public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		fragmentTags = new HashMap<Integer, String>();
		this.context = context;
		firstFragment = new BatteryTempFragment();
		secondFragment = new CpuUsageFragment();
		thirdFragment = new DiskSpaceFragment();
		fourthFragment = new RamGaugeFragment();

	}

	@Override
	public Fragment getItem(int index) {
		if (index == 0) {
			return firstFragment;
		} else if (index == 1) {
			return secondFragment;
		} else if (index == 2) {
			return thirdFragment;
		} else if (index == 3) {
			return fourthFragment;
		}
		// Indices outside 0 to 3 return defaultFragment, which stays null; getCount keeps the
		// pager inside that range.
		return defaultFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment that the FragmentManager restored instead of the
		// one from getItem, so the tag is taken from the returned object.
		Object obj = super.instantiateItem(container, position);
		if (obj instanceof Fragment) {
			Fragment f = (Fragment) obj;
			String tag = f.getTag();
			fragmentTags.put(position, tag);
		}

		return obj;
	}

	@Override
	public int getCount() {
		// Must stay in step with the index cases handled in getItem.
		return 4;
	}

	/** the fragment shown at position, or null when it is not created yet */
	public Fragment getFragment(ViewPager pager, int position) {
		// A position that was never instantiated has no recorded tag, so the FragmentManager is
		// not queried for it.
		String tag = fragmentTags.get(position);
		return tag == null ? null : fragmentManager.findFragmentByTag(tag);
	}

}
