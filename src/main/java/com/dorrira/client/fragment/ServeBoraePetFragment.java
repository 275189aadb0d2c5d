/*
 * Loads one business's detail and shows its pick-up text and two HTML sections taken from the item
 * whose iid is "3". initData reads businessId from the host activity's intent and the saved
 * location, then sends a GET tagged "GET_BUSINESS_DETAIL_BORAE". onResponseSuccess fills the text
 * view and both WebViews. Both WebViews register this fragment as a draw listener, each draw posts
 * "change_viewpage_three" on EventBus, and onDestroyView removes those listeners.
 */
package com.dorrira.client.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.factory.GetBusinessDetailFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Suppresses lint's API check for ViewTreeObserver.OnDrawListener, which Android added in API 16.
 */
@SuppressLint("NewApi")
public class ServeBoraePetFragment extends BaseFragment implements ViewTreeObserver.OnDrawListener {

	// 控件
	private WebView webView;
	private WebView webView_;
	private TextView txtServePrice;
	private TextView txtOrterServe;
	// 数据
	private LocationInfoBean locationInfoBean;
	/**
	 * Taken from the host activity's intent; stays null if the extra is absent.
	 */
	private String businessId;

	@Override
	public View createView(LayoutInflater layout) {
		return layout.inflate(R.layout.fragment_serve_boead_pet, null);
	}

	@Override
	public void initView(View rootView) {
		txtServePrice = (TextView) rootView.findViewById(R.id.txtServePrice);
		txtOrterServe = (TextView) rootView.findViewById(R.id.txtOrterServe);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView_ = (WebView) rootView.findViewById(R.id.webView_);
		txtServePrice.setText("寄养价格");
		// Each draw pass of either WebView calls onDraw.
		webView.getViewTreeObserver().addOnDrawListener(this);
		webView_.getViewTreeObserver().addOnDrawListener(this);
	}

	@Override
	public void initData() {
		if (getActivity().getIntent().hasExtra("businessId")) {
			businessId = getActivity().getIntent().getStringExtra("businessId");
		}
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
		getBusinessList();
	}

	private void getBusinessList() {
		GetBusinessDetailFactory getBusinessDetailFactory = new GetBusinessDetailFactory();
		// Coordinates are sent only when a province code was saved, even though only latitude and
		// longitude go into the request.
		if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			getBusinessDetailFactory.setLatitude(locationInfoBean.latitude);
			getBusinessDetailFactory.setLongitude(locationInfoBean.longitude);
		}
		getBusinessDetailFactory.setBusinessid(businessId);
		String address = getBusinessDetailFactory.getUrlWithQueryString(Constants.URL_GET_BUSINESS_DETAIL);
		PetClientManager.getInstance().makeGetRequest(address, getBusinessDetailFactory.create(), "GET_BUSINESS_DETAIL_BORAE");
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onDestroyView() {
		// Removed before super, so the observers stop calling onDraw once the views are torn down.
		webView.getViewTreeObserver().removeOnDrawListener(this);
		webView_.getViewTreeObserver().removeOnDrawListener(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResponseSuccess(String tag, Object obj) {
		JSONObject jsonObject = (JSONObject) obj;
		if (tag.equals("GET_BUSINESS_DETAIL_BORAE")) {
			BusinessDetailBean businessDetailBean = new Gson().fromJson(jsonObject.toString(), BusinessDetailBean.class);
			if (businessDetailBean.code == 1) {
				// An empty pick_up shows a fixed message in place of the server text.
				if (TextUtils.isEmpty(businessDetailBean.data.pick_up)) {
					txtOrterServe.setText("不支持上门接送");
				} else {
					txtOrterServe.setText(businessDetailBean.data.pick_up);
				}
				for (int i = 0; i < businessDetailBean.data.item.size(); i++) {
					// Only items with iid "3" fill the WebViews; if several match, the last one's
					// HTML stays loaded.
					if (businessDetailBean.data.item.get(i).iid.equals("3")) {
						// Wraps the item HTML in a page whose script, on load, sets every img to
						// full width with auto height.
						String htmlCodeFront = "<html> \n" +
								"<head> \n" +
								"<style type=\"text/css\"> \n" +
								"body {}" +
								"\n</style> \n</head> \n" +
								"<body>" +
								"<script type='text/javascript'>" +
								"window.onload = function(){\n" +
								"var $img = document.getElementsByTagName('img');\n" +
								"for(var p in  $img){\n " +
								"$img[p].style.width = '100%';\n" +
								"$img[p].style.height = 'auto'\n" +
								"}\n" +
								"}" +
								"</script>";
						String htmlCodeBehind = "</body></html>";
						// JavaScript is enabled so the wrapper's resize script runs. content goes
						// to webView and detail to webView_, both with a null base URL.
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.loadDataWithBaseURL(null, htmlCodeFront + businessDetailBean.data.item.get(i).content + htmlCodeBehind, "text/html", "UTF-8", null);
						webView_.getSettings().setJavaScriptEnabled(true);
						webView_.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView_.loadDataWithBaseURL(null, htmlCodeFront + businessDetailBean.data.item.get(i).detail + htmlCodeBehind, "text/html", "UTF-8", null);
					}
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(
						businessDetailBean.msg);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onDraw() {
		// Runs on every draw of either WebView, so subscribers get this string repeatedly while
		// content renders or scrolls.
		EventBus.getDefault().post("change_viewpage_three");
	}
}
