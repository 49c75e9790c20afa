/*
 * Shows a list of strings as RecyclerView tiles that each carry a name, a delete icon and a round
 * progress bar. A tap on a tile reports type 1 with its position and string to the
 * AdapterListListener. A long press reveals that tile's delete icon and plays a one-second shake,
 * and tapping the delete icon removes the string from the list and rebinds all rows.
 * setPlayProgress picks one row and a percent, and onBindViewHolder shows the progress bar only on
 * that row, hiding it on the rest.
 */
package com.talrivik.qusheng.module.ui.sound.adapter;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.util.List;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.ViewHolder> {

    /**
     * Row chosen by setPlayProgress, or -1 for none, with currentPercent as its percent;
     * onBindViewHolder reads both on each bind.
     */
    int selectPosition = -1;
    int currentPercent = -1;
    private Context context;
    private List<String> datas;
    private AdapterListListener<String> listener;

    public DragAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the layout params from the row
        // XML while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_drag_layout, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.dragName.setText(datas.get(position));
        // A holder may be rebound to another row, so a delete icon shown by a long press is
        // hidden again here.
        holder.dragDelete.setVisibility(View.GONE);
        // On the selected row a percent of exactly 2 hides the bar, and any other value shows it
        // at that percent; for example setPlayProgress(4, 50) shows row 4's bar at 50 and hides
        // the bars of all other rows.
        if (selectPosition == position) {
            if (currentPercent == 2) {
                holder.dragRb.setVisibility(View.GONE);
            } else {
                holder.dragRb.setVisibility(View.VISIBLE);
                holder.dragRb.setProgress(currentPercent);
            }
        } else {
            // Resetting to 0 keeps a recycled holder from carrying the progress of the row it
            // showed before.
            holder.dragRb.setVisibility(View.GONE);
            holder.dragRb.setProgress(0);
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Puts three keyframe tracks on one animator so scale and rotation run together over 1000 ms.
     * Scale dips to 0.9 in the first fifth, holds 1.1 from 0.3 to 0.9 and returns to 1. Rotation
     * swings between -3 and 3 degrees times shakeFactor, which at 1.0 leaves the swing at 3
     * degrees, and ends at 0. A null view is skipped.
     */
    private void setAnimal(View view) {
        if (view != null) {
            float shakeFactor = 1.0f;
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.1f, 0.9f),
                    Keyframe.ofFloat(0.2f, 0.9f),
                    Keyframe.ofFloat(0.3f, 1.1f),
                    Keyframe.ofFloat(0.4f, 1.1f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.6f, 1.1f),
                    Keyframe.ofFloat(0.7f, 1.1f),
                    Keyframe.ofFloat(0.8f, 1.1f),
                    Keyframe.ofFloat(0.9f, 1.1f),
                    Keyframe.ofFloat(1.0f, 1.0f));


            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.1f, 0.9f),
                    Keyframe.ofFloat(0.2f, 0.9f),
                    Keyframe.ofFloat(0.3f, 1.1f),
                    Keyframe.ofFloat(0.4f, 1.1f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.6f, 1.1f),
                    Keyframe.ofFloat(0.7f, 1.1f),
                    Keyframe.ofFloat(0.8f, 1.1f),
                    Keyframe.ofFloat(0.9f, 1.1f),
                    Keyframe.ofFloat(1.0f, 1.0f));
            //旋转
            PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0.0f, 0.0f),
                    Keyframe.ofFloat(0.1f, -3.0f * shakeFactor),
                    Keyframe.ofFloat(0.2f, -3.0f * shakeFactor),
                    Keyframe.ofFloat(0.3f, 3.0f * shakeFactor),
                    Keyframe.ofFloat(0.4f, -3.0f * shakeFactor),
                    Keyframe.ofFloat(0.5f, 3.0f * shakeFactor),
                    Keyframe.ofFloat(0.6f, -3.0f * shakeFactor),
                    Keyframe.ofFloat(0.7f, 3.0f * shakeFactor),
                    Keyframe.ofFloat(0.8f, -3.0f * shakeFactor),
                    Keyframe.ofFloat(0.9f, 3.0f * shakeFactor),
                    Keyframe.ofFloat(1.0f, 0.0f));

            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate);
            objectAnimator.setDuration(1000);
            objectAnimator.start();
        }

    }

    /**
     * Replaces the list reference and rebinds every row; later deletes remove from this new list.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Stores the row and percent that onBindViewHolder compares against, then rebinds every row; a
     * position that no row has turns the bar off on all rows.
     */
    public void setPlayProgress(int position, int percent) {
        this.selectPosition = position;
        this.currentPercent = percent;
        notifyDataSetChanged();
    }

    public AdapterListListener<String> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<String> listener) {
        this.listener = listener;
    }

    private void excuterClickItem(int type, int position, String item) {
        if (listener != null) {
            listener.click(type, position, item);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout dragRL;
        public TextView dragName;
        public ImageView dragBg;
        public ImageView dragDelete;
        public RoundProgressBar dragRb;

        public ViewHolder(View view) {
            super(view);
            dragRL = (RelativeLayout) view.findViewById(R.id.common_drag_rl);
            dragName = (TextView) view.findViewById(R.id.common_drag_name);
            dragBg = (ImageView) view.findViewById(R.id.common_drag_iv);
            dragDelete = (ImageView) view.findViewById(R.id.common_drag_delete);
            dragRb = (RoundProgressBar) view.findViewById(R.id.item_drag_sound_rpb);
            // Handlers are attached once per holder and call getAdapterPosition when fired, so
            // they act on whichever row the holder shows at that moment.
            dragRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excuterClickItem(1, getAdapterPosition(), datas.get(getAdapterPosition()));
                }
            });
            dragRL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // onBindViewHolder hides the icon again when this holder is rebound.
                    dragDelete.setVisibility(View.VISIBLE);
                    setAnimal(v);
                    // Returning true consumes the long press, so it is not also handled as a tap.
                    return true;
                }
            });
            dragDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "删除" + getAdapterPosition(), Toast.LENGTH_SHORT).show();
                    //同时调用删除方法
                    datas.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
