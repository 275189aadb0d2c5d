/*
 * Shows a business's grooming section: a fixed price heading, a pick-up text line, and two
 * WebViews filled from the item with iid "2". initData reads businessId and the cached location,
 * then getBusinessList requests the business detail tagged "GET_BUSINESS_DETAIL_HAIR".
 * onResponseSuccess sets the pick-up text and loads the item's content into webView and its detail
 * into webView_, each wrapped in a page that resizes images. Draws of either WebView post
 * "change_viewpage_two" on EventBus; both listeners are added in initView and removed in
 * onDestroyView.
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

@SuppressLint("NewApi")
public class ServeHairFragment extends BaseFragment implements ViewTreeObserver.OnDrawListener {

	private TextView txtServePrice;
	private TextView txtOrterServe;

	private WebView webView;
	private WebView webView_;

	private String businessId;

	private LocationInfoBean locationInfoBean;

	public ServeHairFragment() {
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
		if (taskId.equals("GET_BUSINESS_DETAIL_HAIR")) {
			BusinessDetailBean businessDetailBean = new Gson().fromJson(jsonObject.toString(), BusinessDetailBean.class);
			if (businessDetailBean.code == 1) {
				// An empty or null pick_up shows fixed text saying door-to-door pick-up is not
				// supported; otherwise the server's text is shown as is.
				if (TextUtils.isEmpty(businessDetailBean.data.pick_up)) {
					txtOrterServe.setText("不支持上门接送");
				} else {
					txtOrterServe.setText(businessDetailBean.data.pick_up);
				}
				// Each item with iid "2" loads into both WebViews, so a later match replaces an
				// earlier one.
				for (int i = 0; i < businessDetailBean.data.item.size(); i++) {
					if (businessDetailBean.data.item.get(i).iid.equals("2")) {

						// The onload script sets every img to 100% width and auto height, and the
						// same wrapper is used for both content and detail.
						String content = "<html> \n" + "<head> \n" + "<style type=\"text/css\"> \n" + "body {}\n" + "</style> \n" + "</head> \n" + "<body><script type='text/javascript'>window.onload = function(){\n"
								+ "var $img = document.getElementsByTagName('img');\n" + "for(var p in  $img){\n" + " $img[p].style.width = '100%';\n" + "$img[p].style.height = 'auto'\n" + "}\n" + "}" + "</script>";
						String contentBehind = "</body></html>";
						// JavaScript must be on in each WebView for its resize script to run.
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						webView.loadDataWithBaseURL(null, content + businessDetailBean.data.item.get(i).content + contentBehind, "text/html", "UTF-8", null);

						webView_.getSettings().setJavaScriptEnabled(true);
						webView_.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						// The second WebView shows the item's detail field rather than its
						// content.
						webView_.loadDataWithBaseURL(null, content + businessDetailBean.data.item.get(i).detail + contentBehind, "text/html", "UTF-8", null);
					}
				}
			} else {
				// Any code other than 1 shows the server's msg and leaves the pick-up text and
				// both WebViews unchanged.
				TXToastUtil.getInstatnce().showMessage(businessDetailBean.msg);
			}
		}
	}

	@Override
	public View createView(LayoutInflater initInflater) {
		return initInflater.inflate(R.layout.fragment_serve_hair, null);
	}

	@Override
	public void initView(View rootView) {
		txtServePrice = (TextView) rootView.findViewById(R.id.txtServePrice);
		txtOrterServe = (TextView) rootView.findViewById(R.id.txtOrterServe);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView_ = (WebView) rootView.findViewById(R.id.webView_);

		// The price heading is set in code, not from the response.
		txtServePrice.setText("洗护价格");
		// This fragment is the draw listener for both WebViews, so a draw in either one posts the
		// same event.
		webView.getViewTreeObserver().addOnDrawListener(this);
		webView_.getViewTreeObserver().addOnDrawListener(this);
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
		// Coordinates are sent only when a location is cached and its provinceCode is non-empty.
		if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.provinceCode)) {
			factory.setLatitude(locationInfoBean.latitude);
			factory.setLongitude(locationInfoBean.longitude);
		}
		factory.setBusinessid(businessId);

		@SuppressWarnings("static-access")
		String url = factory.getUrlWithQueryString(Constants.URL_GET_BUSINESS_DETAIL);
		// The tag must match the string checked in onResponseSuccess.
		PetClientManager.getInstance().makeGetRequest(url, factory.create(), "GET_BUSINESS_DETAIL_HAIR");

	}

	@Override
	public void updateView() {
	}

	@Override
	public void onDestroyView() {
		// Both listeners are removed before super so draws of detached WebViews stop posting
		// events.
		webView.getViewTreeObserver().removeOnDrawListener(this);
		webView_.getViewTreeObserver().removeOnDrawListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDraw() {
		// This fires on every draw of either WebView, so the event can be posted many times.
		EventBus.getDefault().post("change_viewpage_two");
	}
}
