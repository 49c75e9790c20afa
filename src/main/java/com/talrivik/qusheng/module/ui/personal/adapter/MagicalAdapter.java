/*
 * Binds a list of MagicalBean items to rows that show a name, a price line with a coloured amount,
 * a buy tag, and a play icon with a round progress ring. Playback state lives in two fields that
 * setPlayProgress sets together before refreshing the list, so getView can mark the one playing
 * row. Tapping an unbought tag opens PaySoundActivity, while tapping a row's state area is passed
 * to the AdapterListListener the caller set. Each bound row view is also recorded by position in
 * mapViews for callers to reach.
 */
package com.talrivik.qusheng.module.ui.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.MagicalBean;
import com.talrivik.qusheng.module.ui.personal.PaySoundActivity;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicalAdapter extends BaseAdapter {
    private List<MagicalBean> datas;
    private Context context;
    private AdapterListListener<MagicalBean> listener;
    
    /**
     * -1 means no row is marked as playing; getView compares each position against this.
     */
    int selectPosition = -1;
    /**
     * 100 means playback finished: the marked row hides its ring and shows the play icon.
     */
    int currentPercent = -1;
    
    /**
     * Because convertView is recycled, one View can be stored under several positions; each entry
     * holds whatever view last bound that position.
     */
    private Map<Integer, View> mapViews;

    public MagicalAdapter(Context context, List<MagicalBean> datas) {
        this.datas = datas;
        this.context = context;
        mapViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never reads datas in that case.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MagicalHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new MagicalHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_magical, parent, false);
            holder.state = (RelativeLayout) convertView.findViewById(R.id.item_magical_state);
            holder.soundImage = (ImageView) convertView.findViewById(R.id.item_magical_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_magical_name);
            holder.value = (TextView) convertView.findViewById(R.id.item_magical_value);
            holder.tag = (TextView) convertView.findViewById(R.id.item_magical_tag);
            holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.item_magical_rpb);
            convertView.setTag(holder);
        } else {
            holder = (MagicalHolder) convertView.getTag();
        }
        mapViews.put(position, convertView);
        holder.name.setText(datas.get(position).getName());

        String value = datas.get(position).getValue();
        // For example, a value of 6 becomes "￥6 永久使用".
        value = "￥"+value+" 永久使用";
        SpannableString result = setTVColor(value);
        holder.value.setText(result);

        final boolean isBuy = datas.get(position).isBuy();
        // isBuy is captured as final so the tag's click listener below can decide whether to open
        // the purchase screen.
        if (isBuy) {
            holder.tag.setText("已购买");
            holder.tag.setTextColor(context.getResources().getColor(R.color.white));
            holder.tag.setBackgroundResource(R.drawable.item_online_tag_shape2);
        } else {
            holder.tag.setText("购买");
            holder.tag.setTextColor(context.getResources().getColor(R.color.pay_before));
            holder.tag.setBackgroundResource(R.drawable.item_online_tag_shape);
        }
        
        //赋值处理
        if(position == selectPosition){
            if(currentPercent == 100){
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.soundImage.setBackgroundResource(R.drawable.sound_play);
            }else{
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setProgress(currentPercent);
                holder.soundImage.setBackgroundResource(R.drawable.sound_pause);
            }
        }else{
            // Every other row is reset on each bind, so a recycled view can't keep the ring or
            // pause icon from the row it showed before.
            holder.roundProgressBar.setVisibility(View.GONE);
            holder.roundProgressBar.setProgress(0);
            holder.soundImage.setBackgroundResource(R.drawable.sound_play);
        }

        // Both listeners are attached again on every bind, so they capture this row's position and
        // isBuy rather than those of the view's previous row.
        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBuy) {
                    Intent intent = new Intent(context, PaySoundActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks a tap on the state area; nothing happens when no listener is set.
                excuterClickItem(1, position, datas.get(position));
            }
        });

        return convertView;
    }

    private SpannableString setTVColor(String str) {
        // The span runs from 0 up to the first 永: in "￥6 永久使用" that index is 3, so "￥6 " takes the
        // pay_money colour.
        int index =  str.indexOf("永");
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pay_money)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    
    /**
     * Sets both state fields and redraws every row; getView then applies them.
     */
    public void setPlayProgress(int position,int percent){
        selectPosition = position;
        currentPercent = percent;
        notifyDataSetChanged();
    }

    public AdapterListListener<MagicalBean> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<MagicalBean> listener) {
        this.listener = listener;
    }

    private void excuterClickItem(int type, int position, MagicalBean item) {
        if (listener != null) {
            listener.click(type, position, item);
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Map<Integer,View> getMapViews(){
        return mapViews;
    }

    public static class MagicalHolder {
        public RelativeLayout state;
        public TextView name;
        public TextView value;
        public TextView tag;
        public ImageView soundImage;
        
        public RoundProgressBar roundProgressBar;
    }

}
