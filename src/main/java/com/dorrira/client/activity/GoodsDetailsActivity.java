/*
 * Shows one product: initData, or onNewIntent when the screen is relaunched, sends a GET for the
 * goods id. onResponseSuccess parses the reply into goodsDetailsBean, which fills the banner,
 * prices, stock, HTML description and recommendation grid, and then upserts the seller into the
 * local Business table. The goods, share, chat and purchase handlers read goodsDetailsBean
 * afterwards. Cart, buy, chat, share and cart-icon actions need a stored user token and otherwise
 * open LoginActivity. Products with open_rule 1 go through AddToShoppingCarDialog, whose callback
 * either posts an add-to-cart request or builds a one-item order for SettlementCenterActivity. A
 * back_home EventBus string closes the screen.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXStringUtils;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;
import com.tincent.android.view.TXGridViewForScrollView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.GoodsBannerAdapter;
import com.dorrira.client.adapter.PrdListAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.bean.ShoppingCartListBean;
import com.dorrira.client.customer.AddToShoppingCarDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.easysdk.ChatActivity;
import com.dorrira.client.factory.AddShopCartFactory;
import com.dorrira.client.factory.GetGoodsDetailsFactory;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.ShareUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity implements AddToShoppingCarDialog.DialogInterface, AdapterView.OnItemClickListener {

    private FrameLayout btnBack;
    private TextView txtTitle, txtPrice, txtMarketPrice, txtDiffPrice, txtShare, txtStock, txtGoodsName;
    private ScrollView scrollView;
    private ViewPager bannerPager;
    private TXCirclePageIndicator indicator;
    private TXGridViewForScrollView gvPrds;
    private WebView webviewPrdDetails;
    private GoodsBannerAdapter goodsBannerAdapter;
    private PrdListAdapter recommendPrdListAdapter;
    /**
     * Last successful detail response. It is null until the first reply with code 1 arrives, which
     * is why most click handlers check it before use; a reply with another code keeps the previous
     * product in place.
     */
    private GoodsDetailsBean goodsDetailsBean;
    /**
     * Rebuilt on every add or buy click that needs a rule choice, replacing the instance made in
     * initView, always with this activity as its listener.
     */
    private AddToShoppingCarDialog addToShoppingCarDialog;
    private ShareDialog shareDialog;
    /**
     * Display width in pixels, read in initView; it makes the banner square and sizes the image
     * requests in getProductDetails.
     */
    private int screenWidth;
    /**
     * Current product id, plus the two rule values last reported by the dialog. The rules start
     * empty and are sent as they stand by the direct add and buy paths, which do not open the
     * dialog.
     */
    private String prdRule = "", good_id = "", prdRule1 = "";
    /**
     * Quantity for the next cart request or order; the paths that skip the dialog reset it to 1.
     */
    private int prdNumber = 1;
    private ShareUtil shareUtil;
    /**
     * Order handed to SettlementCenterActivity. Each buy-now path clears it first and then adds
     * one shop holding one item.
     */
    public ArrayList<ShoppingCartListBean.ShoppingCart> chooseGoodsList = new ArrayList<>();
    /**
     * Set before the dialog is shown so that its callback knows whether to buy at once (true) or
     * add to the cart (false).
     */
    private boolean isBuyNow = false;

    @Override
    public void onClick(View v) {
        // One listener serves every click target and dispatches by view id.
        switch (v.getId()) {
            case R.id.txtGoShop:
                // The seller id comes from the loaded product, so nothing happens before details
                // arrive.
                if (goodsDetailsBean != null) {
                    Intent businessintent = new Intent(GoodsDetailsActivity.this, BusinessDetailsActivity.class);
                    businessintent.putExtra("businessId", goodsDetailsBean.data.business.bid);
                    startActivity(businessintent);
                }
                break;
            case R.id.btnBack:
                // Only the presence of the shop_car extra matters, not its value. When it is set,
                // a back_home string is posted so that listeners such as onEventMainThread finish
                // their screens before this one goes back.
                if (getIntent().hasExtra("shop_car")) {
                    EventBus.getDefault().post("back_home");
                }
                backPage();
                break;
            case R.id.txtShare:
                // An empty stored token means no signed-in user, so LoginActivity opens instead.
                // The same gate guards chat, cart, buy and the cart icon.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    shareDialog.show();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.txtLinkService: //联系客服
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    // If a chat session already exists, the chat opens at once with the seller
                    // details and the whole product serialized to JSON. Otherwise the handler logs
                    // in first and loginEMChat opens the chat on success.
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        Intent intent = new Intent();
                        intent.setClass(this, ChatActivity.class);
                        intent.putExtra("phone", goodsDetailsBean.data.business.phone);
                        intent.putExtra("name", goodsDetailsBean.data.business.name);
                        intent.putExtra("bid", goodsDetailsBean.data.business.bid);
                        intent.putExtra("bussiness_head", goodsDetailsBean.data.business.logo);
                        intent.putExtra("productDetalis", new Gson().toJson(goodsDetailsBean));
                        intent.putExtra("chatType", 1);
                        startActivity(intent);
                    } else {
                        if (!EMClient.getInstance().isLoggedInBefore()) {//登录环信客服
                            loginEMChat(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""), TXShareFileUtil.getInstance().getString(Constants.EASE_PWD, ""));
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.txtAddShopCar: //加入购物车
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    if (goodsDetailsBean != null) {
                        // With open_rule 1, the rule and quantity are chosen in the dialog, which
                        // answers through OnAddShoppingCarClickListener; isBuyNow false routes
                        // that answer to the cart.
                        if (goodsDetailsBean.data.open_rule == 1) {
                            isBuyNow = false;
                            addToShoppingCarDialog = new AddToShoppingCarDialog(GoodsDetailsActivity.this, R.style.DialogTheme);
                            addToShoppingCarDialog.setAlertDialogListener(this);
                            addToShoppingCarDialog.show();
                            addToShoppingCarDialog.setPrdDetailData(goodsDetailsBean);
                        } else {
                            // Stock is a string compared with "0" by character order; for example,
                            // "5" passes and "0" fails. On success, a single unit is posted and
                            // the reply comes back tagged ADD_SHOPCAR.
                            if (goodsDetailsBean.data.stock.compareTo("0") > 0) {
                                prdNumber = 1;
                                showLoading();
                                addShopCart();
                            } else {
                                TXToastUtil.getInstatnce().showMessage("库存不足");
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.txtBuyNow: //立即购买
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    if (goodsDetailsBean != null) {
                        if (goodsDetailsBean.data.open_rule == 1) {
                            isBuyNow = true;
                            addToShoppingCarDialog = new AddToShoppingCarDialog(GoodsDetailsActivity.this, R.style.DialogTheme);
                            addToShoppingCarDialog.setAlertDialogListener(this);
                            addToShoppingCarDialog.show();
                            addToShoppingCarDialog.setPrdDetailData(goodsDetailsBean);
                        } else {
                            // Without the dialog, buy now builds the order directly. The seller
                            // fills the shop entry, the item uses min_price and quantity 1, and
                            // totalPrice is min_price times 1.
                            if (goodsDetailsBean.data.stock.compareTo("0") > 0) {
                                chooseGoodsList.clear();
                                ShoppingCartListBean.ShoppingCart shoppingCart = new ShoppingCartListBean.ShoppingCart();
                                shoppingCart.address = goodsDetailsBean.data.business.address;
                                shoppingCart.name = goodsDetailsBean.data.business.name;
                                shoppingCart.logo = goodsDetailsBean.data.business.logo;
                                shoppingCart.longitude = goodsDetailsBean.data.business.longitude;
                                shoppingCart.latitude = goodsDetailsBean.data.business.latitude;
                                prdNumber = 1;
                                ShoppingCartListBean.ShopCarGoods shopCarGoods = new ShoppingCartListBean.ShopCarGoods();
                                shopCarGoods.goodsid = goodsDetailsBean.data.goodsid;
                                shopCarGoods.rule = prdRule;
                                shopCarGoods.rule1 = prdRule1;
                                shopCarGoods.num = prdNumber + "";
                                shopCarGoods.name = goodsDetailsBean.data.name;
                                shopCarGoods.pic = goodsDetailsBean.data.pic;
                                shopCarGoods.isCheck = true;
                                shopCarGoods.price = goodsDetailsBean.data.min_price;
                                shoppingCart.goods.add(shopCarGoods);
                                chooseGoodsList.add(shoppingCart);
                                // The extras match those sent by OnAddShoppingCarClickListener, so
                                // the settlement screen gets the same shape from either path.
                                Intent intent = new Intent(this, SettlementCenterActivity.class);
                                intent.putExtra("checkProductList", chooseGoodsList);
                                intent.putExtra("totalPrice", goodsDetailsBean.data.min_price * prdNumber);
                                intent.putExtra("is_buy_now", true);
                                startActivity(intent);
                            } else {
                                TXToastUtil.getInstatnce().showMessage("库存不足");
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.txtShareWx:
                if (goodsDetailsBean != null) {
                    // Every share target receives the same four values: a fixed phrase around
                    // min_price formatted to two decimals (19.9 becomes 19.90), the product name,
                    // a share link ending in good_id, and the main picture. The share dialog
                    // closes afterwards.
                    shareUtil.shareWX("低于某宝价,仅售" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "元！", goodsDetailsBean.data.name,
                            "http://www.petmall.example/Share/Share/share?type=goods&id=" + good_id, goodsDetailsBean.data.pic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareQQ:
                if (goodsDetailsBean != null) {
                    shareUtil.shareQQ("低于某宝价,仅售" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "元！", goodsDetailsBean.data.name,
                            "http://www.petmall.example/Share/Share/share?type=goods&id=" + good_id, goodsDetailsBean.data.pic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareFirend:
                if (goodsDetailsBean != null) {
                    shareUtil.shareWXFriend("低于某宝价,仅售" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "元！", goodsDetailsBean.data.name,
                            "http://www.petmall.example/Share/Share/share?type=goods&id=" + good_id, goodsDetailsBean.data.pic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareSina:
                if (goodsDetailsBean != null) {
                    shareUtil.shareSina("低于某宝价,仅售" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "元！", goodsDetailsBean.data.name,
                            "http://www.petmall.example/Share/Share/share?type=goods&id=" + good_id, goodsDetailsBean.data.pic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareZone:
                if (goodsDetailsBean != null) {
                    shareUtil.shareQQZone("低于某宝价,仅售" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "元！", goodsDetailsBean.data.name,
                            "http://www.petmall.example/Share/Share/share?type=goods&id=" + good_id, goodsDetailsBean.data.pic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.btnSearch:
                // This title button shows a cart icon, set in initView, and opens the cart with
                // the current goods id.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    Intent intentShopCat = new Intent(GoodsDetailsActivity.this, ShopCarActivity.class);
                    intentShopCat.putExtra("goods_id", good_id);
                    startActivity(intentShopCat);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the on-screen back button: a launch carrying shop_car posts back_home
        // before the normal back handling.
        if (getIntent().hasExtra("shop_car")) {
            EventBus.getDefault().post("back_home");
        }
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here; returning false marks them as unhandled.
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // Loading is hidden for every reply, before the tag is checked.
        hideLoading();
        // The reply body arrives as a JSONObject and is turned back into text so that Gson can map
        // it onto a bean.
        JSONObject jsonObject = (JSONObject) evt;
        // The tag carries the id, so id 42 gives GOODS_DETAIL42. A late reply for a product the
        // screen has moved away from through onNewIntent no longer matches and is ignored.
        if (requestTag.equals("GOODS_DETAIL" + good_id)) {
            GoodsDetailsBean detailsBean = new Gson().fromJson(jsonObject.toString(), GoodsDetailsBean.class);
            // Only code 1 replaces the shown product; any other code changes nothing on screen and
            // shows no message.
            if (detailsBean.code == 1) {
                goodsDetailsBean = detailsBean;
                // The scroll is posted so that it runs after the new content is laid out, taking a
                // reused screen back to the top.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        //滚动到顶部
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                if (goodsDetailsBean.data.pics.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    // The width fits n dots of 10dp with 5dp gaps; for example, 3 pictures give 30
                    // + 10 = 40dp. A top margin of screen width minus 20dp places the dots near
                    // the bottom of the square banner.
                    RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(goodsDetailsBean.data.pics.size() * AndroidUtil.dip2px(this, 10) + ((goodsDetailsBean.data.pics.size() - 1) * AndroidUtil.dip2px(this, 5)), AndroidUtil.dip2px(this, 50));
                    indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    indicatorParams.setMargins(0, TXSysInfoUtils.getDisplayMetrics(this).widthPixels - AndroidUtil.dip2px(this, 20), 0, 0);
                    indicator.setLayoutParams(indicatorParams);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                // This second check sets the final visibility: the indicator is hidden only when
                // there is exactly one picture.
                if (goodsDetailsBean.data.pics.size() == 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
                // A new adapter is set for each product, which puts the pager back on its first
                // page for the new picture list.
                goodsBannerAdapter = new GoodsBannerAdapter(this);
                bannerPager.setAdapter(goodsBannerAdapter);
                goodsBannerAdapter.setBannerList(goodsDetailsBean.data.pics);
                goodsBannerAdapter.notifyDataSetChanged();
                // The recommendations fill the grid that the second tab shows.
                recommendPrdListAdapter.setDataList(goodsDetailsBean.data.goods_list);
                recommendPrdListAdapter.notifyDataSetChanged();
                txtGoodsName.setText(goodsDetailsBean.data.name);
                //设置商品价格
                txtPrice.setText("￥" + new DecimalFormat("0.00").format(TXStringUtils.numberFormat(goodsDetailsBean.data.min_price, 2)));
                // The type picks the price layout. Types 1 and 2 show min_price and, when
                // max_price differs, also show the struck-through max_price and save_money. Type 3
                // hides both and may show a range; for example, 10 and 25 give 10.00~25.00. Any
                // other type keeps the two-decimal value set just above.
                switch (goodsDetailsBean.data.type) {
                    case 1:
                        txtPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price));
                        if (goodsDetailsBean.data.max_price == goodsDetailsBean.data.min_price) {
                            txtMarketPrice.setVisibility(View.GONE);
                            txtDiffPrice.setVisibility(View.GONE);
                        } else {
                            txtMarketPrice.setText("某宝价：￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.max_price));
                            txtDiffPrice.setText("劲省" + goodsDetailsBean.data.save_money);
                            txtMarketPrice.setVisibility(View.VISIBLE);
                            txtDiffPrice.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        txtPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price));
                        if (goodsDetailsBean.data.max_price == goodsDetailsBean.data.min_price) {
                            txtMarketPrice.setVisibility(View.GONE);
                            txtDiffPrice.setVisibility(View.GONE);
                        } else {
                            txtMarketPrice.setText("某宝价：￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.max_price));
                            txtDiffPrice.setText("劲省" + goodsDetailsBean.data.save_money);
                            txtMarketPrice.setVisibility(View.VISIBLE);
                            txtDiffPrice.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        txtMarketPrice.setVisibility(View.GONE);
                        txtDiffPrice.setVisibility(View.GONE);
                        if (goodsDetailsBean.data.max_price == goodsDetailsBean.data.min_price) {
                            txtPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price));
                        } else {
                            txtPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price) + "~" + new DecimalFormat("0.00").format(goodsDetailsBean.data.max_price));
                        }
                        break;
                    default:
                        break;
                }
                txtStock.setText("库存：" + goodsDetailsBean.data.stock);
                //HTML标签
                String htmlCodeFront = "<html> \n" +
                        "<head> \n" +
                        "<style type=\"text/css\"> \n" +
                        "body {}\n" +
                        "</style> \n" +
                        "</head> \n" +
                        "<body>" +
                        "<script type='text/javascript'>" +
                        "window.onload = function(){\n" +
                        "var $img = document.getElementsByTagName('img');\n" +
                        "for(var p in  $img){\n" +
                        " $img[p].style.width = '100%';\n" +
                        "$img[p].style.height = 'auto'\n" +
                        "}\n" +
                        "}" +
                        "</script>";
                // The server's description HTML goes between the front and back parts. The script
                // in the front part sets every img to full width with automatic height once the
                // page loads.
                String htmlCodeBehind = "</body></html>";
                // JavaScript has to stay enabled or the image-sizing script would not run; this
                // repeats the setting made in initView.
                webviewPrdDetails.getSettings().setJavaScriptEnabled(true);
                webviewPrdDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The page is loaded as data with no base URL, in UTF-8.
                webviewPrdDetails.loadDataWithBaseURL(null, htmlCodeFront + goodsDetailsBean.data.content + htmlCodeBehind, "text/html", "UTF-8", null);

                // Caches the seller locally, keyed by phone: the phone goes into the name field,
                // and the display name goes into nick_name.
                Business business_new = new Business();
                business_new.setHead(goodsDetailsBean.data.business.logo);
                business_new.setName(goodsDetailsBean.data.business.phone);
                business_new.setNick_name(goodsDetailsBean.data.business.name);
                business_new.setBid(goodsDetailsBean.data.business.bid);
                // Upsert: a new row is inserted when no row has this phone in NAME; otherwise the
                // first match is overwritten with the current logo, phone, name and bid.
                List<Business> businesseList = DaoManager.getInstance().getDaoSession().getBusinessDao()
                        .queryRaw("WHERE NAME =?", goodsDetailsBean.data.business.phone);
                if (businesseList == null || businesseList.size() == 0) {
                    DaoManager.getInstance().getDaoSession().getBusinessDao().insert(business_new);
                } else {
                    Business business_new_ = businesseList.get(0);
                    business_new_.setHead(goodsDetailsBean.data.business.logo);
                    business_new_.setName(goodsDetailsBean.data.business.phone);
                    business_new_.setNick_name(goodsDetailsBean.data.business.name);
                    business_new_.setBid(goodsDetailsBean.data.business.bid);
                    DaoManager.getInstance().getDaoSession().getBusinessDao().update(business_new_);
                }
            }
        } else if (requestTag.equals("ADD_SHOPCAR")) {
            // Add-to-cart replies are read only for code and msg. Success shows a toast and posts
            // refreshShopCartData for listeners; failure shows the server's msg.
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("添加成功");
                EventBus.getDefault().post("refreshShopCartData");
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    /**
     * 获取产品详情
     */
    private void getProductDetails(String goods_id, String goods_id_tag) {
        // Builds the detail request from the id plus two pixel-size strings: screen width by
        // screen width for the banner, and half of the width less 55dp for the grid pictures.
        GetGoodsDetailsFactory getPrdDetailsFactory = new GetGoodsDetailsFactory();
        getPrdDetailsFactory.setId(goods_id);
        getPrdDetailsFactory.setProportion(screenWidth + "_" + screenWidth);
        // This is integer division. For example, on a 1080px screen where dip2px gives 165 for
        // 55dp, the value is (1080 - 165) / 2 = 457, sent as 457_457.
        getPrdDetailsFactory.setProportion_pic((screenWidth - AndroidUtil.dip2px(this, 55)) / 2 + "_" + (screenWidth - AndroidUtil.dip2px(this, 55)) / 2);
        String address = getPrdDetailsFactory.getUrlWithQueryString(Constants.URL_GOODS_DETAIL);
        // The tag must match the one onResponseSuccess tests, so both callers pass good_id as the
        // tag id after assigning it.
        PetClientManager.getInstance().makeGetRequest(address, getPrdDetailsFactory.create(), "GOODS_DETAIL" + goods_id_tag);
    }

    /**
     * 添加到购物车
     */
    private void addShopCart() {
        // Sends good_id, prdNumber and both rule strings as they stand at call time, tagged
        // ADD_SHOPCAR. Both callers show loading first, and onResponseSuccess hides it.
        AddShopCartFactory addShopCartFactory = new AddShopCartFactory();
        addShopCartFactory.setGoodsId(good_id);
        addShopCartFactory.setGoodsNum(prdNumber);
        addShopCartFactory.setRule(prdRule);
        addShopCartFactory.setRule1(prdRule1);
        String address = addShopCartFactory.getUrlWithQueryString(Constants.URL_ADD_SHOPCAR);
        PetClientManager.getInstance().makePostRequest(address, addShopCartFactory.create(), "ADD_SHOPCAR");
    }

    private void loginEMChat(String account, String pwd) {
        // Does nothing when the stored phone or chat password is empty.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            EMClient.getInstance().login(account, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // On success, it announces the login over EventBus and opens the chat with
                    // phone, name and chatType only; the seller id, logo and product JSON sent by
                    // the direct path are not passed here.
                    EventBus.getDefault().post("login_emchat_success");
                    Intent intent = new Intent();
                    intent.putExtra("phone", goodsDetailsBean.data.business.phone);
                    intent.putExtra("name", goodsDetailsBean.data.business.name);
                    intent.setClass(GoodsDetailsActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String error) {
                    // The toast is routed through runOnUiThread because it touches views.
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
    public View inflateContentView() {
        // Supplies the screen layout, inflated with no parent.
        return getLayoutInflater().inflate(R.layout.activity_prd_details, null);
    }

    @Override
    public void initData() {
        // good_id is set before the request so that the tag check in onResponseSuccess matches
        // this reply.
        showLoading();
        good_id = getIntent().getStringExtra("goods_id");
        getProductDetails(getIntent().getStringExtra("goods_id"), good_id);

    }

    @Override
    public void initView() {
        // The width is read first because the banner size and the image-size request strings
        // depend on it.
        screenWidth = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        txtGoodsName = (TextView) findViewById(R.id.txtGoodsName);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtMarketPrice = (TextView) findViewById(R.id.txtMarketPrice);
        txtDiffPrice = (TextView) findViewById(R.id.txtDiffPrice);
        txtStock = (TextView) findViewById(R.id.txtStock);
        txtShare = (TextView) findViewById(R.id.txtShare);
        bannerPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TXCirclePageIndicator) findViewById(R.id.indicator);
        gvPrds = (TXGridViewForScrollView) findViewById(R.id.gvPrds);
        webviewPrdDetails = (WebView) findViewById(R.id.webviewPrdDetails);
        txtTitle.setText("详情");
        txtTitle.setTextColor(getResources().getColor(R.color.color_666666));
        //用于在文字中间加一条删除线
        txtMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        findViewById(R.id.viewTopBg).setBackgroundResource(R.drawable.bg_top_gradiend);
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back_a);
        findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iconSearch)).setImageResource(R.drawable.icon_cart);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        findViewById(R.id.txtGoShop).setOnClickListener(this);
        findViewById(R.id.txtLinkService).setOnClickListener(this);
        findViewById(R.id.txtAddShopCar).setOnClickListener(this);
        findViewById(R.id.txtBuyNow).setOnClickListener(this);
        //webview详情
        webviewPrdDetails.getSettings().setJavaScriptEnabled(true);
        webviewPrdDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置banner高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        ((RelativeLayout) findViewById(R.id.lyBanner)).setLayoutParams(layoutParams);
        // The adapter stays empty until details arrive, when onResponseSuccess swaps in a new one.
        // The indicator is bound to the pager only here.
        goodsBannerAdapter = new GoodsBannerAdapter(this);
        bannerPager.setAdapter(goodsBannerAdapter);
        indicator.setViewPager(bannerPager);
        indicator.setCentered(false);
        recommendPrdListAdapter = new PrdListAdapter(this);
        gvPrds.setAdapter(recommendPrdListAdapter);
        ((RadioGroup) findViewById(R.id.rgInfo)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two tabs switch between the HTML description and the recommendation grid,
                // leaving only one of them visible.
                switch (checkedId) {
                    case R.id.rbtnDetails:
                        webviewPrdDetails.setVisibility(View.VISIBLE);
                        gvPrds.setVisibility(View.GONE);
                        break;
                    case R.id.rbtnRecommend:
                        gvPrds.setVisibility(View.VISIBLE);
                        webviewPrdDetails.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Tapping a recommendation opens that product in this same activity class.
        gvPrds.setOnItemClickListener(this);

        // Placeholder dialog; the add and buy handlers build a new one before showing it.
        addToShoppingCarDialog = new AddToShoppingCarDialog(GoodsDetailsActivity.this, R.style.DialogTheme);
        addToShoppingCarDialog.setAlertDialogListener(this);

        // The share helper and share dialog are created once and reused for every share.
        shareUtil = new ShareUtil(this, this);
        shareDialog = new ShareDialog(this, R.style.DialogTheme);
    }

    @Override
    public void updateView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the top background again after base creation, the same call that initView makes.
        findViewById(R.id.viewTopBg).setBackgroundResource(R.drawable.bg_top_gradiend);
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void OnAddShoppingCarClickListener(String rule, String rule1, int num, double price, String imgUrl) {
        // The chosen rules and quantity are stored first, so that addShopCart sends them on the
        // cart path.
        prdRule = rule;
        prdRule1 = rule1;
        prdNumber = num;
        // Buy path: a one-item order is built using the dialog's unit price and image, with
        // totalPrice equal to num times price; for example, 2 at 19.9 gives 39.8.
        if (isBuyNow) {
            chooseGoodsList.clear();
            ShoppingCartListBean.ShoppingCart shopCart = new ShoppingCartListBean.ShoppingCart();
            shopCart.address = goodsDetailsBean.data.business.address;
            shopCart.name = goodsDetailsBean.data.business.name;
            shopCart.longitude = goodsDetailsBean.data.business.longitude;
            shopCart.latitude = goodsDetailsBean.data.business.latitude;
            shopCart.latitude = goodsDetailsBean.data.business.latitude;
            shopCart.logo = goodsDetailsBean.data.business.logo;
            ShoppingCartListBean.ShopCarGoods shopCarGoods = new ShoppingCartListBean.ShopCarGoods();
            shopCarGoods.goodsid = goodsDetailsBean.data.goodsid;
            shopCarGoods.rule = prdRule;
            shopCarGoods.rule1 = prdRule1;
            shopCarGoods.num = prdNumber + "";
            shopCarGoods.name = goodsDetailsBean.data.name;
            shopCarGoods.pic = imgUrl;
            shopCarGoods.isCheck = true;
            shopCarGoods.price = price;
            shopCart.goods.add(shopCarGoods);
            chooseGoodsList.add(shopCart);
            Intent intent = new Intent(this, SettlementCenterActivity.class);
            intent.putExtra("checkProductList", chooseGoodsList);
            intent.putExtra("totalPrice", num * price);
            intent.putExtra("is_buy_now", true);
            startActivity(intent);
        } else {
            // Loading stays visible until the ADD_SHOPCAR reply reaches onResponseSuccess.
            showLoading();
            addShopCart();//添加购物车
        }
    }

    @Override
    public void onEventMainThread(Object param) {
        super.onEventMainThread(param);
        // Events go to the base handler first. A back_home string closes this screen, so every
        // detail page that receives it closes, including pages stacked from recommendations.
        if (param instanceof String) {
            if (param.equals("back_home")) {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Grid items are read as the business-detail Good type, and only goodsid is passed on.
        BusinessDetailBean.Good product = (BusinessDetailBean.Good) recommendPrdListAdapter.getItem(position);
        Intent intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", product.goodsid);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the shop_car checks, see the new extras.
        setIntent(intent);
        // A missing or empty id keeps the current product. Otherwise, good_id is updated before
        // the request, so the new reply's tag matches and replies for the old id are ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra("goods_id"))) {
            showLoading();
            good_id = intent.getStringExtra("goods_id");
            getProductDetails(intent.getStringExtra("goods_id"), good_id);
        }
    }
}
