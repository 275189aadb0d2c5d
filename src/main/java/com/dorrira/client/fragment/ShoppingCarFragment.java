/*
 * Shows the user's shopping cart as a pull-to-refresh list with a select-all box, a running total
 * and a settlement button. Cart loads, deletes and quantity edits go out through PetClientManager
 * with a request tag, and onResponseSuccess branches on that tag. A load replaces shopCartList and
 * marks every cart and item checked. A delete reloads the list, and an edit recomputes the total
 * locally. shopCartList is handed to the adapter and read by the select-all handler and by
 * getTotalPrice, which must run after any change to check flags so that totalPrice, isCheckAll and
 * the checkbox stay in step. Quantity changes and total refreshes arrive as string events in
 * onEventMainThread.
 */
package com.dorrira.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.GoodListActivity;
import com.dorrira.client.activity.SettlementCenterActivity;
import com.dorrira.client.adapter.ShoppingCartListAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.ShoppingCartListBean;
import com.dorrira.client.bean.ShoppingCartListBean.ShopCarGoods;
import com.dorrira.client.bean.ShoppingCartListBean.ShoppingCart;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.factory.DeleteCarGoodsFactory;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.GoodsNumEditFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShoppingCarFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private TextView txtTotalPrice;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout llBottom;
    private ShoppingCartListAdapter cartListAdapter;
    private CheckBox cboxSelectAll;
    private Button btnSettlement;
    /**
     * Handed to ShoppingCartListAdapter through setDataList; the same ShoppingCart objects carry
     * the isCheck flags read by getTotalPrice and by settlement.
     */
    public ArrayList<ShoppingCart> shopCartList = new ArrayList<ShoppingCart>();
    /**
     * Rebuilt on each settlement click from the carts whose own isCheck flag is set, then sent to
     * SettlementCenterActivity.
     */
    public ArrayList<ShoppingCart> chooseGoodsList = new ArrayList<ShoppingCart>();

    /**
     * Sum of price times num over checked goods, recomputed only by getTotalPrice; settlement is
     * refused while it is not above zero.
     */
    private double totalPrice = 0;
    /**
     * Also read by the select-all click handler as the state before that click.
     */
    private boolean isCheckAll = false;// 全选按钮是否选择

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnSettlement:
                // The guard uses the last computed total, so a selection of only zero-priced
                // items, or no selection at all, shows the toast instead of opening settlement.
                if (totalPrice > 0) {
                    // Cleared first because the list is a field reused across clicks; without this
                    // a second settlement would carry duplicate carts.
                    chooseGoodsList.clear();
                    for (ShoppingCart shoppingCart : shopCartList) {
                        // Filters on the cart-level flag, not on individual goods, so a cart is
                        // sent whole whenever its own isCheck is true.
                        if (shoppingCart.isCheck) {
                            chooseGoodsList.add(shoppingCart);
                        }
                    }
                    intent.setClass(mCurrentActivity,
                            SettlementCenterActivity.class);
                    // The ArrayList goes through the Serializable putExtra overload, so the
                    // ShoppingCart elements must be serializable for the Intent to be delivered.
                    intent.putExtra("checkProductList", chooseGoodsList);
                    intent.putExtra("totalPrice", totalPrice);
                    startActivity(intent);
                } else {
                    TXToastUtil.getInstatnce().showMessage("请选择商品结算");

                }

                break;
            case R.id.btnDelete:
                // The clicked button's tag must hold the cart id as a String; any other tag type
                // fails this cast with ClassCastException.
                final String cartid = (String) v.getTag();
                final AlertDialog deleteDialog = new AlertDialog(mCurrentActivity,R.style.alert_dialog);
                deleteDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                deleteDialog.show();
                deleteDialog.setMessage("你确定要删除吗？");
                deleteDialog.setAlertDialogListener("取消", "确定",
                        new AlertDialog.DialogInterface() {

                            @Override
                            public void OnOkClickListener() {
                                deleteDialog.dismiss();
                                // The overlay stays up until onResponseSuccess hides it when the
                                // delete reply arrives.
                                showLoadingAndStay();
                                delete(cartid);

                            }

                            @Override
                            public void OnCancelClickListener() {
                                deleteDialog.dismiss();
                            }
                        });
                break;
            // Retry from the no-network view: reloads the cart with the loading overlay shown.
            case R.id.txtReload:
                showLoadingAndStay();
                getCartList();
                break;
            // Empty-cart button, which opens the goods list.
            case R.id.txtReloadData:
                intent.setClass(mCurrentActivity, GoodListActivity.class);
                startActivity(intent);
            break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves any Handler message unconsumed here.
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object obj) {
        // These steps run for every tag before branching, so any successful reply clears the
        // no-network view, the loading overlay and the pull-to-refresh spinner.
        noNetWorkView.setVisibility(View.GONE);
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        // The reply is cast to JSONObject and turned back into a string so that Gson can map it
        // onto the bean for this tag.
        JSONObject jsonObject = (JSONObject) obj;
        if (requestTag.equals("CART_LIST")) {// 购物车列表
            ShoppingCartListBean shoppingCartListBean = new Gson().fromJson(
                    jsonObject.toString(), ShoppingCartListBean.class);
            // Any code other than 1 leaves the previous list, total and views unchanged.
            if (shoppingCartListBean.code == 1) {
                shopCartList.clear();
                shopCartList.addAll(shoppingCartListBean.data);
                cartListAdapter.setDataList(shopCartList);
                cartListAdapter.notifyDataSetChanged();
                if (shopCartList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.GONE);
                    // The empty state hides the bottom bar, so there is nothing to select or
                    // settle.
                    txtReloadData.setOnClickListener(this);
                } else {
                    noDataView.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                }
                noNetWorkView.setVisibility(View.GONE);
                // A freshly loaded cart starts fully selected. Flags are set on both the carts and
                // their goods because settlement reads the cart flag and the total reads the goods
                // flags.
                for (ShoppingCart shoppingCart : shopCartList) {
                    shoppingCart.isCheck = true;
                    for (ShopCarGoods goods : shoppingCart.goods) {
                        goods.isCheck = true;
                    }
                }
                getTotalPrice();
                cboxSelectAll.setChecked(true);
                txtTotalPrice.setText("￥"
                        + new DecimalFormat("0.00").format(totalPrice));
            }
        } else if (requestTag
                .equals("DELETE_CART_GOODS")) {// 删除购物车商品
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
                    BaseBean.class);
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("删除成功");
                // Reloading after a delete also resets every selection to checked, since the
                // CART_LIST branch marks all items again.
                getCartList();
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        } else if (requestTag.equals("CART_EDIT")) {// 编辑购物车商品数据
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
                    BaseBean.class);
            if (baseBean.code == 1) {
                // Only the server's acknowledgement is read; the total is recomputed from the
                // goods already in memory and the list is not reloaded.
                getTotalPrice();
                txtTotalPrice.setText("￥"
                        + new DecimalFormat("0.00").format(totalPrice));
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }

        }

    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_shopping_car, null);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView to fill in the empty-cart text, image and shop button
        // exposed by BaseFragment, and returns its containerRoot rather than the layout from
        // createView.
        txtNoData.setText("购物车空空如也，好东西，手慢无！");
        imgNoData.setImageResource(R.drawable.icon_shoppingblank);
        txtReloadData.setText("去选购");
        txtReloadData.setVisibility(View.VISIBLE);
        txtReloadData.setOnClickListener(this);
        txtReload.setOnClickListener(this);
        return containerRoot;
    }

    /**
     * Shows no loading overlay itself; callers that want one call showLoadingAndStay first. The
     * proportion parameter joins two dip2px results for 122 dp with an underscore, for example
     * "244_244" when dip2px returns 244.
     */
    private void getCartList() {
        GeneralRequestFactory generalRequestFactory = new GeneralRequestFactory();
        generalRequestFactory.setProportion(AndroidUtil.dip2px(getActivity(),
                122)
                + "_" + AndroidUtil.dip2px(getContext(), 122));
        String url = generalRequestFactory
                .getUrlWithQueryString(Constants.URL_CART_LIST);
        PetClientManager.getInstance().makeGetRequest(url,
                generalRequestFactory.create(),
                "CART_LIST");
    }

    /**
     * type is "cut" or "plus", as passed from onEventMainThread; the reply is handled by the
     * CART_EDIT branch of onResponseSuccess.
     */
    private void editGoodsNum(String type, String cart_id) {
        GoodsNumEditFactory generalRequestFactory = new GoodsNumEditFactory();
        generalRequestFactory.setCartid(cart_id);
        generalRequestFactory.setType(type);
        String url = generalRequestFactory
                .getUrlWithQueryString(Constants.URL_CART_EDIT);
        PetClientManager.getInstance().makePostRequest(url,
                generalRequestFactory.create(),
                "CART_EDIT");
    }

    /**
     * Called only from the confirm dialog's OK button; the reply is handled by the
     * DELETE_CART_GOODS branch.
     */
    private void delete(String cartid) {
        DeleteCarGoodsFactory deleteCarGoodsFactory = new DeleteCarGoodsFactory();
        deleteCarGoodsFactory.setCartId(cartid);
        String url = deleteCarGoodsFactory
                .getUrlWithQueryString(Constants.URL_DELETE_CART_GOODS);
        PetClientManager.getInstance().makePostRequest(url,
                deleteCarGoodsFactory.create(),
                "DELETE_CART_GOODS");
    }

    private void getTotalPrice() {
        // Reset before summing so that repeated calls do not accumulate.
        totalPrice = 0;
        for (ShoppingCart shoppingCart : shopCartList) {
            for (ShopCarGoods goods : shoppingCart.goods) {
                if (goods.isCheck) {
                    // num is a string: for price 12.5 and num "2" this adds 25.0. A num that is
                    // not an integer makes Integer.parseInt throw NumberFormatException.
                    totalPrice += goods.price * Integer.parseInt(goods.num);
                }
            }
        }
        // isCheckAll ends true only if every item of every cart is checked. The first unchecked
        // item sets it false, and the labeled break leaves both loops. With no goods at all
        // neither branch runs, so isCheckAll keeps its previous value.
        checkLoop:
        for (ShoppingCart shoppingCart : shopCartList) {
            for (ShopCarGoods goods : shoppingCart.goods) {
                if (goods.isCheck) {
                    isCheckAll = true;
                } else {
                    isCheckAll = false;
                    break checkLoop;
                }
            }
        }
        // Syncs the select-all box with the derived flag, so every caller of getTotalPrice also
        // refreshes the box.
        if (isCheckAll) {
            cboxSelectAll.setChecked(true);
        } else {
            cboxSelectAll.setChecked(false);
        }

    }

    @Override
    public void initView(View rootView) {
        txtTotalPrice = (TextView) rootView.findViewById(R.id.txtTotalPrice);
        ((ImageView) rootView.findViewById(R.id.imgBack))
                .setImageResource(R.drawable.icon_back);
        cboxSelectAll = (CheckBox) rootView.findViewById(R.id.cboxSelectAll);
        btnSettlement = (Button) rootView.findViewById(R.id.btnSettlement);
        llBottom = (LinearLayout) rootView.findViewById(R.id.llBottom);

        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pullToRefreshListView);
        // Only pull-down is enabled, and it reloads the whole cart through onPullDownToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setLoadingDrawable(null);
        // 改变title背景
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText("购物车");
        ((TextView) rootView.findViewById(R.id.txtTitle)).setTextColor(mCurrentActivity
                .getResources().getColor(R.color.white));

        rootView.findViewById(R.id.viewTopBg).setBackgroundColor(
                mCurrentActivity.getResources().getColor(R.color.color_main));
        rootView.findViewById(R.id.rlTitleBg).setBackgroundColor(
                mCurrentActivity.getResources().getColor(R.color.color_main));

        // The adapter receives the fragment itself; its data list is supplied later by setDataList
        // once the cart loads.
        cartListAdapter = new ShoppingCartListAdapter(this);
        pullToRefreshListView.setAdapter(cartListAdapter);
        // Before any load this shows ￥0.0, because the double is concatenated directly without the
        // 0.00 format used elsewhere.
        txtTotalPrice.setText("￥" + totalPrice);
        btnSettlement.setOnClickListener(this);
        cboxSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice comes from isCheckAll, the state derived before this click, not from
                // the checkbox's new state. If not everything was selected, everything is checked;
                // otherwise everything is cleared.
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
                // Redraws the rows so their checkboxes follow the new flags, then recomputes the
                // total and the select-all state.
                cartListAdapter.setDataList(shopCartList);
                cartListAdapter.notifyDataSetChanged();
                getTotalPrice();
                txtTotalPrice.setText("￥"
                        + new DecimalFormat("0.00").format(totalPrice));

            }
        });
    }

    @Override
    public void initData() {
        // First load of the cart; no loading overlay is shown here.
        getCartList();

    }

    @Override
    public void updateView() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the full cart, which also resets every item to checked.
        getCartList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        // Only string events are handled. "MINUS_" is tested before "PLUS_". split("_")[1] takes
        // the text between the first and second underscore, so "PLUS_42" edits cart id 42, and an
        // id that contains an underscore is cut at it.
        if (evt instanceof String) {
            String action = (String) evt;
            if (action.equals("refreshShopCartData")) {
                getCartList();
            } else if (action.contains("MINUS_")) {
                showLoadingAndStay();
                editGoodsNum("cut", action.split("_")[1]);
            } else if (action.contains("PLUS_")) {
                showLoadingAndStay();
                editGoodsNum("plus", action.split("_")[1]);
            } else if (action.equals("SETTLE")) {
                getTotalPrice();
                txtTotalPrice.setText("￥"
                        + new DecimalFormat("0.00").format(totalPrice));

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }
}
