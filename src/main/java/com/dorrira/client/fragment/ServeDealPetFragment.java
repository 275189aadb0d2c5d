/*
 * Shows a business's live-pet listing as a product grid filled by a goods-list request and a
 * WebView filled with HTML that arrives as an EventBus event. initData reads businessId from the
 * host activity's intent and a cached location, then getBusinessPrdList sends a GET tagged
 * "GOODS_LIST_BUSINESS_DEAL"; onResponseSuccess matches that tag and fills the adapter.
 * onEventMainThread takes a GoodList with iid "5" and loads its content into the WebView. Both the
 * grid's first layout and every WebView draw post "change_viewpage_five"; the draw listener is
 * added in initView and removed in onDestroyView.
 */
package com.dorrira.client.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXGridViewForScrollView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.BusinessPetDetailsActivity;
import com.dorrira.client.adapter.BusinessPrdListAdapter;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.ProdListBean;
import com.dorrira.client.factory.GetProdListFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ServeDealPetFragment extends BaseFragment implements ViewTreeObserver.OnDrawListener {

	private TXGridViewForScrollView businessProduct;
	public BusinessPrdListAdapter prdListAdapter;
	private WebView webViewLivePet;

	private String businessId;

	private LocationInfoBean locationInfoBean;

	public ServeDealPetFragment() {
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
		// The cast runs before the task id is checked, so every result delivered here must be a
		// JSONObject.
		JSONObject jsonObject = (JSONObject) result;
		if (taskId.equals("GOODS_LIST_BUSINESS_DEAL")) {
			ProdListBean goodsListBean = new Gson().fromJson(jsonObject.toString(), ProdListBean.class);
			// Code 1 is success; any other code shows the server's msg as a toast and leaves the
			// grid unchanged.
			if (goodsListBean.code == 1) {
				prdListAdapter.setIsGoods(false);
				prdListAdapter.setDataList(goodsListBean.data);
				prdListAdapter.notifyDataSetChanged();

				// An empty list hides the title above the grid; getView() must still return the
				// root view when the response arrives.
				if (prdListAdapter.getCount() == 0) {
					getView().findViewById(R.id.txtDetailsTitle).setVisibility(View.GONE);
				}

				// The listener removes itself after the first layout, so each successful response
				// posts "change_viewpage_five" once.
				businessProduct.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						businessProduct.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						EventBus.getDefault().post("change_viewpage_five");
					}
				});

			} else {
				TXToastUtil.getInstatnce().showMessage(goodsListBean.msg);
			}
		}
	}

	@Override
	public View createView(LayoutInflater initInflater) {
		return initInflater.inflate(R.layout.fragment_serve_deal_pet, null);
	}

	@Override
	public void initView(View rootView) {
		businessProduct = (TXGridViewForScrollView) rootView.findViewById(R.id.businessPet);
		webViewLivePet = (WebView) rootView.findViewById(R.id.webViewLivePet);
		// The adapter is created here so onResponseSuccess can fill it, which means initView has
		// to run before any response.
		prdListAdapter = new BusinessPrdListAdapter(mCurrentActivity);

		prdListAdapter.setIsShowNum(false);
		businessProduct.setAdapter(prdListAdapter);

		businessProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is cast to BusinessDetailBean.Good, and its goodsid goes to the
				// detail activity as "goods_id" along with a "businessDetails" extra.
				BusinessDetailBean.Good good = (BusinessDetailBean.Good) prdListAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("businessDetails", "businessDetails");
				intent.putExtra("goods_id", good.goodsid);
				intent.setClass(mCurrentActivity, BusinessPetDetailsActivity.class);
				startActivity(intent);
			}
		});

		// Registers onDraw below, so every draw of the WebView posts the page event until
		// onDestroyView removes it.
		webViewLivePet.getViewTreeObserver().addOnDrawListener(this);
	}

	@Override
	public void initData() {
		// If the extra is missing, businessId stays null and the request is still sent with it.
		if (getActivity().getIntent().hasExtra("businessId")) {
			businessId = getActivity().getIntent().getStringExtra("businessId");
		}

		// The location is cached as JSON under Constants.LOCATION_INFO; when nothing is cached,
		// locationInfoBean stays null and city and province are not set on the request.
		if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
			locationInfoBean = (LocationInfoBean) new Gson().fromJson(
					TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		}
		getBusinessPrdList("3");
	}

	private void getBusinessPrdList(String type) {
		GetProdListFactory factory = new GetProdListFactory();
		if (locationInfoBean != null) {
			factory.setCity(locationInfoBean.cityCode);
			factory.setProvince(locationInfoBean.provinceCode);
		}
		factory.setBusinessid(businessId);
		factory.setBusinessType(type);
		// Proportion is "width_height", built from 160dp passed through dip2px twice; for example,
		// if dip2px returns 320 the value is "320_320".
		factory.setProportion(AndroidUtil.dip2px(getActivity(), 160) + "_" + AndroidUtil.dip2px(getContext(), 160));

		@SuppressWarnings("static-access")
		String url = factory.getUrlWithQueryString(Constants.URL_GOODS_LIST);
		// The tag is the key onResponseSuccess matches, so the two strings must stay identical.
		PetClientManager.getInstance().makeGetRequest(url, factory.create(), "GOODS_LIST_BUSINESS_DEAL");
	}

	// 刷新图片属性
	public void onEventMainThread(Object event) {
		// 父类处理方法
		super.onEventMainThread(event);
		// Like the sibling fragments, only the live-pet floor (iid "5") fills the page.
		if (event instanceof BusinessDetailBean.GoodList) {
			BusinessDetailBean.GoodList businessGoods = (BusinessDetailBean.GoodList) event;
			// GoodList events for other floors are ignored.
			if (!"5".equals(businessGoods.iid)) return;
			// Wrapper page whose onload script sets every img to 100% width and auto height so
			// images fit the WebView; the event's HTML goes between this prefix and contentBehind.
			String content = "<html> \n"
					+ "<head> \n"
					+ "<style type=\"text/css\"> \n"
					+ "body {}\n"
					+ "</style> \n"
					+ "</head> \n"
					+ "<body><script type='text/javascript'>window.onload = function(){\n"
					+ "var $img = document.getElementsByTagName('img');\n" + "for(var p in  $img){\n"
					+ " $img[p].style.width = '100%';\n" + "$img[p].style.height = 'auto'\n" + "}\n" + "}"
					+ "</script>";
			String contentBehind = "</body></html>";
			// JavaScript must be on or the onload resize script never runs.
			webViewLivePet.getSettings().setJavaScriptEnabled(true);
			webViewLivePet.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// With a null base URL and history URL, the combined string is loaded as UTF-8
			// text/html.
			webViewLivePet.loadDataWithBaseURL(null, content + businessGoods.content + contentBehind, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onDestroyView() {
		// Removing the listener before super keeps draws of a detached WebView from posting
		// events.
		webViewLivePet.getViewTreeObserver().removeOnDrawListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDraw() {
		// This fires on every draw pass, so the event can be posted many times per second while
		// the page renders.
		EventBus.getDefault().post("change_viewpage_five");
	}
}
