/*
 * Shows recommended goods rows, one Good per row from the list given to setDataList, each with a
 * picture, a name, a price and a sold count. The picture width comes from the screen width
 * computed in the constructor, and its height keeps a 160 by 100 shape. The price text depends on
 * the goods type: for type 3, it shows a range from min_price to max_price when the two differ.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.dorrira.client.adapter;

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
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

/**
 * 商品列表*
 */
public class RecommendPrdListAdapter extends TXAbsAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display width in pixels less a margin of 55 converted through dip2px; half of this is the
     * picture's width.
     */
    private int screenWidth;
    private DisplayImageOptions options;
    private ArrayList<BusinessDetailBean.Good> goodsList = new ArrayList<BusinessDetailBean.Good>();
    private BaseActivity context;

    public RecommendPrdListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        //获取屏幕宽度
        screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels - AndroidUtil.dip2px(getContext(), 55.0F);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.business_picture_default)
                .showImageForEmptyUri(R.drawable.business_picture_default)
                .showImageOnFail(R.drawable.business_picture_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws; null makes getCount report
     * 0.
     */
    public void setDataList(ArrayList<BusinessDetailBean.Good> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goodsList != null ? goodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BusinessDetailBean.Good chooseGoods = goodsList.get(position);
        ViewHolder viewHolder;
        // With no row to reuse, a new row is inflated and its child views are cached in a holder
        // on the tag; a recycled row gives back that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_goods, null);
            viewHolder.imgPrd = (ImageView) convertView.findViewById(R.id.imgPrd);
            viewHolder.txtPrdName = (TextView) convertView.findViewById(R.id.txtPrdName);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            viewHolder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The width is half of screenWidth, and the height is that width times 100 / 160 in
        // integer math; for a screenWidth of 900 px, the picture is 450 by 281 px, since 45000 /
        // 160 = 281.25 is truncated.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, (screenWidth / 2) * 100 / 160);
        viewHolder.imgPrd.setLayoutParams(layoutParams);
        imageLoader.displayImage(chooseGoods.pic, viewHolder.imgPrd, options);
        viewHolder.txtPrdName.setText(chooseGoods.name);

        // Only types 1, 2 and 3 write the price text; types 1 and 2 show min_price alone.
        switch (chooseGoods.type) {
            case 1:
                viewHolder.txtPrice.setText("￥" + chooseGoods.min_price);
                break;
            case 2:
                viewHolder.txtPrice.setText("￥" + chooseGoods.min_price);
                break;
            // When max_price equals min_price, a single price is shown; otherwise a range is
            // shown, so a min of 10 and a max of 25 give ￥10~25.
            case 3:
                // 最高价与最低价不同时显示价格区间
                if (chooseGoods.max_price == chooseGoods.min_price) {
                    viewHolder.txtPrice.setText("￥" + chooseGoods.min_price);
                } else {
                    viewHolder.txtPrice.setText("￥" + chooseGoods.min_price + "~" + chooseGoods.max_price);
                }
                break;
        }

        // The sold count is shown after a fixed label.
        viewHolder.txtCount.setText("已售：" + chooseGoods.sales);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgPrd;
        private TextView txtPrdName;
        private TextView txtPrice;
        private TextView txtCount;
    }

}
