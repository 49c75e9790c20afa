/*
 * Shows every SoundType as a selectable text row and moves the selection to whichever row is
 * tapped. The caller supplies the list with setDataList and a listener with setListener.
 * onBindViewHolder copies each entry's name and select flag onto its row. A tap first reports the
 * entry to the listener as type 1, then calls setSelect, which rewrites the select flags on the
 * shared list and redraws every row.
 */
package com.talrivik.qusheng.module.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.SoundType;

import java.util.List;

public class SoundAllAdapter extends RecyclerView.Adapter<SoundAllAdapter.WorkHolder> {
    private Context context;
    private LayoutInflater inflater;

    private List<SoundType> dataList;
    private View itemView;
    /**
     * Holds the entry bound most recently; each bind overwrites it, so it is not tied to any one
     * row.
     */
    private SoundType bean;
    private AdapterListListener<SoundType> listener;
    View view;
    private int showTimes = 0;
    public SoundAllAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.view_origin_comment_all, null);
        return new WorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {
        try {
            bean = dataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(bean != null) {
            holder.tvName.setText(bean.getName());
            // Both branches set the state explicitly because holders are recycled and would
            // otherwise keep the previous row's selected state.
            if(bean.isSelect()) {
                holder.tvName.setSelected(true);
            }else {
                holder.tvName.setSelected(false);
            }
            // The listener is replaced on every bind, so a recycled holder reports the position it
            // was last bound to.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before setSelect changes any flags, so inside click()
                    // the item's isSelect still shows its old value.
                    excuterClickItem(1, position, getItem(position));
                    setSelect(position);
                }
            });
        }


    }

    /**
     * Clears the flag on every entry, sets it only on position, then redraws all rows so the old
     * selection loses its highlight. A null or empty list only triggers the redraw, and a position
     * outside the list throws IndexOutOfBoundsException.
     */
    public void setSelect(int position) {
        if (dataList != null && dataList.size()>0) {
            for (int i=0; i<dataList.size(); i++) {
                dataList.get(i).setSelect(false);
            }

            dataList.get(position).setSelect(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setDataList is
        // called.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取指定位置的数据
     */
    public SoundType getItem(int position) {
        // Unlike getItemCount this has no null or range check, so the list must be set and
        // position must be in range.
        return dataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 设置列表数据
     */
    public void setDataList(List<SoundType> dataList) {
        // Keeps the caller's list reference, so setSelect changes the caller's SoundType objects.
        // No notify is issued, so the caller must refresh after replacing the list.
        this.dataList = dataList;
    }


    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;

        public WorkHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_content);

        }

        @Override
        public void onClick(View view) {

        }
    }

    public AdapterListListener<SoundType> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<SoundType> listener) {
        this.listener = listener;
    }

    /**
     * 将点击事件转交给监听器
     */
    private void excuterClickItem(int type, int position, SoundType item) {
        // Type 1 is the only value this adapter passes, and with no listener set the click is
        // dropped silently.
        if (listener != null)
            listener.click(type, position, item);
    }

}
