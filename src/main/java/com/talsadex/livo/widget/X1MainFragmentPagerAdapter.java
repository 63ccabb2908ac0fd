/*
 * Serves pages straight from the list given to the constructor, which is kept by reference.
 * FragmentPagerAdapter keeps the fragments it creates in the manager, so getItem is only called
 * the first time a position is needed.
 */
package com.talsadex.livo.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the fragments of the list it is given.
 */
public class X1MainFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Positions index this list directly, so getItem and getCount always agree on its current
	 * contents.
	 */
	private ArrayList<Fragment> fragmentsList;

	public X1MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
