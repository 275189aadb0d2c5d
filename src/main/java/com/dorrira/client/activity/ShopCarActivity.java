/*
 * Shows the shopping cart as a pull-to-refresh list, loads it from the server, tracks which goods
 * are checked, keeps a running total and passes the checked cart entries to the settlement screen.
 * Server replies come back through onResponseSuccess, keyed by request tag. A cart-list reply
 * replaces shopCartList, checks everything and recomputes the total. Delete and quantity-edit
 * replies reload the list or recompute the total. String events on EventBus trigger reloads,
 * quantity edits encoded as "JIAN_<id>" or "JIA_<id>", or a fresh total. totalPrice and isCheckAll
 * are derived from the goods' isCheck flags, so getTotalPrice must run after any flag change.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ShoppingCartListAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.bean.ShoppingCartListBean;
import com.dorrira.client.bean.ShoppingCartListBean.ShopCarGoods;
import com.dorrira.client.bean.ShoppingCartListBean.ShoppingCart;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.AlertDialog.DialogInterface;
import com.dorrira.client.factory.DeleteCarGoodsFactory;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.GoodsNumEditFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShopCarActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private CheckBox cboxSelectAll;
	/**
	 * The same list instance is handed to the adapter and is cleared and refilled in place on each
	 * reload, so the adapter, the select-all handler and getTotalPrice all see one shared set of
	 * entries.
	 */
	public ArrayList<ShoppingCartListBean.ShoppingCart> shopCartList = new ArrayList<ShoppingCart>();
	/**
	 * Rebuilt from scratch on every settlement click, so it holds only the entries checked at that
	 * moment.
	 */
	public ArrayList<ShoppingCartListBean.ShoppingCart> chooseGoodsList = new ArrayList<ShoppingCartListBean.ShoppingCart>();
	private TextView txtTotalPrice;
	private Button btnSettlement;
	/**
	 * Only meaningful after getTotalPrice has run; settlement is gated on it being above zero.
	 */
	private double totalPrice = 0.00;
	/**
	 * Holds the result of the last getTotalPrice; the select-all click toggles based on this flag,
	 * not on the checkbox's own state.
	 */
	private boolean isCheckAll = false;
	private ShoppingCartListAdapter cartListAdapter;
    private String goods_id;
    private FrameLayout btnBack;
    private LinearLayout llBottom;
    

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		case R.id.btnSettlement:
			// The gate is on price, not on selection: if the checked goods sum to 0.00, the user
			// gets the "choose goods" toast instead of settling.
			if(totalPrice>0){
			   //结算页面
			    chooseGoodsList.clear();
			    // Selection here uses the cart-level isCheck flag, while the total uses the
			    // per-goods flags.
			    for (ShoppingCart shoppingCart : shopCartList) {
					if(shoppingCart.isCheck)
						chooseGoodsList.add(shoppingCart);
			    }
			    intent.setClass(this, SettlementCenterActivity.class);
		    	intent.putExtra("checkProductList",chooseGoodsList);
		    	intent.putExtra("totalPrice",totalPrice);
		    	startActivity(intent);
			}else{
				TXToastUtil.getInstatnce().showMessage("请选择商品结算");
			}
			break;
		case R.id.btnDelete:
			// The delete button carries its cart id as the view tag; the cast assumes that tag is
			// a String.
			final String cartid = (String)v.getTag();
			final AlertDialog deleteDialog = new AlertDialog(this, R.style.alert_dialog);
			deleteDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			deleteDialog.show();
			deleteDialog.setMessage("你确定要删除吗？");
			deleteDialog.setAlertDialogListener("取消","确定",new DialogInterface() {
				@Override
				public void OnOkClickListener() {
					deleteDialog.dismiss();
					// The loading view stays up until the delete reply reaches onResponseSuccess,
					// which hides it.
					showLoadingAndStay();
					delete(cartid);
				}
				
				@Override
				public void OnCancelClickListener() {
					deleteDialog.dismiss();
				}
			});
			
			break;
		case R.id.txtReload:
			showLoading();
			getCartList();
			break;
		case R.id.txtReloadData:
			//去选购,跳转到商品列表
			intent.setClass(this, GoodListActivity.class);
			startActivity(intent);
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
		// Every tagged reply first clears the error view, the loading view and the pull-refresh
		// spinner, whatever the outcome.
		noNetWorkView.setVisibility(View.GONE);
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		JSONObject jsonObject = (JSONObject)evt;
		// These tags match the strings passed to makeGetRequest and makePostRequest in
		// getCartList, delete and editGoodsNum.
		if(requestTag.equals("CART_LIST_activity")){
			ShoppingCartListBean shoppingCartListBean = new Gson().fromJson(jsonObject.toString(), ShoppingCartListBean.class);
			// Code 1 means success; any other code for the list is ignored with no message, unlike
			// the delete and edit replies, which toast msg.
			if(shoppingCartListBean.code==1){
				shopCartList.clear();
				shopCartList.addAll(shoppingCartListBean.data);
				cartListAdapter.setDataList(shopCartList);
				cartListAdapter.notifyDataSetChanged();
				// An empty cart shows the empty view and hides the bottom bar that holds the total
				// and settlement button.
				if(shopCartList.size()==0){
					noDataView.setVisibility(View.VISIBLE);
					llBottom.setVisibility(View.GONE);
					txtReloadData.setOnClickListener(this);
				}else{
					noDataView.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);					
				}
				noNetWorkView.setVisibility(View.GONE);
				// Each fresh load checks every cart entry and every goods item, so earlier
				// selections are not kept across reloads and the total covers the whole cart.
				for (ShoppingCart shoppingCart : shopCartList) {
					shoppingCart.isCheck = true;
					for (ShopCarGoods goods : shoppingCart.goods) {
						goods.isCheck = true;
					}
				}
				getTotalPrice();
				cboxSelectAll.setChecked(true);
				txtTotalPrice.setText("￥"+new DecimalFormat("0.00").format(totalPrice));
				
			}
			
		}else if(requestTag.equals("DELETE_CART_GOODS_activity")){
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if(baseBean.code==1){
				TXToastUtil.getInstatnce().showMessage("删除成功");
				// Reloads the list after a delete and posts refreshShopCartData; onEventMainThread
				// handles that same string by reloading the list.
				getCartList();
				EventBus.getDefault().post("refreshShopCartData");
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}else if(requestTag.equals("CART_EDIT_activity")){
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if(baseBean.code==1){
				// Recomputes the total from the locally held price and num values, then posts
				// refreshShopCartData so the list is fetched again.
				getTotalPrice();
				txtTotalPrice.setText("￥"+new DecimalFormat("0.00").format(totalPrice));
			    EventBus.getDefault().post("refreshShopCartData");
			    
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_shopping_car, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtNoData.setText("购物车空空如也，好东西，手慢无！");
		imgNoData.setImageResource(R.drawable.icon_shoppingblank);
		txtReloadData.setText("去选购");
		txtReloadData.setVisibility(View.VISIBLE);
		txtReloadData.setOnClickListener(this);
		txtReload.setOnClickListener(this);
	}
	
	private void getCartList() {
		GeneralRequestFactory factory = new GeneralRequestFactory();
		// Sends the image size as two dip2px results for 122dp joined by an underscore, e.g.
		// "244_244" if each converts to 244 pixels.
		factory.setProportion(AndroidUtil.dip2px(this, 122)+"_"+AndroidUtil.dip2px(this, 122)); 
		String url = factory.getUrlWithQueryString(Constants.URL_CART_LIST);
		PetClientManager.getInstance().makeGetRequest(url, factory.create(),
				"CART_LIST_activity");
	}
	
	/**
	 * type is "cut" or "plus", chosen in onEventMainThread from the event prefix.
	 */
	private void editGoodsNum(String type,String cart_id) {
		GoodsNumEditFactory factory = new GoodsNumEditFactory();
		factory.setCartid(cart_id);
		factory.setType(type);
		String url = factory.getUrlWithQueryString(Constants.URL_CART_EDIT);
		PetClientManager.getInstance().makePostRequest(url, factory.create(),
				"CART_EDIT_activity");
	}
	
	private void delete(String cartid) {
		DeleteCarGoodsFactory deleteCarGoodsFactory = new DeleteCarGoodsFactory();
		deleteCarGoodsFactory.setCartId(cartid);
		String url = deleteCarGoodsFactory.getUrlWithQueryString(Constants.URL_DELETE_CART_GOODS);
		PetClientManager.getInstance().makePostRequest(url,deleteCarGoodsFactory.create(),
				"DELETE_CART_GOODS_activity");
	}
	
	/**
	 * 计算选中商品总价，并更新全选状态
	 */
	private void getTotalPrice() {
		// Sums price times quantity over checked goods only. num is a string, so a non-numeric
		// value makes Integer.parseInt throw. Example: a checked item at 12.5 with num "2" plus an
		// unchecked item at 3 with num "1" gives 25.0.
		totalPrice = 0.00;
		for (ShoppingCart shoppingCart : shopCartList) {
			for (ShopCarGoods goods : shoppingCart.goods) {
				if(goods.isCheck){
				  totalPrice += goods.price*Integer.parseInt(goods.num);
				}
			}
		}
		// isCheckAll stays true only if every goods item is checked; the first unchecked one sets
		// it false and the labelled break leaves both loops. With no goods at all, the flag keeps
		// its previous value.
		checkLoop:
		for (ShoppingCart shoppingCart : shopCartList) {
			for (ShopCarGoods goods : shoppingCart.goods) {
				if(goods.isCheck){
				    isCheckAll = true;
				}else{
					isCheckAll = false;
					break checkLoop;
				}
			}
		}
		// Keeps the select-all box in step with the flags, whichever of the other call sites
		// changed them.
		if(isCheckAll){
			cboxSelectAll.setChecked(true);
		}else{
			cboxSelectAll.setChecked(false);
		}
			
	}

	@Override
	public void updateView() {

	}

	@Override
	public void initData() {
			goods_id = getIntent().getStringExtra("goods_id");
			getCartList();

	}

	@Override
	public void initView() {
		txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
		btnBack =(FrameLayout) findViewById(R.id.btnBack);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.icon_back);
		cboxSelectAll = (CheckBox) findViewById(R.id.cboxSelectAll);
		btnSettlement = (Button) findViewById(R.id.btnSettlement);
		llBottom =(LinearLayout) findViewById(R.id.llBottom);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh can stay empty.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.list_footer_pull_loading));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.list_footer_loading));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setLoadingDrawable(null);
		
	    ((TextView) (findViewById(R.id.txtTitle))).setText("购物车");
        
	    ((TextView) (findViewById(R.id.txtTitle))).setTextColor(getResources().getColor(R.color.white));
	 
	    findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
      
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		
	    findViewById(R.id.btnBack).setOnClickListener(this);
	    
		cartListAdapter = new ShoppingCartListAdapter(this);
		pullToRefreshListView.setAdapter(cartListAdapter);
		
		// Plain concatenation of the double shows "￥0.0" at first; later updates use the "0.00"
		// format and show "￥0.00".
		txtTotalPrice.setText("￥" + totalPrice);
		btnSettlement.setOnClickListener(this);
		cboxSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inverts the last computed isCheckAll: when every item was checked, a click
				// unchecks all carts and goods; otherwise it checks them all.
				if (!isCheckAll) {
					for (ShoppingCart shoppingCart : shopCartList) {
						shoppingCart.isCheck = true;
						for (ShopCarGoods goods : shoppingCart.goods) {
							goods.isCheck = true;
						}
					}
					cboxSelectAll.setChecked(true);
				} else {
					for (ShoppingCart shoppingCart : shopCartList) {
						shoppingCart.isCheck = false;
						for (ShopCarGoods goods : shoppingCart.goods) {
							goods.isCheck = false;
						}
					}
					cboxSelectAll.setChecked(false);
				}
				// Pushes the changed flags to the adapter so the row checkboxes redraw, then
				// recomputes the total and the select-all state.
				cartListAdapter.setDataList(shopCartList);
				cartListAdapter.notifyDataSetChanged();
				getTotalPrice();
				txtTotalPrice.setText("￥"+new DecimalFormat("0.00").format(totalPrice));
            	
			}

		});

	}





	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCartList();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	@Override
	public void onEventMainThread(Object evt) {
		 super.onEventMainThread(evt);
		 // Quantity events carry the cart id after the first underscore. "JIAN_12" is tested
		 // before "JIA_" and sends "cut" with id "12". An id containing its own underscore would
		 // be cut short by split("_")[1].
		 if (evt instanceof String) {
			 String stevt = (String) evt;
                if (stevt.equals("refreshShopCartData")) {
                	getCartList();
                }else if(stevt.contains("JIAN_")){
                	showLoadingAndStay();
                	editGoodsNum("cut",stevt.split("_")[1]);
                }else if(stevt.contains("JIA_")){
                	showLoadingAndStay();
                	editGoodsNum("plus",stevt.split("_")[1]);
                }else if(stevt.equals("SETTLE")){
                	getTotalPrice();
                	txtTotalPrice.setText("￥"+new DecimalFormat("0.00").format(totalPrice));
                }else if(stevt.equals("to_shop_cat")){
                    btnBack.setVisibility(android.view.View.VISIBLE);
                    btnBack.setOnClickListener(this);
                }
            }else if (evt instanceof GoodsDetailsBean) {
        		// Records the goods id carried by a goods-details event, replacing the one read
        		// from the intent in initData.
        		GoodsDetailsBean goodsDetailsBean = (GoodsDetailsBean) evt;
        		goods_id = goodsDetailsBean.data.goodsid;
        	}
	}
}
