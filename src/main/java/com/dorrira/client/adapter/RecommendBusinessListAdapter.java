/*
 * Shows a list of businesses, each row with a picture, an operating or resting status icon, a
 * name, an address, a distance and a strip of small tag labels built in code from the business's
 * items. Both constructors build the same image options; the fragment constructor takes its
 * contexts from the fragment and its activity. getView binds one Business per row and stores that
 * row's holder in the shared viewHolder field before calling addBusinessItems, which reads the
 * field to find the tag container, so the two steps must keep this order. Rows are recycled
 * through the view tag.
 */
package com.dorrira.client.adapter;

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
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.RecommendListBean;
import com.dorrira.client.fragment.BaseFragment;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

/**
 * 商家列表ListViewAdapter*
 */
public class RecommendBusinessListAdapter extends TXAbsAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Holder of the row that getView is binding at the moment, shared with addBusinessItems; it is
     * reassigned on every getView call and is not tied to any one row.
     */
    private ViewHolder viewHolder = null;
    private ArrayList<RecommendListBean.Business> businessList = new ArrayList<RecommendListBean.Business>();
    /**
     * Context used by addBusinessItems to create the tag TextViews and to read their text color.
     */
    private BaseActivity context;

    public RecommendBusinessListAdapter(BaseActivity context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.business_picture_default)
                .showImageForEmptyUri(R.drawable.business_picture_default)
                .showImageOnFail(R.drawable.business_picture_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * The fragment's activity is the adapter's base context and is cast to BaseActivity for the
     * context field, while the inflater comes from the fragment's own context.
     */
    public RecommendBusinessListAdapter(BaseFragment context) {
        super(context.getActivity());
        this.context = (BaseActivity) context.getActivity();
        inflater = LayoutInflater.from(context.getContext());
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.business_picture_default)
                .showImageForEmptyUri(R.drawable.business_picture_default)
                .showImageOnFail(R.drawable.business_picture_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws; null leaves getCount at 0.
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
        return businessList != null ? businessList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendListBean.Business business = businessList.get(position);
        // With no row to reuse, a new row is inflated and its child views are cached in a holder
        // on the tag; a recycled row gives back that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_business, null);
            viewHolder.imgBusiness = (ImageView) convertView.findViewById(R.id.imgBusiness);
            viewHolder.imgBusinessStart = (ImageView) convertView.findViewById(R.id.imgBusinessStart);
            viewHolder.txtBusinessName = (TextView) convertView.findViewById(R.id.txtBusinessName);
            viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            viewHolder.llBusinessTag = (LinearLayout) convertView.findViewById(R.id.llBusinessTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Status "1" shows the operating icon; "2" and any other value show the resting icon.
        if (business.status.equals("1")) {
            viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_operating_state);
        }else if(business.status.equals("2")){
            viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
        }else{
            viewHolder.imgBusinessStart.setImageResource(R.drawable.business_icon_resting_state);
        }
        // The picture's width is 120 converted through dip2px, and its height is that width times
        // 90 / 130 in integer math; for a width of 360 px, the height is 32400 / 130 = 249 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtil.dip2px(getContext(), 120), AndroidUtil.dip2px(getContext(), 120) * 90 / 130);
        viewHolder.imgBusiness.setLayoutParams(layoutParams);
        imageLoader.displayImage(business.pic, viewHolder.imgBusiness, options);
        viewHolder.txtBusinessName.setText(business.name);
        viewHolder.txtAddress.setText("地址：" + business.address);
        viewHolder.txtDistance.setText(business.distanceVal);

        // 设置营业项目
        addBusinessItems(business);
        return convertView;
    }


    private class ViewHolder {
        private ImageView imgBusiness;
        public ImageView imgBusinessStart;
        private TextView txtBusinessName;
        private TextView txtDistance;
        private TextView txtAddress;
        private LinearLayout llBusinessTag;
    }

    /**
     * Fills the current holder's llBusinessTag with one bordered TextView per entry in
     * business.item, in list order, each showing the entry's title. It reads the viewHolder field,
     * so getView must assign this row's holder first. The container is cleared first because a
     * recycled row still holds the tags of the business it showed before; a null or empty item
     * list leaves the container empty.
     */
    private void addBusinessItems(RecommendListBean.Business business) {
        // 在添加前，清空之前的数据
        viewHolder.llBusinessTag.removeAllViews();
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        int margin = AndroidUtil.dip2px(context, 66);
        // One height shared by every tag, so that all labels in the strip line up.
        int height = AndroidUtil.dip2px(context, 20);

        if ((business.item != null) && (business.item.size() > 0)) {
            // 用来设置 LinearLayout 下面每个 TextView 的属性
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, height);
            // Params for the first tag only: no left margin and a margin of 2 above and below.
            params.leftMargin = 0;
            params.topMargin = AndroidUtil.dip2px(context, 2);
            params.bottomMargin = AndroidUtil.dip2px(context, 2);

            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, height);
            // Every tag after the first shares these params, with a left margin of 5 that spaces
            // it from the tag before it and a margin of 6 above and below.
            params1.leftMargin = AndroidUtil.dip2px(context, 5);
            params1.topMargin = AndroidUtil.dip2px(context, 6);
            params1.bottomMargin = AndroidUtil.dip2px(context, 6);
            // For three items, the first TextView gets params and the second and third both get
            // params1.
            for (int i = 0; i < business.item.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.color_999999));
                // 设置每个 TextView 的 id 为其序号
                textView.setId(i);
                textView.setTextSize(11);
                textView.setBackgroundResource(R.drawable.bg_gray_stroke);
                textView.setPadding(AndroidUtil.dip2px(context, 4), 0, AndroidUtil.dip2px(context, 4), 0);
                textView.setGravity(Gravity.CENTER);
                // The label text is the item's title, styled the same for every tag.
                textView.setText(business.item.get(i).title);

                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.measure(widthSpec, heightSpec);

                // 第一个不需要设置左边距
                if (i == 0) {
                    viewHolder.llBusinessTag.addView(textView, params);
                } else {
                    viewHolder.llBusinessTag.addView(textView, params1);
                }
            }
        }
    }
}
