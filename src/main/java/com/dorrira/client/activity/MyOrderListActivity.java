/*
 * Hosts the order screen: a title bar in the main color and a tab strip bound to a ViewPager whose
 * pages come from OrdersFragmentAdapter. It loads nothing itself, and its request and message
 * callbacks are empty. It closes when onEventMainThread receives either the pay-success string
 * from WXPayEntryActivity or "back_home".
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.client.R;
import com.dorrira.client.adapter.OrdersFragmentAdapter;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.view.TXPagerSlidingTabStrip;
import com.dorrira.client.wxapi.WXPayEntryActivity;

/**
 *我的订单列表页
 *
 */
public class MyOrderListActivity extends BaseActivity {

	private TXPagerSlidingTabStrip tabStripNames;
    private TextView txtTitle;
    private ViewPager viewPager;

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btnBack:
			backPage();
            break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

    @Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_my_order_list, null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        tabStripNames = (TXPagerSlidingTabStrip) findViewById(R.id.tabStripNames);
		txtTitle.setText("我的订单");
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        // The back button view is looked up twice here; it is made visible and routed to onClick,
        // which calls backPage.
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        tabStripNames.setTextColor(getResources().getColor(R.color.color_666666));
        tabStripNames.setSelectedTextColor(getResources().getColor(R.color.color_fd6038));
        tabStripNames.setDividerColor(getResources().getColor(R.color.white));
        tabStripNames.setShouldExpand(true);
        tabStripNames.setApplyOtherView(true);
        tabStripNames.setUnderlineColor(getResources().getColor(R.color.color_fd6038));
        tabStripNames.setIndicatorColorResource(R.color.color_fd6038);
        // Sizes pass through AndroidUtil.dip2px, so the 10 dp padding, 1 dp underline and 2 dp
        // indicator scale with screen density.
        tabStripNames.setTabPaddingLeftRight(AndroidUtil.dip2px(this,10));
        tabStripNames.setTextSize(getResources().getDimensionPixelSize(R.dimen.small_size));
        tabStripNames.setUnderlineHeight(AndroidUtil.dip2px(this,1));
        tabStripNames.setIndicatorHeight(AndroidUtil.dip2px(this,2));
        OrdersFragmentAdapter pagerAdapter = new OrdersFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 4 pages on each side of the current one alive, so they are not rebuilt when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabStripNames.setViewPager(viewPager);

	}

	@Override
	public void updateView() {
		
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        // Only String events are compared. Either matching string finishes the screen, and
        // anything else has already gone through the base handler above with no further effect.
        if (evt instanceof String) {
            if (((String)evt).equals(WXPayEntryActivity.WX_PAY_SUCCESS)) {
                finish();
            } else if (evt.equals("back_home")) {

                finish();
            }
        }
    }

}
