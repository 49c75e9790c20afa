/*
 * Shows LocalSoundBean times in RecyclerView cells and lets at most one cell be selected at a
 * time. selects holds one flag per bean and is filled with false in the constructor. A tap
 * rebuilds it all false and then sets the tapped cell true unless that cell was already selected.
 * It then rebinds every cell and passes the resulting isClick flag to the registered
 * OnRecyclerViewItemClickListener.
 */
package com.talrivik.qusheng.module.ui.sound.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.entry.LocalSoundBean;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalAdapter extends RecyclerView.Adapter<SearchLocalAdapter.ViewHolder> {

    private List<LocalSoundBean> datas;
    private Context context;
    /**
     * Public and parallel to datas by index; it is sized from datas in the constructor and on each
     * tap, so between taps it matches only while the list length stays the same.
     */
    public List<Boolean> selects;
    /**
     * True when the last tap left a cell selected, false when it cleared the selection.
     */
    private boolean isClick;

    public SearchLocalAdapter(Context context, List<LocalSoundBean> datas) {
        this.datas = datas;
        this.context = context;
        this.selects = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            selects.add(false);
        }
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_search, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTextView.setText(datas.get(position).getTime());

        // Both branches set the drawable on every bind, so a recycled holder does not keep the
        // previous cell's look.
        if (selects.get(position)) {
            holder.localBg.setBackgroundResource(R.drawable.search_local);
        } else {
            holder.localBg.setBackgroundResource(R.drawable.search_local_bg);
        }
        holder.localBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //让某个变为true，其他人变为false
                if (!selects.get(position)) {
                    selects.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        selects.add(false);
                    }
                    selects.set(position, true);
                    isClick = true;
                } else {
                    selects.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        selects.add(false);
                    }
                    isClick = false;
                }
                // Every cell is rebound because the previously selected one, which may be anywhere
                // in the grid, has to lose its highlight.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(isClick);
                }
            }
        });
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView localBg;

        public ViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.search_local_time);
            localBg = (ImageView) view.findViewById(R.id.search_local_bg);
        }
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    // Recycleview设置点击事件
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(boolean isClick);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
