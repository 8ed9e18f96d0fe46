/*
 * Serves pager pages from a caller-supplied list of fragments, held by reference: page n is the
 * list's nth fragment, and the page count is the list size.
 */
package com.lanravio.mobilediagnostic.battery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
