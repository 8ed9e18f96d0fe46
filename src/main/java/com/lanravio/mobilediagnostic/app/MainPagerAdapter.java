package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ab;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager with four fixed pages. The fragments are created once in the constructor and reused.
 */
public class MainPagerAdapter extends ab {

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
	public Fragment a(int index) {
		if (index == 0) {
			return firstFragment;
		} else if (index == 1) {
			return secondFragment;
		} else if (index == 2) {
			return thirdFragment;
		} else if (index == 3) {
			return fourthFragment;
		}
		return defaultFragment;
	}

	@Override
	public Object a(ViewGroup container, int position) {
		// Records each fragment's tag by position after the superclass has instantiated it.
		Object obj = super.a(container, position);
		if (obj instanceof Fragment) {
			Fragment f = (Fragment) obj;
			String tag = f.getTag();
			fragmentTags.put(position, tag);
		}

		return obj;
	}

	@Override
	public int b() {
		return 4;
	}

}
