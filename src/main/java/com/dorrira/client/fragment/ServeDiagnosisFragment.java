/*
 * Shows a business's diagnosis section in a single WebView. initData reads businessId from the
 * host activity's intent and a cached location, then getBusinessList requests the business detail
 * tagged "GET_BUSINESS_DETAIL_DIAGNOSIS". onResponseSuccess finds the items with iid "4" and loads
 * their HTML wrapped in a page that resizes images. Each draw of the WebView posts
 * "change_viewpage_four" on EventBus; the draw listener lives from initView to onDestroyView.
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

@SuppressLint("NewApi")
public class ServeDiagnosisFragment extends BaseFragment implements ViewTreeObserver.OnDrawListener {

	private WebView webView;

	private String businessId;

	private LocationInfoBean locationInfoBean;

	public ServeDiagnosisFragment() {
		super();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResponseSuccess(String taskId, Object result) {
		// The cast runs before the task id check, so every result delivered here must be a
		// JSONObject.
		JSONObject jsonObject = (JSONObject) result;
		if (taskId.equals("GET_BUSINESS_DETAIL_DIAGNOSIS")) {
			BusinessDetailBean businessDetailBean = new Gson().fromJson(jsonObject.toString(), BusinessDetailBean.class);
			if (businessDetailBean.code == 1) {
				// Every item is scanned; each match with iid "4" loads into the same WebView, so a
				// later match replaces the earlier one.
				for (int i = 0; i < businessDetailBean.data.item.size(); i++) {
					if (businessDetailBean.data.item.get(i).iid.equals("4")) {

						// The onload script stretches every img to full width with auto height,
						// and the item's content sits between this prefix and contentBehind.
						String content = "<html> \n"
								+ "<head> \n"
								+ "<style type=\"text/css\"> \n"
								+ "body {}\n"
								+ "</style> \n"
								+ "</head> \n"
								+ "<body><script type='text/javascript'>window.onload = function(){\n"
								+ "var $img = document.getElementsByTagName('img');\n" + "for(var p in  $img){\n"
								+ " $img[p].style.width = '100%';\n" + "$img[p].style.height = 'auto'\n" + "}\n"
								+ "}" + "</script>";
						String contentBehind = "</body></html>";
						// JavaScript is enabled so the resize script can run.
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.loadDataWithBaseURL(null, content + businessDetailBean.data.item.get(i).content + contentBehind,
								"text/html", "UTF-8", null);
					}
				}
			} else {
				// Any code other than 1 shows the server's msg and loads nothing.
				TXToastUtil.getInstatnce().showMessage(businessDetailBean.msg);
			}
		}
	}

	@Override
	public View createView(LayoutInflater initInflater) {
		return initInflater.inflate(R.layout.fragment_serve_diagnosis, null);
	}

	@Override
	public void initView(View rootView) {
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.getViewTreeObserver().addOnDrawListener(this);
	}

	@Override
	public void initData() {
		if (getActivity().getIntent().hasExtra("businessId")) {
			businessId = getActivity().getIntent().getStringExtra("businessId");
		}

		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = (LocationInfoBean) new Gson().fromJson(
					TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
		getBusinessList();
	}

	private void getBusinessList() {
		GetBusinessDetailFactory factory = new GetBusinessDetailFactory();
		// Coordinates are sent only when a location is cached and its provinceCode is non-empty;
		// otherwise the request carries just businessid.
		if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			factory.setLatitude(locationInfoBean.latitude);
			factory.setLongitude(locationInfoBean.longitude);
		}
		factory.setBusinessid(businessId);

		@SuppressWarnings("static-access")
		String url = factory.getUrlWithQueryString(Constants.URL_GET_BUSINESS_DETAIL);
		// The tag must match the string checked in onResponseSuccess.
		PetClientManager.getInstance().makeGetRequest(url, factory.create(), "GET_BUSINESS_DETAIL_DIAGNOSIS");

	}

	@Override
	public void updateView() {
	}

	@Override
	public void onDestroyView() {
		// Unregistering here keeps draws of a detached WebView from posting events.
		webView.getViewTreeObserver().removeOnDrawListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDraw() {
		// This fires on every draw pass, so the event can be posted repeatedly while the page
		// renders.
		EventBus.getDefault().post("change_viewpage_four");
	}
}
