/*
 * Works like the plain service-item pager but is fed a whole BusinessDetail, whose items list
 * drives the page count, the titles and the fragment choice. iid values 1 to 5 map to the goods,
 * grooming, posed-photo, consultation and shipping fragments. Goods and shipping also post
 * "is_show_bottom_btn" on EventBus.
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
 * 门店详情 --商品 美容 摆拍 宠问诊 宠托运 对随适配器
 */
public class BusinessServeItemsPageAdapter extends FragmentPagerAdapter {

	public ArrayList<BusinessDetailBean.Items> items = new ArrayList<BusinessDetailBean.Items>();

	public static final int FRAGMENT_BUSINESS_GOODS = 1;//商品
	public static final int FRAGMENT_BUSINESS_HAIR = 2;//美容
	public static final int FRAGMENT_BUSINESS_BORAD_PET = 3;//摆拍
	public static final int FRAGMENT_BUSINESS_DIAGNOSIS_PET = 4;//宠问诊
	public static final int FRAGMENT_BUSINESS_DEAL_PET = 5;//宠托运
	private BusinessDetailBean.BusinessDetail businessDetail;
    public BusinessServeItemsPageAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public void setBusinessServeItems(BusinessDetailBean.BusinessDetail businessDetail){
    	this.businessDetail = businessDetail;
    	// items becomes the detail's own list. A null businessDetail throws here, and a null items
    	// list makes getCount throw later.
    	items = businessDetail.items;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    @Override
    public Fragment getItem(int index) {
    	BaseFragment  fragment=null;
    	// Matched against the constants above. Any other value returns a null fragment.
    	switch(Integer.valueOf(items.get(index).iid)){
    	case FRAGMENT_BUSINESS_GOODS:
    		// Posted each time getItem builds this page, before the fragment exists.
    		EventBus.getDefault().post("is_show_bottom_btn");
    		ServeGoodsFragment serveGoodsFragment = new ServeGoodsFragment();
    		fragment = serveGoodsFragment;
    		break;
    	case FRAGMENT_BUSINESS_HAIR:
    		fragment =  new ServeHairFragment();//美容
    		break;
    	case FRAGMENT_BUSINESS_BORAD_PET:
    		fragment = new ServeBoraePetFragment();//摆拍
    		break;
    	case FRAGMENT_BUSINESS_DIAGNOSIS_PET:
    		fragment = new ServeDiagnosisFragment();//宠问诊
    		break;
    	case FRAGMENT_BUSINESS_DEAL_PET:
    		EventBus.getDefault().post("is_show_bottom_btn");
    		fragment = new ServeDealPetFragment();//宠托运
    		break;
    	}
        return fragment;
    }
    
    @Override
    public int getCount() {
        // The count comes from businessDetail.items once set, or is 0 from the initial empty list.
        return items.size();
    }

}
