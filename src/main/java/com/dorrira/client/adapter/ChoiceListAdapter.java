/*
 * Draws a single-choice list from a generic item list, with subclasses supplying each row's label
 * through nameOf. setData swaps items and selection together, while setSelectedPosition moves only
 * the check. Both trigger a redraw in which getView compares each row's position with
 * selectedPosition.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;

import java.util.ArrayList;

/**
 * Single-choice list for a filter popup: only the row at selectedPosition shows the check image.
 * Subclasses name the rows.
 */
public abstract class ChoiceListAdapter<T> extends TXAbsAdapter {
    private ArrayList<T> itemList = new ArrayList<>();
    /**
     * Starts at 0, so the first row shows the check until a selection is set; a value outside the
     * list, such as -1, checks no row.
     */
    private int selectedPosition;

    public ChoiceListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getCount() {
        // setData may store null, so the count falls to 0 and getView is not asked for a row.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        T item = itemList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent ignores the layout parameters on the row's root in XML.
            convertView = getLayoutInflater().inflate(R.layout.item_list_types, null);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgChecked = (ImageView) convertView.findViewById(R.id.imgChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(nameOf(item));
        if (selectedPosition == position)
            holder.imgChecked.setVisibility(View.VISIBLE);
        else
            holder.imgChecked.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Replaces the list and the selection together, then redraws once.
     */
    public void setData(ArrayList<T> data, int selectedPosition) {
        this.itemList = data;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    protected abstract String nameOf(T item);

    private class ViewHolder {
        TextView txtName;
        ImageView imgChecked;
    }
}
