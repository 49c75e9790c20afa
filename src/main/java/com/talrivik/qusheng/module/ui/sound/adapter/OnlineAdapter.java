/*
 * Feeds an Android list widget with OnlineBean rows that each show a name, a time, a play state
 * and a download bar. setPlayProgress and setDownProgress each record one row and a percent and
 * call notifyDataSetChanged. getView then draws the play icon and round bar from the play pair,
 * and the download bar from the download pair. Reaching 100 on the download row marks its bean
 * common and posts it on EventBus once. Taps on the state area report type 1, and taps on the
 * download bar report type 2 while the bean is not common.
 */
package com.talrivik.qusheng.module.ui.sound.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.sound.view.FlikerProgressBar;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlineAdapter extends BaseAdapter {

    int selectPosition = -1;
    int currentPercent = -1;
    int downPosition = -1;
    int downPercent = -1;
    Context context;
    List<OnlineBean> datas;
    private AdapterListListener<OnlineBean> listener;

    public OnlineAdapter(Context context, List<OnlineBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Returns null for a null or empty list, otherwise the bean at position.
     */
    @Override
    public OnlineBean getItem(int position) {
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineHolder holder;
        // Views are looked up only when a new row is inflated; a recycled convertView carries its
        // OnlineHolder in the tag, so each field below is set again on every call.
        if (convertView == null) {
            holder = new OnlineHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online, null);
            holder.state = (RelativeLayout) convertView.findViewById(R.id.item_online_sound_state);
            holder.soundImage = (ImageView) convertView.findViewById(R.id.item_online_sound_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_online_sound_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_online_time);
            holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.item_online_sound_rpb);
            holder.fpb = (FlikerProgressBar) convertView.findViewById(R.id.flikerProgressBar);
            convertView.setTag(holder);
        } else {
            holder = (OnlineHolder) convertView.getTag();
        }
        if (selectPosition == position) {
            LogUtils.w("tag", "---------------" + currentPercent);
            // Play percent 100 restores the play icon and hides the round bar; below that the
            // pause icon and the bar at that percent are shown, e.g. setPlayProgress(2, 40) gives
            // row 2 the pause icon and a bar at 40.
            if (currentPercent == 100) {
                holder.soundImage.setBackgroundResource(R.drawable.sound_play);
                holder.roundProgressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.soundImage.setBackgroundResource(R.drawable.sound_pause);
                holder.roundProgressBar.setProgress(currentPercent);
            }
        } else {
            // Rows other than the playing one are reset, since a recycled view may still show
            // another row's pause state.
            holder.roundProgressBar.setVisibility(View.INVISIBLE);
            holder.soundImage.setBackgroundResource(R.drawable.sound_play);
            holder.roundProgressBar.setProgress(0);
        }
        if (downPosition == position) {
            // At 100 the bar is full, and the first getView of that row marks the bean common and
            // posts it on EventBus. Later getViews find it common and only draw the bar.
            if (downPercent == 100 && !datas.get(position).isCommon()) {
                LogUtils.sysout("+++++++++++" + position);
                holder.fpb.setProgress(100);
                datas.get(position).setCommon(true);
                //通知其他界面刷新数据
                EventBus.getDefault().post(datas.get(downPosition));
            } else {
                holder.fpb.setProgress(downPercent);
            }
        } else {
            // A bean already marked common shows a full bar, every other bean an empty one.
            if (datas.get(position).isCommon()) {
                holder.fpb.setProgress(100);
            } else {
                holder.fpb.setProgress(0);
            }

        }
        // New listeners are set on every getView so they capture this call's position, replacing
        // any left on a recycled view.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excuterClickItem(1, position, getItem(position));
            }
        });
        holder.name.setText(datas.get(position).getSoundName());
        holder.time.setText(datas.get(position).getSoundTime());
        holder.fpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is reported only while the bean is not common, so taps on the full bar of
                // a common bean report nothing.
                if (!datas.get(position).isCommon()) {
                    excuterClickItem(2, position, datas.get(position));
                }
            }
        });
        return convertView;
    }

    public void setPlayProgress(int position, int percent) {
        this.selectPosition = position;
        this.currentPercent = percent;
        notifyDataSetChanged();
    }

    /**
     * Drives the download bar in the same way setPlayProgress drives the play state; the common
     * flag is set inside getView, so it changes only once the row is drawn at 100.
     */
    public void setDownProgress(int position, int percent) {
        this.downPosition = position;
        this.downPercent = percent;
        notifyDataSetChanged();
    }

    public AdapterListListener<OnlineBean> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<OnlineBean> listener) {
        this.listener = listener;
    }

    private void excuterClickItem(int type, int position, OnlineBean item) {
        if (listener != null) {
            listener.click(type, position, item);
        }
    }

    static class OnlineHolder {
        public RelativeLayout state;
        public ImageView soundImage;
        public TextView name;
        public TextView time;
        public FlikerProgressBar fpb;
        public RoundProgressBar roundProgressBar;
    }
}
