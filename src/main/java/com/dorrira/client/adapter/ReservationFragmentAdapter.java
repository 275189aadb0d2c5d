package com.dorrira.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrira.client.fragment.AllReservationFragment;
import com.dorrira.client.fragment.WaitConfirmFragment;
import com.dorrira.client.fragment.AlreadyConfirmFragment;
import com.dorrira.client.fragment.AlreadyFinishFragment;

/**
 * 我的预约 tabs: all reservations, then status 0 (to confirm), 1 (confirmed) and 2 (finished).
 */
public class ReservationFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "全部", "待确认", "已确认", "已完成" };

	public ReservationFragmentAdapter(FragmentManager fm) {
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
			return new AllReservationFragment();
		case 1:
			return new WaitConfirmFragment();
		case 2:
			return new AlreadyConfirmFragment();
		default:
			return new AlreadyFinishFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

}
