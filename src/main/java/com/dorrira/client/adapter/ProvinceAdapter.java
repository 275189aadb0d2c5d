/*
 * Lists province names as text rows and paints every row in one of two styles, chosen by a single
 * flag for the whole list. The data list is set through setData and the flag through setIsChick.
 * Neither setter calls notifyDataSetChanged, so their effect shows on the next getView calls.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.bean.ProvinceBean;

import java.util.ArrayList;

public class ProvinceAdapter extends TXAbsAdapter {

    private ArrayList<ProvinceBean> provinceBeans;
    /**
     * One flag covers all rows, not one per province: true gives every row the
     * bg_choose_city_selecter background with color_666666 text, and false gives
     * bg_choose_city_shape with color_cccccc.
     */
    private boolean isChick=false;//是否选中省份

    public ProvinceAdapter(Context ctx) {
        super(ctx);
    }

    public void setData(ArrayList<ProvinceBean> provinceBeans) {
        this.provinceBeans = provinceBeans;
    }

    public void setIsChick(boolean isChick){
        this.isChick=isChick;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData is given a non-null list, so no rows are requested before then.
        return provinceBeans != null ? provinceBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return provinceBeans != null ? provinceBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProvinceBean provinceBean = provinceBeans.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.view_text_layout, null);
            viewHolder.txtSearchRecord = (TextView) convertView.findViewById(R.id.txtName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtSearchRecord.setText(provinceBean.name);

        // Both branches set the background and the text color, so a recycled row never keeps the
        // style from its previous use.
        if(isChick){
            viewHolder.txtSearchRecord.setBackgroundResource(R.drawable.bg_choose_city_selecter);
            viewHolder.txtSearchRecord.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        }else{
            viewHolder.txtSearchRecord.setBackgroundResource(R.drawable.bg_choose_city_shape);
            viewHolder.txtSearchRecord.setTextColor(getContext().getResources().getColor(R.color.color_cccccc));
        }

        return convertView;
    }



    public class ViewHolder {
        private TextView txtSearchRecord;
    }


}
