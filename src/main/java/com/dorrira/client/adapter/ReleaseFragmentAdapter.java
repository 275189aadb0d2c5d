package com.dorrira.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrira.client.fragment.SearchPetListFragment;
import com.dorrira.client.fragment.FindPetListFragment;
import com.dorrira.client.fragment.AdoptPetListFragment;
import com.dorrira.client.fragment.GivePetListFragment;

/**
 * 我的发布 tabs in SOS type order 1 to 4; MyReleaseListActivity releases with type = tab index + 1.
 */
public class ReleaseFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "寻宠", "捡宠", "领养", "送养" };

	public ReleaseFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	/**
	 * Each page fixes its own filter, so the pages take no arguments.
	 */
	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new SearchPetListFragment();
		case 1:
			return new FindPetListFragment();
		case 2:
			return new AdoptPetListFragment();
		default:
			return new GivePetListFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

}
