/*
 * Shows one business fetched by id: initData shows a loading state and sends a detail request and
 * a share-topic request, and onResponseSuccess parses each JSON reply with Gson and keeps it.
 * refreshBusinessDetail fills the banner, header, HTML description, tab labels and the serve-items
 * pager from businessDetailBean, then saves the business to the local Business table.
 * businessDetailBean, curPosition, tabClickPos and ishShareApp are shared by the click handlers,
 * page listener and EventBus handler, and the replies arrive asynchronously, so most handlers
 * first check that the bean is loaded. The goods pager's height follows its current page through
 * resetViewPagerHeight, which is called on scroll, page change, label click and the
 * change_viewpage events. Handler messages 666 and 777 scroll the page so the tab strip moves to
 * the top after a tab change.
 */
package com.dorrira.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.BusinessBannerAdapter;
import com.dorrira.client.adapter.BusinessServeItemsPageAdapter;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.ShareTopicsBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.MakeOkDialog;
import com.dorrira.client.customer.ObserveScrollView;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.easysdk.ChatActivity;
import com.dorrira.client.factory.GetBusinessDetailFactory;
import com.dorrira.client.factory.TopiceShareFactory;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.ShareUtil;
import com.dorrira.client.view.TXPagerSlidingTabStrip;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements the page-change listener so that selecting a page in the goods pager updates
 * curPosition, tabClickPos, the bottom buttons and both tab strips.
 */
public class BusinessDetailsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private FrameLayout btnBack;
	private TextView txtTitle;
	private ViewPager pagerBusinessBg;
	private DisplayImageOptions optionsHead;
	private TXSelectableRoundedImageView imgBusinessHead;
	private TextView txtBusinessTitle;
	private TextView txtBusinessAddress;
	private TextView txtBusinessDistance;
	private TextView btnConsultBusiness;
	private TextView btnMakeBusiness;
	private LinearLayout lyBusinessInfo;
	private LinearLayout lyBusinrssItems;
	private LinearLayout lyButtomBtn;
	private TXPagerSlidingTabStrip tabBusinessItems;
	/**
	 * Second tab strip bound to the same pager as tabBusinessItems; the scroll listener makes it
	 * visible while the first strip is covered and invisible otherwise.
	 */
	private TXPagerSlidingTabStrip tabBusinessItems_ ;
	private ViewPager businessGoodsViewPager;
	/**
	 * Starts at 2. refreshBusinessDetail sets it to the first tab's iid and onPageSelected sets it
	 * to the selected tab's iid, except for iids 1 and 5. It is passed on to
	 * ServeMakeBusinessItemActivity, and the value 4 sends the consult button to
	 * DiagnosesPetChooseActivity instead of chat.
	 */
	private int tabClickPos = 2;
	private String businessId;
	private ObserveScrollView scrollView;
	private BusinessServeItemsPageAdapter businessServeItemsAdapter;
	private BusinessDetailBean businessDetailBean;
	private WebView webviewBusinessDetails;
	private TXCirclePageIndicator indicator;
	private BusinessBannerAdapter businessBannerAdapter;
	private RelativeLayout rlBusiness;
	private LocationInfoBean locationInfoBean;
	private int screenWidth;
	private MakeOkDialog makeOkDialog;
	private ShareTopicsBean shareTopicsBean;
	private ShareDialog shareDialog;
	/**
	 * The four share fields are filled by refreshBusinessDetail and are used by the share buttons
	 * only when ishShareApp is false.
	 */
	private String shareTitle = "";
	private String shareTitlef = "";
	private String sharePic = "";
	private String shareUrl = "";
	/**
	 * Previous scroll Y reported by the scroll listener; message 666 adds it to the scroll target
	 * when it is more than 49dp.
	 */
	private int handHeight = 0;
	private int scrollHeight = 0;
	/**
	 * Index of the selected goods page. refreshBusinessDetail resets it to 0 when it is out of
	 * range, and the change_viewpage events resize only the page whose index matches it.
	 */
	private int curPosition = 0;
	private int currentViewTopMargin = 0;
	/**
	 * True makes every share button use the topic bean and the fixed topic link; btnSearch sets it
	 * to false to share this business, and the booking-success events set it back to true.
	 */
	private boolean ishShareApp = true;

	@Override
	public void onClick(View v) {

		// One Intent is shared by the cases that start another screen; each case sets its own
		// target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgPhone:
			// The detail reply may not have arrived yet, so this button does nothing until
			// businessDetailBean is set.
			if (businessDetailBean != null) {

				final AlertDialog callDialog = new AlertDialog(
						BusinessDetailsActivity.this, R.style.alert_dialog);
				callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				callDialog.show();
				callDialog.setMessage(businessDetailBean.data.mobile);
				callDialog.setShowTitle();
				callDialog.setTitle("确定拨打");
				callDialog.setAlertDialogListener("取消", "确定",
						new AlertDialog.DialogInterface() {
							@Override
							public void OnOkClickListener() {
								callDialog.dismiss();
								// ACTION_CALL places the call straight away instead of opening the
								// dialer.
								Intent intentCall = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ businessDetailBean.data.mobile));
								startActivity(intentCall);
							}

							@Override
							public void OnCancelClickListener() {
								callDialog.dismiss();
							}
						});
			}
			break;
		// The address row and the map icon both open the location screen with the whole detail
		// bean.
		case R.id.lyBusinessAddress:
		case R.id.imgToMap:
			if (businessDetailBean != null) {
				intent.putExtra("businessDetail", businessDetailBean);
				intent.setClass(this, BusinessLocationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btnConsultBusiness:
			if (businessDetailBean != null) {
				// An empty stored token means the user is not logged in, so the login screen opens
				// and the return skips the rest of onClick.
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
						Constants.USER_TOKEN, ""))) {
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				if (tabClickPos == 4) {
					intent.setClass(this, DiagnosesPetChooseActivity.class);
					intent.putExtra("businessDetail", businessDetailBean);
					startActivity(intent);
				} else {
                    // When a chat session already exists, ChatActivity opens at once. Otherwise
                    // loginEMChat logs in with the stored phone and password and opens the same
                    // screen with the same extras when the login succeeds.
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        intent.setClass(BusinessDetailsActivity.this,
                                ChatActivity.class);
                        intent.putExtra("phone", businessDetailBean.data.phone);
                        intent.putExtra("name", businessDetailBean.data.name);
                        intent.putExtra("petBean", "petBean");
                        intent.putExtra("bussiness_head", businessDetailBean.data.logo);
                        intent.putExtra("chatType",1);
                        startActivity(intent);
                    } else {
                        if (!EMClient.getInstance().isLoggedInBefore()) {
                           loginEMChat(TXShareFileUtil.getInstance().getString(
                                    Constants.USER_PHONE, ""), TXShareFileUtil
                                    .getInstance().getString(
                                            Constants.EASE_PWD, ""));
                        }
                    }
                }
			}
			break;
		case R.id.btnMakeBusiness:
			if (businessDetailBean != null) {
				if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
						Constants.USER_TOKEN, ""))) {
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				// The booking screen gets the bean and the iid of the current tab, so it knows
				// which kind of item is being booked.
				intent.putExtra("businessDetail", businessDetailBean);
				intent.putExtra("tabClickPos", tabClickPos);
				intent.setClass(this, ServeMakeBusinessItemActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btnBack:
			backPage();
			break;
		// txtShare and txtCallShop come from the booking-success dialog, which is dismissed before
		// the share dialog or the call confirmation opens.
		case R.id.txtShare:
			makeOkDialog.dismiss();
			shareDialog.show();
			break;
		case R.id.txtCallShop:
			makeOkDialog.dismiss();
            if (businessDetailBean != null) {

                final AlertDialog exitDialog = new AlertDialog(
                        BusinessDetailsActivity.this, R.style.alert_dialog);
                exitDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                exitDialog.show();
                exitDialog.setMessage("确定拨打\n"+businessDetailBean.data.mobile);
                exitDialog.setAlertDialogListener("取消", "确定",
                        new AlertDialog.DialogInterface() {
                            @Override
                            public void OnOkClickListener() {
                                exitDialog.dismiss();
                                Intent intentCall = new Intent(
                                        Intent.ACTION_CALL, Uri.parse("tel:"
                                        + businessDetailBean.data.mobile));
                                startActivity(intentCall);
                            }

                            @Override
                            public void OnCancelClickListener() {
                                exitDialog.dismiss();
                            }
                        });
            }
			break;
		// All five share buttons follow one pattern. In topic mode they need shareTopicsBean and
		// pass the fixed topic link; in business mode they need businessDetailBean and pass the
		// share fields. If the needed data is missing, nothing is shared and the share dialog
		// stays open.
		case R.id.txtShareWx:
			if (ishShareApp) {
				if (shareTopicsBean != null) {
					new ShareUtil(this, this).shareWX(
							shareTopicsBean.data.titlef,
							shareTopicsBean.data.title,
							"http://www.petclient.example/Share/Share/topics",
							shareTopicsBean.data.pic);
					shareDialog.dismiss();
				}
			} else {
				if (businessDetailBean != null) {
					new ShareUtil(this, this).shareWX(shareTitlef, shareTitle,
							shareUrl, sharePic);
					shareDialog.dismiss();
				}
			}
			break;
		case R.id.txtShareQQ:
			if (ishShareApp) {
				if (shareTopicsBean != null) {
					new ShareUtil(this, this).shareQQ(
							shareTopicsBean.data.titlef,
							shareTopicsBean.data.title,
							"http://www.petclient.example/Share/Share/topics",
							shareTopicsBean.data.pic);
					shareDialog.dismiss();
				}
			} else {
				if (businessDetailBean != null) {
					new ShareUtil(this, this).shareQQ(shareTitlef, shareTitle,
							shareUrl, sharePic);
					shareDialog.dismiss();
				}
			}
			break;
		case R.id.txtShareFirend:
			if (ishShareApp) {
				if (shareTopicsBean != null) {
					new ShareUtil(this, this).shareWXFriend(
							shareTopicsBean.data.titlef,
							shareTopicsBean.data.title,
							"http://www.petclient.example/Share/Share/topics",
							shareTopicsBean.data.pic);
					shareDialog.dismiss();
				}
			} else {
				if (businessDetailBean != null) {
					new ShareUtil(this, this).shareWXFriend(shareTitlef,
							shareTitle, shareUrl, sharePic);
					shareDialog.dismiss();
				}
			}
			break;
		case R.id.txtShareSina:
			if (ishShareApp) {
				if (shareTopicsBean != null) {
					new ShareUtil(this, this).shareSina(
							shareTopicsBean.data.titlef,
							shareTopicsBean.data.title,
							"http://www.petclient.example/Share/Share/topics",
							shareTopicsBean.data.pic);
					shareDialog.dismiss();
				}
			} else {
				if (businessDetailBean != null) {
					new ShareUtil(this, this).shareSina(shareTitlef, shareTitle,
							shareUrl, sharePic);
					shareDialog.dismiss();
				}
			}
			break;
		case R.id.txtShareZone:
			if (ishShareApp) {
				if (shareTopicsBean != null) {
					new ShareUtil(this, this).shareQQZone(
							shareTopicsBean.data.titlef,
							shareTopicsBean.data.title,
							"http://www.petclient.example/Share/Share/topics",
							shareTopicsBean.data.pic);
					shareDialog.dismiss();
				}
			} else {
				if (businessDetailBean != null) {
					new ShareUtil(this, this).shareQQZone(shareTitlef,
							shareTitle, shareUrl, sharePic);
					shareDialog.dismiss();
				}
			}
			break;
		// The search button shows the share icon set in initView. For a logged-in user it switches
		// the share dialog to business mode and opens it; other users are sent to login.
		case R.id.btnSearch:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
					Constants.USER_TOKEN, ""))) {
				ishShareApp = false;
				shareDialog.show();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi") @Override
	public boolean handleMessage(Message msg) {
		// Message 666 is sent 200ms after a label click and message 777 500ms after a page change
		// while the strip is covered. Both scroll using the strip's top in screen coordinates. The
		// method always returns false.
		switch (msg.what) {
		case 666:
			Rect currentViewRect = new Rect();
			tabBusinessItems.getGlobalVisibleRect(currentViewRect);
			currentViewTopMargin = currentViewRect.top;
			// Example: the strip's top is at 900px and the last scroll moved from 300px. If 300px
			// is above 49dp, the scroll goes to 1200px; otherwise it goes to 900px.
			if (handHeight >  AndroidUtil.dip2px(this, 49)) {
				scrollView.setScrollY(currentViewTopMargin + handHeight);
			}else{
				scrollView.setScrollY(currentViewTopMargin);
			}
			break;
			
		case 777:
			// Scrolling to 0 first makes the strip's measured top equal its distance from the top
			// of the content, so the second scroll lines the strip up with the screen top.
			scrollView.setScrollY(0);
			Rect currentViewRect_ = new Rect();
			tabBusinessItems.getGlobalVisibleRect(currentViewRect_);
			scrollView.setScrollY(Math.abs(currentViewRect_.top));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {

		JSONObject jsonObject = (JSONObject) evt;

		// The tag contains the current businessId, so after onNewIntent changes the id, a late
		// reply for the old business no longer matches and is ignored.
		if (requestTag.equals("GET_BUSINESS_DETAIL" + businessId)) {

			BusinessDetailBean detailBean = new Gson().fromJson(jsonObject.toString(),
					BusinessDetailBean.class);

			// Only code 1 refreshes the page and replaces the kept bean. Any other code shows the
			// server's msg.
			if (detailBean.code == 1) {
				businessDetailBean = detailBean;
				refreshBusinessDetail(businessDetailBean);
			} else {
				TXToastUtil.getInstatnce().showMessage(detailBean.msg);
			}
		}else if(requestTag.equals("SYSTEM_SHARE_TOPICE")){
			ShareTopicsBean bean = new Gson().fromJson(jsonObject.toString(), ShareTopicsBean.class);
			// A reply whose code is not 1 is dropped without a message, so shareTopicsBean stays
			// as it was and topic-mode sharing may do nothing.
			if (bean.code == 1) {
				shareTopicsBean = bean;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base onCreate and replaces the background of viewTopBg with the gradient
		// drawable.
		findViewById(R.id.viewTopBg).setBackgroundResource(
				R.drawable.bg_top_gradiend);
	}

	/**
	 * Rebuilds every part of the page from one successful detail reply, shows the bottom buttons
	 * according to the current tab and business status, hides the loading state and saves the
	 * business locally. The parameter hides the field of the same name; onResponseSuccess passes
	 * that field in.
	 */
	private void refreshBusinessDetail(BusinessDetailBean businessDetailBean) {

		// Posting the scroll lets it run after the pending layout; it is posted again near the
		// end, after the content has changed.
		scrollView.post(new Runnable() {
			@Override
			public void run() {

				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		// tabClickPos takes the first tab's iid unless it is "1" or "5". Items whose shopType
		// contains "1" or "3" are posted on the EventBus for their subscribers once the pages exist.
		if (businessDetailBean.data.items.size() > 0
				&& !businessDetailBean.data.items.get(0).iid.equals("1")
				&& !businessDetailBean.data.items.get(0).iid.equals("5")) {

			// Integer.valueOf throws NumberFormatException if iid is not a number, so every iid
			// used this way must be numeric.
			tabClickPos = Integer
					.valueOf(businessDetailBean.data.items.get(0).iid);

		}
		businessGoodsViewPager.post(new Runnable() {
			@Override
			public void run() {
		// This loop reads data.item, not data.items. A null item list posts nothing, and an item
		// whose shopType contains both "1" and "3" is posted only once.
		for (int i = 0; businessDetailBean.data.item != null
				&& i < businessDetailBean.data.item.size(); i++) {
			if (businessDetailBean.data.item != null
					&& !TextUtils
							.isEmpty(businessDetailBean.data.item.get(i).shopType)
					&& businessDetailBean.data.item.get(i).shopType
							.contains("1")) {
				EventBus.getDefault().post(businessDetailBean.data.item.get(i));

			} else if (businessDetailBean.data.item != null
					&& !TextUtils
							.isEmpty(businessDetailBean.data.item.get(i).shopType)
					&& businessDetailBean.data.item.get(i).shopType
							.contains("3")) {
				EventBus.getDefault().post(businessDetailBean.data.item.get(i));
			}
		}
			}
		});

		shareTitle = businessDetailBean.data.name;
		// The subtitle is the content HTML turned into plain text with its newlines removed,
		// keeping only what follows the first "}". Example: "p{color:red}Hello" becomes "Hello".
		// Text with no "}" is kept whole, because indexOf gives -1 and the substring starts at 0.
		shareTitlef = Html.fromHtml(businessDetailBean.data.content).toString()
				.replace("\n", "");
		shareTitlef = shareTitlef.substring(shareTitlef.indexOf("}") + 1,
				shareTitlef.length());
		sharePic = businessDetailBean.data.pic;
		// The share link ends with the business bid.
		shareUrl = "http://www.petclient.example/Share/Share/share?type=business&id="
				+ businessDetailBean.data.bid;

		// The dot indicator appears only for more than one picture. Its width is n dots of 6dp
		// plus n-1 gaps of 3dp, so 4 pictures give 24+9 = 33dp. Its top margin is the banner
		// height minus 20dp, which puts it 20dp above the banner's bottom and 10dp from the right
		// edge.
		if (businessDetailBean.data.pics.size() > 1) {

			indicator.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
					(businessDetailBean.data.pics.size() * AndroidUtil.dip2px(
							this, 6))
							+ ((businessDetailBean.data.pics.size() - 1) * AndroidUtil
									.dip2px(this, 3)),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			indicatorParams.setMargins(0,
					(screenWidth / 13 * 10) - AndroidUtil.dip2px(this, 20), AndroidUtil
							.dip2px(this, 10), 0);
			indicator.setLayoutParams(indicatorParams);
		} else {
			indicator.setVisibility(View.GONE);
		}
		// The banner adapter gets the new picture list and is notified, so the banner pager
		// redraws.
		businessBannerAdapter.setBannerList(businessDetailBean.data.pics);
		businessBannerAdapter.notifyDataSetChanged();
		ImageLoader.getInstance().displayImage(businessDetailBean.data.logo,
				imgBusinessHead, optionsHead);
		txtBusinessTitle.setText(businessDetailBean.data.name);
		txtBusinessAddress.setText(businessDetailBean.data.address);
		txtBusinessDistance.setText(businessDetailBean.data.distanceVal);

		// The wrapper adds CSS that scales every image to the WebView's width with its aspect
		// ratio kept. JavaScript is switched off before the content is loaded.
		String htmlCodeFront = "<html> \n<head> \n<style type=\"text/css\"> \nbody {}\n"
				+ "img { width: 100% !important; height: auto !important; }\n"
				+ "</style> \n</head> \n<body>";
		String htmlCodeBehind = "</body></html>";
		webviewBusinessDetails.getSettings().setJavaScriptEnabled(false);
		webviewBusinessDetails.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The content goes in as it is, not URL-encoded, and is decoded as UTF-8.
		webviewBusinessDetails
				.loadDataWithBaseURL(null, htmlCodeFront + businessDetailBean.data.content
						+ htmlCodeBehind, "text/html", "UTF-8", null);

		// A new detail reply may have fewer tabs than the last one. Clamping curPosition here
		// keeps addBusinessItems and the items.get(curPosition) lookups below in range.
		if (curPosition >= businessDetailBean.data.items.size()) {
			curPosition = 0;
		}
		addBusinessItems(businessDetailBean);

		// The adapter gets the new data, and both strips are bound to the pager before the adapter
		// is notified.
		businessServeItemsAdapter.setBusinessServeItems(businessDetailBean.data);
		tabBusinessItems.setViewPager(businessGoodsViewPager);
		tabBusinessItems_.setViewPager(businessGoodsViewPager);
		businessServeItemsAdapter.notifyDataSetChanged();
		// The bottom buttons are hidden when there are no tabs or when the current tab's iid is 1
		// or 5. Status 1 enables the booking button on a pink background and status 2 disables it
		// on grey; any other status leaves the button as it was.
		if (businessDetailBean.data.items.size() == 0) {

			lyButtomBtn.setVisibility(View.GONE);
		} else {
			lyButtomBtn.setVisibility(View.VISIBLE);

			if (businessDetailBean.data.items.get(curPosition).iid.equals("1")
					|| businessDetailBean.data.items.get(curPosition).iid
							.equals("5")) {
				lyButtomBtn.setVisibility(View.GONE);
			} else if (businessDetailBean.data.items.get(curPosition).iid
					.equals("4")) {
				lyButtomBtn.setVisibility(View.VISIBLE);

			} else {
				lyButtomBtn.setVisibility(View.VISIBLE);
			}

			if (businessDetailBean.data.status.equals("1")) {
				btnMakeBusiness.setEnabled(true);
				btnMakeBusiness.setBackgroundResource(R.drawable.bg_pink_selector);
			} else if (businessDetailBean.data.status.equals("2")) {
				btnMakeBusiness.setEnabled(false);
				btnMakeBusiness.setBackgroundResource(R.color.color_cccccc);
			}
		}

		// Ends the loading state started in initData or onNewIntent.
		hideLoading();
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		
        // The business is stored with its phone in the name column. The first row whose NAME
        // equals that phone is updated with the logo, name and bid; if no row matches, a new one
        // is inserted.
        Business business_new = new Business();
        business_new.setHead(businessDetailBean.data.logo);
        business_new.setName(businessDetailBean.data.phone);
        business_new.setNick_name(businessDetailBean.data.name);
        business_new.setBid(businessDetailBean.data.bid);
        List<Business> businesseList = DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME =?", businessDetailBean.data.phone);
        
        if(businesseList != null && businesseList.size() != 0){
        	Business business_new_ = businesseList.get(0);
        	business_new_.setHead(businessDetailBean.data.logo);
        	business_new_.setName(businessDetailBean.data.phone);
        	business_new_.setNick_name(businessDetailBean.data.name);
        	business_new_.setBid(businessDetailBean.data.bid);
        	DaoManager.getInstance().getDaoSession().getBusinessDao().update(business_new_);
        }else{
        	DaoManager.getInstance().getDaoSession().getBusinessDao().insert(business_new);
        }
	}

	/**
	 * Rebuilds the tab labels as rows that wrap to the screen width, clearing the old rows first.
	 * A label's click switches the goods pager to that tab's page. When there are no tabs, nothing
	 * is added.
	 */
	private void addBusinessItems(BusinessDetailBean businessDetailBean) {

		lyBusinrssItems.removeAllViews();
		if (businessDetailBean.data.items != null
				&& businessDetailBean.data.items.size() > 0) {
			tabBusinessItems.setSelectedPosition(curPosition);
			int oneLineTotalLength = 0;
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < businessDetailBean.data.items.size(); i++) {
				final int labelPos = i;
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.bg_round_frame_pink_shape);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(13);
				textView.setPadding(AndroidUtil.dip2px(this, 10), 0,
						AndroidUtil.dip2px(this, 10), 0);
				textView.setGravity(Gravity.CENTER);
				// The labels are added with these fixed 54x27dp params. The WRAP_CONTENT params
				// set below are only used to measure each label's natural width.
				int width = AndroidUtil.dip2px(this, 54);
				int height = AndroidUtil.dip2px(this, 27);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, height);
				// Only the very first label has no left margin; a label that starts a wrapped row
				// still gets 12dp.
				if (i == 0) {
					params.leftMargin = AndroidUtil.dip2px(this, 0);
				} else {
					params.leftMargin = AndroidUtil.dip2px(this, 12);
				}

				params.topMargin = AndroidUtil.dip2px(this, 6);
				params.bottomMargin = AndroidUtil.dip2px(this, 6);
				textView.setText(businessDetailBean.data.items.get(i).title);
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textView.measure(w, h);
				int temp = textView.getMeasuredWidth();
				// The running width adds each label's natural width plus 12dp. Example at density
				// 3 on a 1080px screen: the limit is 1080-96 = 984px, and 300px labels add 336px
				// each, giving 336, 672, 1008. The third label reaches the limit, closes the row,
				// and starts the next row with a total of 336px.
				oneLineTotalLength += temp
						+ AndroidUtil.dip2px(this, 12);
				// Wrap to a new row once the labels no longer fit the screen width
				if (oneLineTotalLength < (screenWidth - AndroidUtil.dip2px(this,
						16) * 2)) {
				} else {
					lyBusinrssItems.addView(linearLayout);
					linearLayout = new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					oneLineTotalLength = temp
							+ AndroidUtil.dip2px(this, 6) * 2;
				}
				linearLayout.addView(textView, params);
				// The row being built is added to the screen only after the last label, or when a
				// later label no longer fits, so the final row is never lost.
				if (i == businessDetailBean.data.items.size() - 1) {
					lyBusinrssItems.addView(linearLayout);
				}

				textView.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The pager is resized before its page changes. Message 666 comes 200ms
						// later so the scroll happens after the new page has been laid out.
						resetViewPagerHeight(labelPos);
						businessGoodsViewPager.setCurrentItem(labelPos);
						tabBusinessItems.setSelectedPosition(labelPos);
						tabBusinessItems_.setSelectedPosition(labelPos);
						mMainHandler.sendEmptyMessageDelayed(666, 200);
					}
				});
			}
		}

	}

	@Override
	public View inflateContentView() {
		// Inflated with no parent; the base activity uses the returned view as its content.
		return getLayoutInflater().inflate(R.layout.activity_business_details,
				null);
	}

	@Override
	public void initData() {
		// Shows the loading state until refreshBusinessDetail hides it. businessId stays null if
		// the intent has no extra. A stored location JSON is parsed only when it is present, and
		// both requests are sent at the end.
		showLoading();

		if (getIntent().hasExtra("businessId")) {
			businessId = getIntent().getStringExtra("businessId");
		}
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(
				Constants.LOCATION_INFO, ""))) {
			locationInfoBean = new Gson()
					.fromJson(TXShareFileUtil.getInstance().getString(
							Constants.LOCATION_INFO, ""),
							LocationInfoBean.class);
		}
		getBusinessList();
		getTopiceShare();
	}

	private void getTopiceShare() {
		// The reply comes back to onResponseSuccess under the tag SYSTEM_SHARE_TOPICE.
		TopiceShareFactory topiceShareFactory = new TopiceShareFactory();
		String address = topiceShareFactory.getUrlWithQueryString(Constants.URL_SYSTEM_SHARE_TOPICE);
		PetClientManager.getInstance().makeGetRequest(address, topiceShareFactory.create(), "SYSTEM_SHARE_TOPICE");
		
	}

	
	@Override
	public void initView() {
		
		// A failed, missing or still-loading logo shows the default avatar, and the images are
		// cached in memory and on disk.
		optionsHead = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_picture_default_avatar)
		.showImageForEmptyUri(
				R.drawable.me_picture_default_avatar)
		.showImageOnFail(
				R.drawable.me_picture_default_avatar)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer()).build();

		shareDialog = new ShareDialog(this,
				R.style.DialogTheme);
		
		screenWidth = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
		// The banner is screenWidth/13*10 tall and the info block is screenWidth/3 tall, placed
		// below the banner through its top margin. The container is the sum of the two: for 1080px
		// that is 830 + 360 = 1190px.
		LinearLayout.LayoutParams businessParams = new LinearLayout.LayoutParams(
				screenWidth, (screenWidth / 13 * 10) + (screenWidth / 3));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, (screenWidth / 13 * 10));
		RelativeLayout.LayoutParams layoutBusinessParams = new RelativeLayout.LayoutParams(
				screenWidth, (screenWidth / 3));

		layoutBusinessParams.topMargin = (screenWidth / 13 * 10);
		findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		ImageView iconSearch = (ImageView) findViewById(R.id.iconSearch);
		iconSearch.setImageResource(R.drawable.icon_share_a);

		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		scrollView = (ObserveScrollView) findViewById(R.id.scrollView);
		pagerBusinessBg = (ViewPager) findViewById(R.id.pagerBusinessBg);
		indicator = (TXCirclePageIndicator) findViewById(R.id.indicator);
		txtBusinessTitle = (TextView) findViewById(R.id.txtBusinessTitle);
		imgBusinessHead = (TXSelectableRoundedImageView) findViewById(R.id.imgBusinessHead);
		findViewById(R.id.imgToMap).setOnClickListener(this);

		txtBusinessAddress = (TextView) findViewById(R.id.txtBusinessAddress);
		txtBusinessDistance = (TextView) findViewById(R.id.txtBusinessDistance);
		webviewBusinessDetails = (WebView) findViewById(R.id.webviewBusinessDetails);
		rlBusiness = (RelativeLayout) findViewById(R.id.rlBusiness);
		lyBusinessInfo = (LinearLayout) findViewById(R.id.lyBusinessInfo);
		lyBusinrssItems = (LinearLayout) findViewById(R.id.lyBusinrssItems);
		lyBusinrssItems = (LinearLayout) findViewById(R.id.lyBusinrssItems);
		lyButtomBtn = (LinearLayout) findViewById(R.id.lyButtomBtn);
		lyButtomBtn.setVisibility(View.GONE);
		tabBusinessItems = (TXPagerSlidingTabStrip) findViewById(R.id.tabBusinessItems);
		tabBusinessItems_ = (TXPagerSlidingTabStrip) findViewById(R.id.tabBusinessItems_);
		businessGoodsViewPager = (ViewPager) findViewById(R.id.businessGoodsViewPager);
		// Keeps up to five pages on each side of the current one attached to the pager, so their
		// views stay children of the pager between page switches.
		businessGoodsViewPager.setOffscreenPageLimit(5);
		btnConsultBusiness = (TextView) findViewById(R.id.btnConsultBusiness);
		btnMakeBusiness = (TextView) findViewById(R.id.btnMakeBusiness);

		tabBusinessItems.setTextColor(getResources().getColor(
				R.color.color_666666));
		tabBusinessItems.setSelectedTextColor(getResources().getColor(
				R.color.color_fd6038));
		tabBusinessItems
				.setDividerColor(getResources().getColor(R.color.white));
		tabBusinessItems.setShouldExpand(true);
		tabBusinessItems.setApplyOtherView(true);
		tabBusinessItems.setUnderlineColor(getResources().getColor(
				R.color.color_fd6038));
		tabBusinessItems.setIndicatorColorResource(R.color.color_fd6038);
		tabBusinessItems.setTabPaddingLeftRight(AndroidUtil.dip2px(this, 10));
		tabBusinessItems.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.small_size));
		tabBusinessItems.setUnderlineHeight(AndroidUtil.dip2px(this, 1));
		tabBusinessItems.setIndicatorHeight(AndroidUtil.dip2px(this, 2));
		
		tabBusinessItems_.setTextColor(getResources().getColor(
				R.color.color_666666));
		tabBusinessItems_.setSelectedTextColor(getResources().getColor(
				R.color.color_fd6038));
		tabBusinessItems_
				.setDividerColor(getResources().getColor(R.color.white));
		tabBusinessItems_.setShouldExpand(true);
		tabBusinessItems_.setApplyOtherView(true);
		tabBusinessItems_.setUnderlineColor(getResources().getColor(
				R.color.color_fd6038));
		tabBusinessItems_.setIndicatorColorResource(R.color.color_fd6038);
		tabBusinessItems_.setTabPaddingLeftRight(AndroidUtil.dip2px(this, 10));
		tabBusinessItems_.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.small_size));
		tabBusinessItems_.setUnderlineHeight(AndroidUtil.dip2px(this, 1));
		tabBusinessItems_.setIndicatorHeight(AndroidUtil.dip2px(this, 2));
		
		businessServeItemsAdapter = new BusinessServeItemsPageAdapter(
				getSupportFragmentManager());
		businessGoodsViewPager.setAdapter(businessServeItemsAdapter);
		webviewBusinessDetails.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		rlBusiness.setLayoutParams(businessParams);
		pagerBusinessBg.setLayoutParams(layoutParams);
		lyBusinessInfo.setLayoutParams(layoutBusinessParams);
		businessGoodsViewPager.addOnPageChangeListener(this);
		btnBack.setVisibility(View.VISIBLE);

		findViewById(R.id.imgPhone).setOnClickListener(this);
		findViewById(R.id.lyBusinessAddress).setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.icon_back_a);
		btnConsultBusiness.setOnClickListener(this);
		btnMakeBusiness.setOnClickListener(this);

		txtTitle.setText("详情");
		txtTitle.setTextColor(getResources().getColor(R.color.color_666666));
		findViewById(R.id.viewTopBg)
				.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.rlTitleBg)
		.setBackgroundColor(getResources().getColor(R.color.white));

		businessBannerAdapter = new BusinessBannerAdapter(this);
		pagerBusinessBg.setAdapter(businessBannerAdapter);
		indicator.setViewPager(pagerBusinessBg);
		indicator.setCentered(false);
		
		makeOkDialog = new MakeOkDialog(this, R.style.alert_dialog);
		
		// On every scroll event the listener records the new and old scroll Y, shows the second
		// strip while the first is covered, and re-fits the pager to the current page.
		scrollView.setScrollListener(new ObserveScrollView.ScrollListener() {
			@Override
			public void scrollOritention(int l, int t, int oldl, int oldt) {
				
			    scrollHeight = t;
			    handHeight = oldt;
 			    
			    if (AndroidUtil.isViewCovered(BusinessDetailsActivity.this, tabBusinessItems,tabBusinessItems_.getVisibility())) {
			        tabBusinessItems_.setVisibility(View.VISIBLE);
			    }else{
			    	tabBusinessItems_.setVisibility(View.INVISIBLE);
			    }
				resetViewPagerHeight(curPosition);
			}
		});
		
	}

	private void getBusinessList() {

		GetBusinessDetailFactory getBusinessDetailFactory = new GetBusinessDetailFactory();
		// The latitude and longitude are sent only when the stored location has a province code;
		// otherwise the request goes out without them.
		if (locationInfoBean != null
				&& !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			getBusinessDetailFactory.setLatitude(locationInfoBean.latitude);
			getBusinessDetailFactory.setLongitude(locationInfoBean.longitude);
		}
		getBusinessDetailFactory.setBusinessid(businessId);
		// Both proportion values are "width_height" for the banner, for example "1080_830" on a
		// 1080px screen.
		getBusinessDetailFactory.setProportion(TXSysInfoUtils.getScreenWidth(this)
				+"_"+TXSysInfoUtils.getScreenWidth(this) / 13 * 10);
		getBusinessDetailFactory.setProportion_pic(TXSysInfoUtils.getScreenWidth(this)
				+"_"+TXSysInfoUtils.getScreenWidth(this) / 13 * 10);
		String address = getBusinessDetailFactory
				.getUrlWithQueryString(Constants.URL_GET_BUSINESS_DETAIL);
		// The tag contains businessId so that onResponseSuccess can match the reply to the
		// business currently shown.
		PetClientManager.getInstance().makeGetRequest(address,
				getBusinessDetailFactory.create(),
				"GET_BUSINESS_DETAIL" + businessId);

	}

    /**
     * Does nothing unless both the phone and the password are non-empty. On success it posts
     * login_emchat_success and opens the chat with the same extras as the direct path in onClick.
     * On failure it shows a toast, moved onto the UI thread with runOnUiThread.
     */
    private void loginEMChat(String phone, String pwd) {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            EMClient.getInstance().login(phone, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {

                    EventBus.getDefault().post("login_emchat_success");
                    Intent intent = new Intent();
                    intent.setClass(BusinessDetailsActivity.this, ChatActivity.class);
                    intent.putExtra("phone", businessDetailBean.data.phone);
                    intent.putExtra("name", businessDetailBean.data.name);
                    intent.putExtra("bussiness_head", businessDetailBean.data.logo);
                    intent.putExtra("petBean", "petBean");
                    intent.putExtra("chatType",1);
                    startActivity(intent);
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String error) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            TXToastUtil.getInstatnce().showMessage("登录环信失败");
                        }
                    });

                }
            });
        }
    }

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {

		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * The tab's iid decides the bottom buttons the same way refreshBusinessDetail does.
	 * tabClickPos keeps its earlier value when a tab with iid 1 or 5 is selected. After selecting
	 * the page and both strips, it queues message 777 if the first strip is covered.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPageSelected(int position) {
		if (businessDetailBean.data.items.get(position).iid.equals("1")
				|| businessDetailBean.data.items.get(position).iid.equals("5")) {
			lyButtomBtn.setVisibility(View.GONE);
		} else if (businessDetailBean.data.items.get(position).iid.equals("4")) {
			lyButtomBtn.setVisibility(View.VISIBLE);
			// Integer.valueOf needs a numeric iid, as in refreshBusinessDetail.
			tabClickPos = Integer
					.valueOf(businessDetailBean.data.items.get(position).iid);
		} else {
			lyButtomBtn.setVisibility(View.VISIBLE);
			tabClickPos = Integer
					.valueOf(businessDetailBean.data.items.get(position).iid);
		}
		curPosition = position;
		resetViewPagerHeight(position);
		businessGoodsViewPager.setCurrentItem(position);
		tabBusinessItems.setSelectedPosition(position);
		tabBusinessItems_.setSelectedPosition(position);
		
		if (AndroidUtil.isViewCovered(this, tabBusinessItems,tabBusinessItems_.getVisibility())) {
		    Rect currentViewRect = new Rect();
		    tabBusinessItems.getGlobalVisibleRect(currentViewRect);
		    mMainHandler.sendEmptyMessageDelayed(777, 500);
		}
	}

	/**
	 * Resizes the goods pager to the measured height of the page at the given position.
	 */
	public void resetViewPagerHeight(int position) {
		// getChildAt uses the pager's child order, which matches the page index only while the
		// pages are attached in that order. A null child leaves the height unchanged.
		View child = businessGoodsViewPager.getChildAt(position);
		if (child != null) {
			// measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, so the page
			// reports its full natural height.
			child.measure(0, 0);
			int h = child.getMeasuredHeight();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) businessGoodsViewPager
					.getLayoutParams();
			// Only a changed height is applied: a new layout would post the pages' height events again.
			if (params.height != h + 50) {
				// The pager is made 50px taller than its page: a page 1200px tall gives a pager
				// 1250px tall.
				params.height = h + 50;
				businessGoodsViewPager.setLayoutParams(params);
			}
		}
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if (evt instanceof String) {
			if (((String) evt).equals("is_show_bottom_btn")) {
				lyButtomBtn.setVisibility(View.GONE);
			} else if (((String) evt).equals("back_home")) {
				finish();
			} else if (((String) evt).equals("change_viewpage_one")) {

				if (curPosition == 0) {
					resetViewPagerHeight(0);
				}
			} else if (((String) evt).equals("change_viewpage_two")) {

				if (curPosition == 1) {
					resetViewPagerHeight(1);
				}
			} else if (((String) evt).equals("change_viewpage_three")) {
				// 其中的一个viewpage改变了高度
				if (curPosition == 2) {
					resetViewPagerHeight(2);
				}
			} else if (((String) evt).equals("change_viewpage_four")) {

				if (curPosition == 3) {
					resetViewPagerHeight(3);
				}
			} else if (((String) evt).equals("change_viewpage_five")) {

				if (curPosition == 4) {
					resetViewPagerHeight(4);
				}
			}else if (((String) evt).equals(WXPayEntryActivity.WX_PAY_SUCCESS)
					|| ((String) evt).equals(PayMakeMoneyActivity.ALI_PAY_SUCCESS)) {

				// After a payment succeeds, the dialog is updated only if it is already showing,
				// and the share mode is reset to topic.
				ishShareApp = true;
				
				if (makeOkDialog.isShowing()) {

					makeOkDialog.setBusinessLogo(businessDetailBean.data.logo);
					makeOkDialog.setBusinessName(businessDetailBean.data.name);
					makeOkDialog.setIsChargeTxt("预约成功，已支付定金");
				}

			} else if (((String) evt).equals("showServeOkDialog")) {
				// showServeOkDialog opens the booking-success dialog if it is not already showing,
				// then fills in the logo, name and status text.
				ishShareApp = true;
				if (makeOkDialog.isShowing()) {
					
					makeOkDialog.setBusinessLogo(businessDetailBean.data.logo);
					makeOkDialog.setBusinessName(businessDetailBean.data.name);
					makeOkDialog.setIsChargeTxt("预约成功，未支付定金");
				} else {

					makeOkDialog.show();
				
					makeOkDialog.setBusinessLogo(businessDetailBean.data.logo);
					makeOkDialog.setBusinessName(businessDetailBean.data.name);
					makeOkDialog.setIsChargeTxt("预约成功，未支付定金");
				}
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent.
		setIntent(intent);
		
		// Only a non-empty businessId reloads the page. It hides the second strip, shows the
		// loading state and sends the detail request again; the share topic is not fetched again,
		// and curPosition is clamped once the reply arrives.
		if (!TextUtils.isEmpty(intent.getStringExtra("businessId"))) {

			tabBusinessItems_.setVisibility(View.INVISIBLE);
			showLoading();
			
			businessId = intent.getStringExtra("businessId");
			
			getBusinessList();
		}
	}

}
