/*
 * Pages a ViewPager through a business's service items. Each item's numeric iid picks the fragment
 * type, from 1 goods to 5 pet shipping, and its title becomes the tab title. Goods and shipping
 * pages also post "is_show_bottom_btn" on EventBus when their fragment is created.
 */
package com.dorrira.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.fragment.BaseFragment;
import com.dorrira.client.fragment.ServeBoraePetFragment;
import com.dorrira.client.fragment.ServeDealPetFragment;
import com.dorrira.client.fragment.ServeDiagnosisFragment;
import com.dorrira.client.fragment.ServeGoodsFragment;
import com.dorrira.client.fragment.ServeHairFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 门店详情 --商品 美容 摆拍 宠问诊 宠托运 滚动适配器
 */
public class BusinessServeItemsAdapter extends FragmentPagerAdapter {

	/**
	 * Public, and replaced wholesale by setBusinessServeItems, which does not call
	 * notifyDataSetChanged.
	 */
	public ArrayList<BusinessDetailBean.Items> items = new ArrayList<BusinessDetailBean.Items>();

	public static final int FRAGMENT_BUSINESS_GOODS = 1;//商品
	public static final int FRAGMENT_BUSINESS_HAIR = 2;//美容
	public static final int FRAGMENT_BUSINESS_BORAD_PET = 3;//摆拍
	public static final int FRAGMENT_BUSINESS_DIAGNOSIS_PET = 4;//宠问诊
	public static final int FRAGMENT_BUSINESS_DEAL_PET = 5;//宠托运
    public BusinessServeItemsAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public void setBusinessServeItems(ArrayList<BusinessDetailBean.Items> items){
    	this.items = items;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    @Override
    public Fragment getItem(int index) {
    	BaseFragment  fragment=null;
    	// The switch unboxes the Integer. Any iid outside 1 to 5 leaves fragment null, and that
    	// null is returned.
    	switch(Integer.valueOf(items.get(index).iid)){
    	case FRAGMENT_BUSINESS_GOODS:// 商品
    		// FragmentPagerAdapter calls getItem only when the page's fragment is not already in
    		// the FragmentManager. The event therefore fires when the page is first built, not on
    		// every swipe to it.
    		EventBus.getDefault().post("is_show_bottom_btn");
    		fragment =  new ServeGoodsFragment();//商品
    		break;
    	case FRAGMENT_BUSINESS_HAIR:// 美容
    		fragment =  new ServeHairFragment();//美容
    		break;
    	case FRAGMENT_BUSINESS_BORAD_PET:// 摆拍
    		fragment = new ServeBoraePetFragment();//摆拍
    		break;
    	case FRAGMENT_BUSINESS_DIAGNOSIS_PET:// 宠问诊
    		fragment = new ServeDiagnosisFragment();//宠问诊
    		break;
    	case FRAGMENT_BUSINESS_DEAL_PET:// 宠托运
    		EventBus.getDefault().post("is_show_bottom_btn");
    		fragment = new ServeDealPetFragment();//宠托运
    		break;
    	}
    	
        return fragment;
    }
    
    @Override
    public int getCount() {
        // Must agree with items for getPageTitle and getItem, which index the same list.
        return items.size();
    }

}
