/*
 * Binds a list of OnlineBean items to RecyclerView rows, filling each row's name and time text
 * from its bean. Taps on a row's state area and on its progress bar are forwarded through
 * excuterClickItem to an AdapterListListener with type 1 and type 2 respectively. setDownProgress
 * records a row and a percent and asks the RecyclerView to rebind every row.
 */
package com.talrivik.qusheng.module.ui.sound.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.sound.view.FlikerProgressBar;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.util.List;

public class DefineAdapter extends RecyclerView.Adapter<DefineAdapter.OnlineHolder> {

    /**
     * Each of these four starts at -1, which no row position equals, since positions count from 0.
     */
    int selectPosition = -1;
    int currentPercent = -1;
    int downPosition = -1;
    int downPercent = -1;
    Context context;
    List<OnlineBean> datas;
    private AdapterListListener<OnlineBean> listener;

    public DefineAdapter(Context context, List<OnlineBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public OnlineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_online, null);
        OnlineHolder holder = new OnlineHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(OnlineHolder holder, final int position) {
        OnlineBean onlineBean = datas.get(position);
        holder.name.setText(onlineBean.getSoundName());
        holder.time.setText(onlineBean.getSoundTime());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Stores the download row and percent, then notifyDataSetChanged rebinds every visible row,
     * not only the one that changed.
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

    /**
     * Does nothing while no listener is set, so taps made before setListener are dropped.
     */
    private void excuterClickItem(int type, int position, OnlineBean item) {
        if (listener != null) {
            listener.click(type, position, item);
        }
    }

    /**
     * Views are looked up once per holder and both click handlers are attached here, so they read
     * the position at click time through getAdapterPosition rather than one captured at bind.
     */
    public class OnlineHolder extends RecyclerView.ViewHolder {
        public RelativeLayout state;
        public ImageView soundImage;
        public TextView name;
        public TextView time;
        public FlikerProgressBar fpb;
        public RoundProgressBar roundProgressBar;

        public OnlineHolder(View itemView) {
            super(itemView);
            state = (RelativeLayout) itemView.findViewById(R.id.item_online_sound_state);
            soundImage = (ImageView) itemView.findViewById(R.id.item_online_sound_iv);
            name = (TextView) itemView.findViewById(R.id.item_online_sound_name);
            time = (TextView) itemView.findViewById(R.id.item_online_time);
            fpb = (FlikerProgressBar) itemView.findViewById(R.id.flikerProgressBar);
            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.item_online_sound_rpb);
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports type 1 with an index one below the adapter position and reads the
                    // bean at that same index; for the holder at adapter position 3 both use index
                    // 2.
                    excuterClickItem(1, getAdapterPosition() - 1, datas.get(getAdapterPosition() - 1));
                }
            });
            fpb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same index rule as the state tap, but reported as type 2.
                    excuterClickItem(2, getAdapterPosition() - 1, datas.get(getAdapterPosition() - 1));
                }
            });
        }
    }
}
