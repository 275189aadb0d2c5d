/*
 * Builds business rows. Each row shows a picture loaded by Universal Image Loader with a default
 * placeholder, an open or resting state icon, the name, the address, the distance and a strip of
 * service-tag TextViews created at bind time. setDataList swaps the backing list and refreshes.
 * The viewHolder field is shared by getView and addBusinessItems. addBusinessItems works on
 * whichever row getView bound just before it, so it must only be called from there.
 */
package com.dorrira.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.bean.RecommendListBean;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BusinessListAdapter extends TXAbsAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Kept as a field so addBusinessItems can reach the current row's views. It is only meaningful
     * during a getView call.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    /**
     * Starts empty. setDataList may set it to null, in which case getCount reports 0.
     */
    private ArrayList<RecommendListBean.Business> businessList = new ArrayList<RecommendListBean.Business>();
    private Context context;

    private DisplayImageOptions options;
    
    @SuppressWarnings("deprecation")
    public BusinessListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        
        // One default drawable covers loading, an empty URI and a failure. Images are cached in
        // memory and on disk.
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
     * Stores the caller's list reference, so later changes to that list show up after the next
     * notifyDataSetChanged.
     */
    public void setDataList(ArrayList<RecommendListBean.Business> businessList) {
        this.businessList = businessList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return businessList != null ? businessList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked; a negative position throws from get.
        return (businessList != null && position < businessList.size()) ? businessList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No null check here. It relies on getCount returning 0 for a null list, so no row is
        // requested.
        RecommendListBean.Business business = businessList.get(position);
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_business, null);
            viewHolder.imgBusiness = (ImageView) convertView.findViewById(R.id.imgBusiness);
            viewHolder.imgBusinessStart = (ImageView) convertView.findViewById(R.id.imgBusinessStart);
            viewHolder.txtBusinessName = (TextView) convertView.findViewById(R.id.txtBusinessName);
            viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            viewHolder.llBusinessTag = (LinearLayout) convertView.findViewById(R.id.llBusinessTag);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        
        // Status "1" shows the operating icon; "2" and any other value show the resting icon. A
        // null status throws.
        if(business.status.equals("1"))
        	viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_operating_state);
        else if(business.status.equals("2"))
        	viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
        else
        	viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
        
        // The picture is 120dp wide with a 130:90 width-to-height ratio. If dip2px gives 240px for
        // the width, the height is 240 * 90 / 130 = 166 with integer division.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtil.dip2px(getContext(), 120),
        		AndroidUtil.dip2px(getContext(), 120)*90/130);
        
        viewHolder.imgBusiness.setLayoutParams(layoutParams);
        
        imageLoader.displayImage(business.pic, viewHolder.imgBusiness, options); 
        viewHolder.txtBusinessName.setText(business.name);
        viewHolder.txtAddress.setText("地址："+business.address);
        viewHolder.txtDistance.setText(business.distanceVal);
        // Must come after viewHolder is set above, because addBusinessItems reads that field.
        addBusinessItems(business);
        return convertView;
    }
    
    /**
     * 添加门店的服务标签
     * @param business
     */
    private void addBusinessItems(RecommendListBean.Business business){
    	// Clears tags left over from the row this view showed before recycling.
    	viewHolder.llBusinessTag.removeAllViews();
    	LinearLayout linearLayout = new LinearLayout(context);
    	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    	linearLayout.setGravity(Gravity.CENTER_VERTICAL);
    	
    	int height = AndroidUtil.dip2px(context, 20);
    	// A null or empty item list leaves the tag strip empty.
    	if(business.item!=null && business.item.size()>0){
    		
    		  // Every tag is 20dp high. The first gets no left margin and 2dp top and bottom
    		  // margins; later tags get a 5dp left gap and 6dp top and bottom margins.
    		  // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so llBusinessTag
    		  // accepts them.
    		  RadioGroup.LayoutParams  layoutParams1 = new  RadioGroup.LayoutParams(
    				   RadioGroup.LayoutParams.WRAP_CONTENT,height);
    	    		   layoutParams1.leftMargin=0;
    	    		   layoutParams1.topMargin=AndroidUtil.dip2px(context, 2);
    	    		   layoutParams1.bottomMargin=AndroidUtil.dip2px(context, 2);
    	    		   RadioGroup.LayoutParams layoutParams2 = new  RadioGroup.LayoutParams(
    	    		   RadioGroup.LayoutParams.WRAP_CONTENT,height);
    	    		   layoutParams2.leftMargin=AndroidUtil.dip2px(context, 5);
    	    		   layoutParams2.topMargin=AndroidUtil.dip2px(context, 6);
    	    		   layoutParams2.bottomMargin=AndroidUtil.dip2px(context, 6);
        	for(int i=0;i<business.item.size();i++){
        		TextView textView = new TextView(context);
        		textView.setTextColor(context.getResources().getColor(R.color.color_999999));
        		// Ids run from 0 to n-1 within one row, so they repeat across rows.
        		textView.setId(i);
        		textView.setTextSize(11);
        		textView.setBackgroundResource(R.drawable.bg_gray_stroke);
        		textView.setPadding(AndroidUtil.dip2px(context, 4), 0, AndroidUtil.dip2px(context, 4), 0);
        		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        		textView.setText(business.item.get(i).title);
        		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        		textView.measure(widthSpec, heightSpec);
        		
        		// The two params objects are reused: the first tag uses layoutParams1 and every
        		// later tag shares layoutParams2.
        		if(i==0){
        			viewHolder.llBusinessTag.addView(textView,layoutParams1);
        		}else{
        			viewHolder.llBusinessTag.addView(textView,layoutParams2);
        		}
        	}
        	
        }
    }
    
    /**
     * Cached per row through setTag, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView imgBusiness;
        private ImageView imgBusinessStart;
        private TextView txtBusinessName;
        private TextView txtAddress;
        private TextView txtDistance;
        private LinearLayout llBusinessTag;
    }

}
