/*
 * Binds a list of TipsBean to item_tips rows: onCreateViewHolder inflates a row, TipsHolder looks
 * up its three views once, and onBindViewHolder fills them from the bean at that position.
 */
package com.talrivik.qusheng.module.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.ui.home.bean.TipsBean;

import java.util.List;

/**
 * 语音助手的示例列表：图标、标题和示例说法。
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsHolder> {
    private LayoutInflater inflater;
    /**
     * Kept as passed in, not copied, so the caller's later edits show after a notify call.
     */
    private List<TipsBean> dataList;

    public TipsAdapter(Context context, List<TipsBean> dataList) {
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public TipsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; RecyclerView attaches
        // the row itself.
        return new TipsHolder(inflater.inflate(R.layout.item_tips, parent, false));
    }

    @Override
    public void onBindViewHolder(TipsHolder holder, int position) {
        TipsBean bean = dataList.get(position);
        holder.ivIcon.setImageResource(bean.getIcon());
        holder.tvTitle.setText(bean.getTitle());
        // The example phrase is framed in Chinese quotation marks, e.g. play music is shown as
        // “play music”.
        holder.tvContent.setText("“" + bean.getContent() + "”");
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class TipsHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;

        TipsHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_tips_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_tips_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_tips_content);
        }
    }
}
