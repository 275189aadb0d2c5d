/*
 * Lists PetGroup names and marks the row at selectedPosition with a check image. setData replaces
 * both the list and the mark, updateData replaces only the list and keeps the mark, and
 * setSelectedPosition moves only the mark. Each of the three redraws the list.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.bean.PetGroup;

import java.util.ArrayList;

public class PetTypeListAdapter extends TXAbsAdapter {
    private ArrayList<PetGroup> petGroupList = new ArrayList<>();
    /**
     * Public, and overwritten by every getView call, so it holds the holder of the last row bound
     * rather than of any particular row.
     */
    public ViewHolder holder;
    private int selectedPosition;

    public PetTypeListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getCount() {
        return petGroupList != null ? petGroupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return petGroupList != null ? petGroupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PetGroup petGroup = petGroupList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_list_types, null);
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            holder.imgChecked = (ImageView) convertView
                    .findViewById(R.id.imgChecked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(petGroup.name);
        // At most one row shows the check, and a selectedPosition outside the list shows none.
        // Both branches set visibility because rows are recycled.
        if (selectedPosition == position)
            holder.imgChecked.setVisibility(View.VISIBLE);
        else
            holder.imgChecked.setVisibility(View.GONE);

        return convertView;
    }

    public void setData(ArrayList<PetGroup> data, int selectedPosition) {
        this.petGroupList = data;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The old selectedPosition stays as it was, so in the new list it may point at a different
     * group or at no row at all.
     */
    public void updateData(ArrayList<PetGroup> data) {
        this.petGroupList = data;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView txtName;
        public ImageView imgChecked;
    }
}
