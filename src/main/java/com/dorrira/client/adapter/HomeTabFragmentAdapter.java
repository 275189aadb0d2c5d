/*
 * Supplies the five main tab fragments to a ViewPager by index. FragmentPagerAdapter calls getItem
 * only when it has no fragment for that index yet, so each call builds a new instance.
 */
package com.dorrira.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrira.client.fragment.BaseFragment;
import com.dorrira.client.fragment.BusinessFragment;
import com.dorrira.client.fragment.HomeFragment;
import com.dorrira.client.fragment.MineFragment;
import com.dorrira.client.fragment.ShoppingCarFragment;
import com.dorrira.client.fragment.SosFragment;

public class HomeTabFragmentAdapter extends FragmentPagerAdapter {

	public final int FRAGMENT_HOME = 0;
	public final int FRAGMENT_BUSINESS = 1;
	public final int FRAGMENT_SOS = 2;
	public final int FRAGMENT_SHOPCAR = 3;
	public final int FRAGMENT_MINA = 4;
	/**
	 * Its length sets the tab count, so adding a tab means adding a new constant here and a
	 * matching case in getItem.
	 */
	public int[] ARRAY_FRAGMENT = new int[] { FRAGMENT_HOME, FRAGMENT_BUSINESS, FRAGMENT_SOS, FRAGMENT_SHOPCAR, FRAGMENT_MINA };


	public HomeTabFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		BaseFragment mContent = null;

		switch (index) {
		case FRAGMENT_HOME:
			mContent = new HomeFragment();
			break;

		case FRAGMENT_BUSINESS:
			mContent = new BusinessFragment();
			break;

		case FRAGMENT_SOS:
			mContent = new SosFragment();
			break;

		case FRAGMENT_SHOPCAR:
			mContent = new ShoppingCarFragment();
			break;
			
		case FRAGMENT_MINA:
			mContent = new MineFragment();
			break;

		// An index outside 0 to 4 falls back to a new HomeFragment.
		default:
			mContent = new HomeFragment();
			break;
		}
		return mContent;
	}

	@Override
	public int getCount() {
		return ARRAY_FRAGMENT.length;
	}

}
