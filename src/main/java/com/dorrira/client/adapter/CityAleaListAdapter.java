package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.bean.AreaBean;

import java.util.ArrayList;

/**
 * Single-choice list of the city's areas for the area filter popup (callers put "全城" first):
 * only the row at selectedPosition shows the check image.
 */
public class CityAleaListAdapter extends TXAbsAdapter {
    private ArrayList<AreaBean> areaList = new ArrayList<>();
    private int selectedPosition;

    public CityAleaListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getCount() {
        return areaList != null ? areaList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areaList != null ? areaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AreaBean areaBean = areaList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_list_types, null);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.imgChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(areaBean.name);
        if (selectedPosition == position)
            holder.imgChecked.setVisibility(View.VISIBLE);
        else
            holder.imgChecked.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Replaces the list and the selection together, then redraws once.
     */
    public void setData(ArrayList<AreaBean> data, int selectedPosition) {
        this.areaList = data;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView txtName;
        ImageView imgChecked;
    }
}
