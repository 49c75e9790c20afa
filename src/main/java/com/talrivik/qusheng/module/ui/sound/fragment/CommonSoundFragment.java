/*
 * Runs a three-column grid of sound names that can be dragged to reorder or swiped to remove, and
 * acts on a tapped name by where that name sits in a fixed copy of the starting list. click picks
 * the sound, records lastPosition and, for opt 1, starts a timer whose ticks arrive in handMsg and
 * push progress to the adapter until they stop. The fragment is registered on the default EventBus
 * from onCreate to onDestroy. onMessageEvent relies on mDataList and adapter, which initViews
 * builds, and the SoundPool comes from initData.
 */
package com.talrivik.qusheng.module.ui.sound.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.base.BaseFragment;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.sound.adapter.DragAdapter;
import com.talrivik.qusheng.module.ui.sound.touch.OnItemMoveListener;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Grid of sound names, three per row. Sounds are chosen by name, in the order initViews adds them:
 * the first four are sent to the Bluetooth device, and the next six play from the local SoundPool.
 * Names arriving as OnlineBean events are appended to the end and have no sound of their own.
 */
public class CommonSoundFragment extends BaseFragment implements AdapterListListener<String> {

    /**
     * Message code for the progress tick. It equals the progress cap of 100 in handMsg, but the
     * two values are used separately.
     */
    private final int PROGRESS = 100;
    private SwipeMenuRecyclerView mRecyclerView;
    private List<String> mDataList;
    /**
     * A copy of the ten starting names that drags and swipes never change, so indexOf keeps giving
     * each name its fixed slot. Names added later by events are not in it, so they return -1.
     */
    private List<String> mSoundNames;
    private DragAdapter adapter;
    private int progress;
    /**
     * Adapter position of the item whose progress is running or last started, or -1 when none is.
     */
    private int lastPosition = -1;
    private DragAdapter.ViewHolder holder;
    private SoundPool mSoundPool;
    /**
     * Ids returned by SoundPool.load, in load order, so indexes 0 to 5 follow the six load calls
     * in initData.
     */
    private List<Integer> mSoundIds;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            // Each tick adds 1 and reposts itself after 500 ms, so a full run is 100 ticks, about
            // 50 s. At 100 it stops reposting, sends 2 and clears lastPosition, as a second click
            // does when stopping.
            case PROGRESS:
                if(progress >= 100){
                    adapter.setPlayProgress(lastPosition,2);
                    lastPosition = -1;
                }else {
                    progress ++;
                    LogUtils.sysout("----------"+progress);
                    adapter.setPlayProgress(lastPosition,progress);
                    handler.sendEmptyMessageDelayed(PROGRESS,500);
                }
                break;
        }
    }

    @Subscribe
    public void onMessageEvent(OnlineBean onlineBean) {
        String soundName = onlineBean.getSoundName();
        // A name already in the list is ignored, so each name shows once. The whole list is handed
        // back to the adapter after the append.
        if(!mDataList.contains(soundName)){
            LogUtils.sysout("收到消息");
            mDataList.add(soundName);
            adapter.setDatas(mDataList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_sound_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onMessageEvent receives events only while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        //初始化Recyclerview控件
        mRecyclerView = (SwipeMenuRecyclerView) root.findViewById(R.id.recycler_view);
        //初始化数据
        mDataList = new ArrayList<>();
        // Order is meaningful. Names 4 to 9 map to mSoundIds indexes 0 to 5 through index - 4.
        mDataList.add("枪声");
        mDataList.add("巴掌");
        mDataList.add("么么哒");
        mDataList.add("鼓掌");
        mDataList.add("尴尬");
        mDataList.add("吹口哨");
        mDataList.add("不错哦");
        mDataList.add("亲嘴");
        mDataList.add("欢呼");
        mDataList.add("follow me");
        // Copied before any drag can reorder mDataList, which fixes the name-to-sound mapping.
        mSoundNames = new ArrayList<>(mDataList);
        //创建适配器
        adapter = new DragAdapter(getActivity(),mDataList);
        mRecyclerView.setAdapter(adapter);
        // Taps on grid items are routed to click below.
        adapter.setListener(this);
        mRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // The dragged item's delete mark is hidden as soon as it moves.
                if (srcHolder instanceof DragAdapter.ViewHolder) {
                    ((DragAdapter.ViewHolder) srcHolder).dragDelete.setVisibility(View.GONE);
                }
                // 得到当拖拽的viewHolder的Position
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                // Positions are shifted by the header count so they index mDataList. Moving from 1
                // to 4 swaps (1,2), (2,3) and (3,4): items 2 to 4 each slide up one place and the
                // dragged item lands at 4, where a single swap would only exchange two items.
                int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mDataList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mDataList, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int adapterPosition = srcHolder.getAdapterPosition();
                int position = adapterPosition - mRecyclerView.getHeaderItemCount();
                // With a header present, adapter position 0 is the header itself, so a swipe there
                // removes nothing.
                if (mRecyclerView.getHeaderItemCount() > 0) {
                    if (adapterPosition == 0) {
                        return;
                    }
                }
                // Only mDataList shrinks. mSoundNames is untouched, so the remaining names keep
                // their sounds.
                mDataList.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        mSoundIds = new ArrayList<>();
        if (mSoundPool == null) {
            // Up to 10 streams can play at once on the system stream. load works asynchronously,
            // so a tap made before a sample has finished loading may not be heard.
            mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            // The load order must match names 4 to 9 in initViews, because playSound looks ids up
            // by index - 4.
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.awkard,1));
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.fi,1));
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.good,1));
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.kiss,1));
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.wow,1));
            mSoundIds.add(mSoundPool.load(getContext(),R.raw.followme,1));
        }
    }

    @Override
    public void click(int opt, final int position, String item) {
        // A second tap on the item that is running stops its pending tick and ends it the same way
        // handMsg does at 100.
        if(lastPosition == position){
            handler.removeMessages(PROGRESS);
            adapter.setPlayProgress(position,2);
            lastPosition = -1;
        }else {
            // The grid can be reordered, so the sound is found by the item's name.
            int index = mSoundNames.indexOf(item);
            // Example: "尴尬" has index 4 and plays mSoundIds[0], the first loaded sample. "枪声" has
            // index 0 and goes to the device. Event-added names give -1 and match neither branch.
            if(index > 3){
                playSound(index-4);
            }else if(index >= 0){
                BleManager.getInstance().setDeviceParams(0x10, index);
            }
            // Only opt 1 starts the timer. Progress restarts at 0, pending ticks are removed so
            // only one chain runs, and the first tick comes after 100 ms.
            switch (opt){
                case 1:
                    progress = 0;
                    handler.removeMessages(PROGRESS);
                    handler.sendEmptyMessageDelayed(PROGRESS,100);
                    break;
            }
            // Set for every opt, so a second tap on the same item takes the stop branch even when
            // no timer was started.
            lastPosition = position;
        }
    }

    @Override
    public void longClick(int opt, int position, String item) {

    }

    /**
     * index must be 0 to 5, the range click produces from index - 4.
     */
    private void playSound(int index){
        int soundId = mSoundIds.get(index);
        mSoundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(mSoundPool != null){
            // Frees the loaded samples and any streams still playing.
            mSoundPool.release();
        }
    }
}
