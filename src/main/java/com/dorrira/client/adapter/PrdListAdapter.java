/*
 * Shows a list of goods rows, binding one Good per row from the list handed to setDataList. Each
 * row has a picture, a name, a price and a sold count. The constructor works out one image size
 * from the screen width and builds one set of image options, and getView applies both to every
 * row. Rows are recycled through a holder stored in the view's tag, so getView looks up the child
 * views only when it inflates a fresh row.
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
public class PrdListAdapter extends TXAbsAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display width in pixels less a margin of 55 converted through dip2px; getView uses half of
     * this as the picture's side.
     */
    private int screenWidth;
    private DisplayImageOptions options;
    private ArrayList<BusinessDetailBean.Good> goodsList = new ArrayList<BusinessDetailBean.Good>();
    private BaseActivity context;

    public PrdListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        //获取屏幕宽度
        screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels - AndroidUtil.dip2px(getContext(), 55.0F);
        // Loading, an empty address and a failed load all show the same default picture, and
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.business_picture_default)
                .showImageForEmptyUri(R.drawable.business_picture_default)
                .showImageOnFail(R.drawable.business_picture_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then asks the list to redraw; passing
     * null makes getCount report 0, so no rows are requested.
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
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // child views are cached in a holder on the tag; otherwise the tag already holds the
        // holder made when that row was first inflated.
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

        // The picture is square, with half of screenWidth on each side; for a screenWidth of 901
        // px, integer division gives 450 by 450 px, and the params are set again on every call,
        // including for recycled rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        viewHolder.imgPrd.setLayoutParams(layoutParams);
        imageLoader.displayImage(chooseGoods.pic, viewHolder.imgPrd, options);
        viewHolder.txtPrdName.setText(chooseGoods.name);
        // The price shows min_price alone, with a yuan sign in front.
        viewHolder.txtPrice.setText("￥" + chooseGoods.min_price);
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
