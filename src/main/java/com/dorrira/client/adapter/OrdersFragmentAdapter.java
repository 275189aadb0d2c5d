package com.dorrira.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrira.client.fragment.AllOrderListFragment;
import com.dorrira.client.fragment.UnPayOrderListFragment;
import com.dorrira.client.fragment.PayOverOrderListFragment;
import com.dorrira.client.fragment.OverOrderListFragment;

/**
 * 我的订单 tabs: all orders, then status 1 (unpaid), 2 (paid, to pick up) and 3 (finished).
 */
public class OrdersFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "全部", "待付款", "待取货", "已完成" };

	public OrdersFragmentAdapter(FragmentManager fm) {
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
			return new AllOrderListFragment();
		case 1:
			return new UnPayOrderListFragment();
		case 2:
			return new PayOverOrderListFragment();
		default:
			return new OverOrderListFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

}
