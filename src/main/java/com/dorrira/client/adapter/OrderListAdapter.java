/*
 * Shows a list of orders; each row has the shop name, the item count, the total price, an action
 * area that depends on status, and a nested list of goods. getView reuses the row shell through a
 * ViewHolder but rebuilds the goods list on every bind, inflating one small view per product into
 * llGoods. Prices are formatted with two decimals, and product pictures load through the shared
 * ImageLoader. setDataList only swaps the list reference, so rows change on screen only after
 * notifyDataSetChanged is called.
 */
package com.dorrira.client.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.OrderListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderListAdapter extends TXAbsAdapter {
    private BaseActivity context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ArrayList<OrderListBean.Order> orderList = new ArrayList<>();
    private LayoutInflater inflater;

    public OrderListAdapter(BaseActivity ctx) {
        super(ctx);
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // One default business picture covers loading, an empty URI and a failed load, and images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_picture_default)
                .showImageForEmptyUri(R.drawable.business_picture_default).showImageOnFail(R.drawable.business_picture_default)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the given reference; a null list makes getCount return 0.
     */
    public void setDataList(ArrayList<OrderListBean.Order> list) {
        this.orderList = list;
    }

    @Override
    public int getCount() {
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderList != null ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListBean.Order order = orderList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            holder.txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
            holder.txtTotalNum = (TextView) convertView.findViewById(R.id.txtTotalNum);
            holder.txtTotalPrice = (TextView) convertView.findViewById(R.id.txtTotalPrice);
            holder.txtOver = (TextView) convertView.findViewById(R.id.txtOver);
            holder.btnPay = (TextView) convertView.findViewById(R.id.btnPay);
            holder.btnTakeCode = (TextView) convertView.findViewById(R.id.btnTakeCode);
            holder.llGoods = (LinearLayout) convertView.findViewById(R.id.llGoods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtShopName.setText(order.busname);
        holder.txtTotalNum.setText("共有" + order.num + "个商品       合计：");
        // The pattern "0.00" always prints two decimals, so 12.5 becomes ￥12.50 and 3 becomes
        // ￥3.00.
        holder.txtTotalPrice.setText("￥" + new DecimalFormat("0.00").format(order.money));
        // 订单状态：-1 已关闭，1 待付款，2 待取货，3 已完成
        switch (order.status) {
            case -1:
                holder.btnPay.setVisibility(View.GONE);
                holder.btnTakeCode.setVisibility(View.GONE);
                holder.txtOver.setVisibility(View.VISIBLE);
                holder.txtOver.setText("已关闭");
                break;
            case 1:
                holder.btnPay.setVisibility(View.VISIBLE);
                holder.btnTakeCode.setVisibility(View.GONE);
                holder.txtOver.setVisibility(View.GONE);
                break;
            case 2:
                holder.btnPay.setVisibility(View.GONE);
                holder.btnTakeCode.setVisibility(View.VISIBLE);
                holder.txtOver.setVisibility(View.GONE);
                break;
            case 3:
                holder.btnPay.setVisibility(View.GONE);
                holder.btnTakeCode.setVisibility(View.GONE);
                holder.txtOver.setVisibility(View.VISIBLE);
                holder.txtOver.setText("已完成");
                break;
            default:
                break;
        }

        // Clears the goods added when this row showed an earlier order; without this, products
        // would pile up on each bind.
        holder.llGoods.removeAllViews();
        for (BusinessDetailBean.Good product : order.goods) {
            // Each product gets a freshly inflated view, so hiding txtRule for one product never
            // carries over to another.
            View view = inflater.inflate(R.layout.item_settlement_goods, null);
            ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
            TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
            TextView txtRule = (TextView) view.findViewById(R.id.txtRule);
            TextView txtNub = (TextView) view.findViewById(R.id.txtNub);
            TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            imageLoader.displayImage(product.pic, imgProduct, options);
            txtProductName.setText(product.name);
            txtPrice.setText("￥" + new DecimalFormat("0.00").format(product.total_price));
            // Joins whichever of rule and rule1 are non-empty. "Large" and "Red" give "Large
            // Red", only "Red" gives "Red", and neither hides the line.
            if (TextUtils.isEmpty(product.rule) && TextUtils.isEmpty(product.rule1)) {
                txtRule.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(product.rule)) {
                txtRule.setText(product.rule1);
            } else if (TextUtils.isEmpty(product.rule1)) {
                txtRule.setText(product.rule);
            } else {
                txtRule.setText(product.rule + "  " + product.rule1);
            }
            txtNub.setText("x" + product.num);
            holder.llGoods.addView(view);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView txtShopName;
        private TextView txtTotalNum;
        private TextView txtTotalPrice;
        private TextView txtOver;
        private TextView btnPay;
        private TextView btnTakeCode;
        private LinearLayout llGoods;
    }
}
