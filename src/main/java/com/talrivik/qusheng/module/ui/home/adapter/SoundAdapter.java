/*
 * Shows SoundType tabs capped at eleven real entries, followed by one trailing "更多" (more) cell.
 * getItemCount reports the list size plus one, or 12 once the list reaches 11 entries, so with a
 * list set the last position is the more cell. onBindViewHolder picks the text and a checked or
 * unchecked background for each position. The click and long-click handlers forward to the
 * listener with type 1 for a real entry and type 2 for the more cell. Selection flags live on the
 * SoundType objects themselves, so callers change them and then refresh.
 */
package com.talrivik.qusheng.module.ui.home.adapter;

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

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.WorkHolder> {
    private Context context;
    private LayoutInflater inflater;

    private List<SoundType> dataList;
    private View itemView;
    private AdapterListListener<SoundType> listener;

    public SoundAdapter(Context context) {
        this.context = context;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除选择
     */
    public   void  clearAllSelect(){
        // The bound is getItemCount()-1. Below 11 entries that covers every entry; with 15 entries
        // the count is 12, so i runs 0..10 and only the eleven shown entries are cleared. No
        // notify is issued, so the caller must refresh.
        for (int i=0;i<getItemCount()-1;i++){
            getItem(i).setSelect(false);
        }
    }


    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the cell take its layout params from the
        // parent without adding it yet.
        itemView = inflater.inflate(R.layout.view_origin_comment_tab, parent, false);

        return new WorkHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {
        // Stays null for the more cell, because there position equals the list size.
        SoundType bean = null;

        try {
            if(position<dataList.size()) {
                bean = dataList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With 4 entries, positions 0-3 are real entries and position 4 is the more cell.
        if (dataList.size() == 0 || (position == dataList.size())) {
            //没有数据或已是最后一项时，显示“更多”
            holder.tvName.setText("更多");
        } else {
            //数据达到11个时，显示前11个和一个“更多”
            if (dataList.size() >= 11 && position == 11) {
                holder.tvName.setText("更多");
            } else {
                if (bean != null && !bean.equals("")) {
                    holder.tvName.setText(bean.getName());
                    // Both backgrounds are set explicitly because a recycled holder would
                    // otherwise keep the previous entry's background.
                    if (bean.isSelect()) {
                        holder.tvName.setBackgroundResource(R.drawable.effect_bg_checked);
                    } else {
                        holder.tvName.setBackgroundResource(R.drawable.effect_bg_unchecked);
                    }
                } else {
                    holder.tvName.setText("更多");
                }

            }
        }
        // Copied to a final local so the anonymous listeners can capture it; for the more cell it
        // is null.
        final SoundType finalBean = bean;
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same position tests as binding. The more cell reports type 2 with the
                // captured bean, which is null. A real entry reports type 1 with
                // getItem(position), read at click time.
                if (dataList.size()==0){
                    excuterClickItem(2, position, finalBean);
                }else {
                    if(dataList.size()>=11&&position==11){
                        excuterClickItem(2, position, finalBean);
                    }else{
                        if(position<dataList.size()){
                            excuterClickItem(1,position,getItem(position));
                        }else{
                            excuterClickItem(2, position, finalBean);
                        }
                    }
                }
            }
        });
        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a real entry consumes the long press by returning true; the more cell
                // returns false, so the view treats the press as unhandled.
                if (dataList.size() == 0) {

                } else if (dataList.size() >= 11 && position == 11) {

                } else {
                    if(position<dataList.size()){
                        excuterLongClickItem(1,position,getItem(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0; 5 entries give 6 (five plus more); 11 or 30 entries
        // give 12 (the first eleven plus more). This extra cell is why a bound position can equal
        // dataList.size().
        return dataList == null ? 0 :dataList.size() >=11? 12:dataList.size()+1;
    }

    /**
     * 获取指定位置的数据
     */
    public SoundType getItem(int position) {
        // Returns null for the more cell instead of throwing, but still needs dataList to be
        // non-null.
        SoundType item = null;
        if(position<dataList.size()) {
            item = dataList.get(position);
        }

        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 设置列表数据
     */
    public void setDataList(List<SoundType> dataList) {
        // Keeps the caller's list reference and issues no notify, so the caller must refresh after
        // replacing the list.
        this.dataList = dataList;
    }


    public class WorkHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public WorkHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_content);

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
        // Type 1 means a real entry and type 2 the more cell; with no listener set the event is
        // dropped.
        if (listener != null)
            listener.click(type, position, item);
    }

    /**
     * 将长按事件转交给监听器
     */
    private void excuterLongClickItem(int type, int position, SoundType item) {
        // Only real entries reach this, always as type 1; with no listener set the press is
        // dropped.
        if (listener != null)
            listener.longClick(type, position, item);
    }

}
