/*
 * Builds product cells. Each cell has a square image sized from the screen width, the name, a
 * price and an optional sold count. isGoods chooses between a single minimum price and a min~max
 * range, and isShowNum shows or hides the sold count. Every setter refreshes the list at once.
 */
package com.dorrira.client.adapter;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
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
 * 业务商品列表
 *
 */
public class BusinessPrdListAdapter extends TXAbsAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater inflater;
    private BaseActivity context;
    private ArrayList<BusinessDetailBean.Good> goodsList = new ArrayList<BusinessDetailBean.Good>();
    private DisplayImageOptions options;
    /**
     * Read once in the constructor; getView sizes every image from this value.
     */
    private int screenWidth;
    private boolean isShowNum = true;//显示售卖数量
    /**
     * When true, the price shows min_price only. When false, it shows a range, or a single price
     * when the two bounds match.
     */
    private boolean isGoods = true;
    
    @SuppressWarnings("deprecation")
    public BusinessPrdListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics = TXSysInfoUtils.getDisplayMetrics(context);
        screenWidth = displayMetrics.widthPixels;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.business_picture_default) // resource or drawable
        .showImageForEmptyUri(R.drawable.business_picture_default) // resource or drawable
        .showImageOnFail(R.drawable.business_picture_default) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setDataList(ArrayList<BusinessDetailBean.Good> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }
    
    //设置是否显示售卖数量
    public void setIsShowNum(boolean isShowNum) {
    	this.isShowNum = isShowNum;
        notifyDataSetChanged();
    }
    
    public void setIsGoods(boolean isGoods) {
    	this.isGoods = isGoods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; the position must be inside the list.
        return goodsList != null ? goodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        BusinessDetailBean.Good chooseGoods = goodsList.get(position);
        // item_goods
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_goods, null);
            viewHolder.imgPrd = (ImageView) convertView.findViewById(R.id.imgPrd);
            viewHolder.txtPrdName = (TextView) convertView.findViewById(R.id.txtPrdName);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            viewHolder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        
        // Side = (screenWidth - 55dp) / 2. For example, with 1080px and 55dp = 165px, (1080 - 165)
        // / 2 = 457px square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((screenWidth-AndroidUtil.dip2px(getContext(), 55))/2,
        		(screenWidth-AndroidUtil.dip2px(getContext(), 55))/2);
        viewHolder.imgPrd.setLayoutParams(layoutParams);
        
        imageLoader.displayImage(chooseGoods.pic, viewHolder.imgPrd, options);
        viewHolder.txtPrdName.setText(chooseGoods.name);
        if(isGoods){
        	viewHolder.txtPrice.setText("￥"+chooseGoods.min_price);
        }else{
        	// Compares the price strings. "20" and "20" show "￥20"; "20" and "35" show "￥20~35". A
        	// null max_price throws.
        	if(chooseGoods.max_price.equals(chooseGoods.min_price))
        		viewHolder.txtPrice.setText("￥"+chooseGoods.max_price);
        	else 
        		viewHolder.txtPrice.setText("￥"+chooseGoods.min_price+"~"+chooseGoods.max_price);
        }
        //显示商品的售卖数量
        if (isShowNum){
        // Visibility is set in both branches because a recycled cell keeps its previous state.
        viewHolder.txtCount.setVisibility(View.VISIBLE);
        viewHolder.txtCount.setText("已售："+chooseGoods.sales);
        }else {
        viewHolder.txtCount.setVisibility(View.GONE);
        }
       
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgPrd;
        private TextView txtPrdName;
        private TextView txtPrice;
        private TextView txtCount;
    }

}
