/*
 * Serves a fixed list of fragments as pager pages. getItem returns the list's own fragment at that
 * position instead of making one, and the count is the list's size.
 */
package net.sellatia.serviceanzeigezurueckstellen.abtractclass.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page for each fragment of the list, in its order.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
