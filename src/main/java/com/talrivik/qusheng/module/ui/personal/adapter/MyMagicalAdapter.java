/*
 * Shows a RecyclerView list of MyMagicalBean entries. Each row shows a name and a time, and
 * tapping the row's user text opens HomeActivity. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder.
 */
package com.talrivik.qusheng.module.ui.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.entry.MyMagicalBean;
import com.talrivik.qusheng.module.ui.home.HomeActivity;

import java.util.List;

public class MyMagicalAdapter extends RecyclerView.Adapter<MyMagicalAdapter.MyMagicalHolder> {

    private List<MyMagicalBean> datas;
    private Context context;

    public MyMagicalAdapter(Context context, List<MyMagicalBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public MyMagicalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_magical, parent, false);
        MyMagicalHolder holder = new MyMagicalHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyMagicalHolder holder, int position) {
        // Only the name and time are written per position; the user text gets no value here.
        holder.magicalName.setText(datas.get(position).getName());
        holder.magicalTime.setText(datas.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads datas in that case.
        return datas != null ? datas.size() : 0;
    }

    /**
     * The holder is an inner, non-static class so its click listener can use the adapter's
     * context.
     */
    public class MyMagicalHolder extends RecyclerView.ViewHolder {

        private TextView magicalName;
        private TextView magicalTime;
        private TextView magicalUser;

        public MyMagicalHolder(View itemView) {
            super(itemView);
            magicalName = (TextView) itemView.findViewById(R.id.item_my_magical_name);
            magicalTime = (TextView) itemView.findViewById(R.id.item_my_magical_time);
            magicalUser = (TextView) itemView.findViewById(R.id.item_my_magical_user);

            //点击用户跳转到首页
            magicalUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
