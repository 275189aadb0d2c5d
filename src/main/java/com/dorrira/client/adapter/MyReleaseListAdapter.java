/*
 * Binds a list of SosTypeBean posts to rows that show a picture, a title, a posting time and three
 * buttons. Data comes in through setDataList, which swaps the list and redraws. getView then
 * reuses rows through a ViewHolder stored in the view tag. The adapter does not act on the buttons
 * itself: each click posts an event on the default EventBus, either a string built from the item's
 * sid or the bean itself, for whichever subscriber handles it.
 */
package com.dorrira.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXDateUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.utils.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

public class MyReleaseListAdapter extends TXAbsAdapter {
    private Activity context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ArrayList<SosTypeBean> sosList = new ArrayList<SosTypeBean>();
    private LayoutInflater inflater;

    public MyReleaseListAdapter(BaseActivity ctx) {
        super(ctx);
        inflater = LayoutInflater.from(ctx);
        // The same placeholder drawable covers loading, an empty URI and a failed load, and
        // bitmaps are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_no_record)
                .showImageForEmptyUri(R.drawable.icon_no_record).showImageOnFail(R.drawable.icon_no_record)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the given reference rather than a copy and redraws; a null list makes getCount return
     * 0.
     */
    public void setDataList(ArrayList<SosTypeBean> list) {
        this.sosList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sosList != null ? sosList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sosList != null ? sosList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below act on the item bound at this position.
        final SosTypeBean sosTypeBean = sosList.get(position);
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag gives the child views without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_sos_list, null);
            holder.imgPet = (ImageView) convertView.findViewById(R.id.imgPet);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            holder.btnRefresh = (Button) convertView.findViewById(R.id.btnRefresh);
            holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
            holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(sosTypeBean.pic, holder.imgPet, options);
        holder.txtTitle.setText(sosTypeBean.tiltle);
        // createtime and ordertime are in seconds and are scaled to milliseconds for Date, so 1500
        // becomes 1500000. The label (today, yesterday or full date) is picked from createtime,
        // while the time shown comes from ordertime.
        if (TXDateUtil.isToday(new Date(sosTypeBean.createtime * 1000L))) {
            holder.txtDate.setText("发表于 今天" + DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "  HH:mm:ss"));
        } else if (DateUtil.isYesterDay(new Date(sosTypeBean.createtime * 1000L))) {
            holder.txtDate.setText("发表于昨天" + DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "  HH:mm:ss"));
        } else {
            holder.txtDate.setText("发表于 " + DateUtil.date2Str(new Date(sosTypeBean.ordertime * 1000L), "yyyy-MM-dd HH:mm:ss"));
        }

        // Listeners are set on every bind, not only when the row is inflated, so a recycled row
        // posts the sid of the item it now shows.
        holder.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh and delete post strings that differ only by their prefix, "UPDATE+" or
                // "DEL_", before the sid, so a subscriber tells them apart by that prefix.
                EventBus.getDefault().post("UPDATE+" + sosTypeBean.sid);
            }
        });
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit posts the whole bean rather than a string, so it reaches subscribers of
                // SosTypeBean events.
                EventBus.getDefault().post(sosTypeBean);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("DEL_" + sosTypeBean.sid);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgPet;
        private TextView txtTitle;
        private TextView txtDate;
        private Button btnRefresh;
        private Button btnEdit;
        private Button btnDel;
    }
}
