/*
 * Shows a list of user sounds under a search header, with a swipe-out delete menu and a record
 * panel whose start button toggles the panel icons and an animation. A play tap captures that
 * row's holder in viewHolder and runs a tick timer through handMsg that draws progress on it.
 * Tapping another row first resets the previous one through LASTPROGRESS. progress, lastPosition
 * and viewHolder are shared between click and handMsg. Because the header takes adapter position
 * 0, list index i is at adapter position i + 1.
 */
package com.talrivik.qusheng.module.ui.sound.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.TimeUtils;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.base.BaseFragment;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.sound.SearchLocalActivity;
import com.talrivik.qusheng.module.ui.sound.adapter.DefineAdapter;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenu;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuBridge;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuCreator;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuItem;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuItemClickListener;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DefineSoundFragment extends BaseFragment implements View.OnClickListener,
        SwipeMenuItemClickListener, SwipeMenuCreator, AdapterListListener<OnlineBean> {

    /**
     * Message codes handled in handMsg. Each value is distinct, so removeMessages on one code
     * leaves the others queued.
     */
    private final int PROGRESS = 1;
    private final int PAUSE = 2;
    private final int LASTPROGRESS = 3;
    private final int DOWNPROGRESS = 4;
    private List<OnlineBean> datas;
    private int progress = 0;
    /**
     * Holder of the row being played, looked up when the row is clicked. PROGRESS and PAUSE draw
     * on this holder, not on the row's current position.
     */
    private DefineAdapter.OnlineHolder viewHolder;
    private int selectPosition = -1;
    private AnimationDrawable animationDrawable;
    /**
     * State of the record toggle. It starts false, so the stop branch runs only after a start has
     * fetched animationDrawable.
     */
    private boolean isStart = false;
    private LinearLayout lvParent;
    private ImageView playAnimal;
    private ImageView playStart;
    private ImageView playPreview;
    private ImageView playSave;
    private LinearLayout search;
    private int measuredHeight;
    private int measuredHeadHeight;
    private DefineAdapter.OnlineHolder lastViewHolder;
    /**
     * List index of the playing row, not its adapter position, or -1 when no row is playing.
     */
    private int lastPosition = -1;
    /**
     * Set to 0 by a download tap. DOWNPROGRESS raises it by one per tick up to 100.
     */
    private int downProgress = 0;
    private int downPosition = -1;
    private SwipeMenuRecyclerView mRecyclerView;
    private DefineAdapter mAdapter;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case PROGRESS:
                // Draws on the holder captured at click time. Each tick adds 1 every 500 ms, and
                // at 100 it stops, restores the play icon and clears lastPosition so the next tap
                // on the row plays it again.
                if(progress >= 100){
                    viewHolder.roundProgressBar.setVisibility(View.GONE);
                    viewHolder.soundImage.setBackgroundResource(R.drawable.sound_play);
                    lastPosition = -1;
                }else {
                    progress ++;
                    LogUtils.w("test","=============="+progress);
                    viewHolder.soundImage.setBackgroundResource(R.drawable.sound_pause);
                    viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.roundProgressBar.setProgress(progress);
                    viewHolder.roundProgressBar.invalidate();
                    handler.sendEmptyMessageDelayed(PROGRESS,500);
                }
                break;
            // Removes the pending tick first so the timer cannot redraw the pause icon after the
            // row is reset.
            case PAUSE:
                handler.removeMessages(PROGRESS);
                viewHolder.soundImage.setBackgroundResource(R.drawable.sound_play);
                viewHolder.roundProgressBar.setVisibility(View.GONE);
                lastPosition = -1;
                break;
            case LASTPROGRESS:
                handler.removeMessages(PROGRESS);
                // The + 1 skips the header row, and lastPosition is a list index.
                lastViewHolder = (DefineAdapter.OnlineHolder) mRecyclerView.findViewHolderForAdapterPosition(lastPosition + 1);
                LogUtils.w("test","5555555555555555555==="+Thread.currentThread().getName());
                // Reset here so the next row's timer starts from 0 even if this case is reached
                // outside click.
                progress = 0;
                // A row scrolled out of view is not found, so only a row on screen is reset here.
                if(lastViewHolder != null){
                    lastViewHolder.soundImage.setBackgroundResource(R.drawable.sound_play);
                    lastViewHolder.roundProgressBar.setVisibility(View.GONE);
                }
                // Rebinds every row, so rows whose holders were not found are redrawn by the
                // adapter as well.
                mAdapter.notifyDataSetChanged();
                lastPosition = -1;
                break;
            case DOWNPROGRESS:
                // The check runs before the increment, so the last value sent is 100.
                if(downProgress < 100){
                    downProgress ++;
                    mAdapter.setDownProgress(lastPosition,downProgress);
                    handler.sendEmptyMessageDelayed(DOWNPROGRESS,500);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.define_sound_fragment;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (SwipeMenuRecyclerView) root.findViewById(R.id.fragment_sound_define_listview);
        lvParent = (LinearLayout) root.findViewById(R.id.fragment_listview_parent);
        playAnimal = (ImageView) root.findViewById(R.id.define_play_animal);
        playStart = (ImageView) root.findViewById(R.id.fragment_define_start);
        playPreview = (ImageView) root.findViewById(R.id.fragment_define_preview);
        playSave = (ImageView) root.findViewById(R.id.fragment_define_save);

        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.define_search_head, null);
        // Both specs are 0, which is UNSPECIFIED, so the header reports its natural height before
        // it is laid out.
        headView.measure(0,0);
        measuredHeadHeight = headView.getMeasuredHeight();
        // From here on, the header shifts every list item down by one adapter position.
        mRecyclerView.addHeaderView(headView);
        search = (LinearLayout) headView.findViewById(R.id.fragment_define_search);
    }

    @Override
    protected void initEvents() {
        search.setOnClickListener(this);
        playStart.setOnClickListener(this);
        playPreview.setOnClickListener(this);
        playSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        // Eight placeholder rows, each two minutes long (120 × 1000 ms). Rows 2, 5 and 7 are
        // marked common.
        for(int i=0;i<8;i++){
            OnlineBean onlineBean = new OnlineBean();
            onlineBean.setSoundName("天下第一"+i);
            onlineBean.setSoundTime(TimeUtils.millisecond2String(120 * 1000,"HH:mm:ss"));
            if(i==2||i==5||i==7){
                onlineBean.setCommon(true);
            }else {
                onlineBean.setCommon(false);
            }
            onlineBean.setStartProgress(false);
            datas.add(onlineBean);
        }
        mRecyclerView.setSwipeMenuItemClickListener(this);
        mRecyclerView.setSwipeMenuCreator(this);
        mAdapter = new DefineAdapter(getActivity(),datas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_define_search:
                toast("本地导入");
                startActivity(new Intent(getActivity(), SearchLocalActivity.class));
                break;
            case R.id.fragment_define_preview:
                toast("预览");
                break;
            case R.id.fragment_define_start:
                if(!isStart){
                    isStart = true;
                    playStart.setBackgroundResource(R.drawable.define_sound_start_record);
                    playPreview.setBackgroundResource(R.drawable.define_sound_pre_start);
                    playSave.setBackgroundResource(R.drawable.define_sound_save);
                    // The drawable is fetched on each start, and the stop branch stops the same
                    // instance.
                    animationDrawable = (AnimationDrawable) playAnimal.getDrawable();
                    animationDrawable.start();
                }else {
                    isStart = false;
                    playStart.setBackgroundResource(R.drawable.define_sound_start_record01);
                    playPreview.setBackgroundResource(R.drawable.define_sound_pre_unstart);
                    playSave.setBackgroundResource(R.drawable.define_sound_save_unstart);
                    animationDrawable.stop();
                }
                break;
            case R.id.fragment_define_save:
                toast("保存");
                break;
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection(); // 左侧列表还是右侧列表。
        int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        // -1 表示右侧菜单
        if (direction == SwipeMenu.RIGHT_DIRECTION) {
            Toast.makeText(getActivity(), "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            datas.remove(adapterPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // 侧滑工具条都相等
        int width = 120;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 右面
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setBackground(R.drawable.selector_red)
                .setImage(R.drawable.ic_action_delete)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧
    }

    /**
     * Item的点击事件
     * @param opt    操作类型
     * @param position    条目的位置
     * @param item    条目数据
     */
    @Override
    public void click(int opt, final int position, OnlineBean item) {
        if(opt == 1){
            toast("播放"+position);
            // + 1 because of the header. The holder is looked up before the branch so PAUSE and
            // the new timer both use it.
            viewHolder = (DefineAdapter.OnlineHolder) mRecyclerView.findViewHolderForAdapterPosition(position + 1);
            // A second tap on the playing row posts PAUSE, which stops the ticks and restores the
            // play icon.
            if(lastPosition == position){
                handler.sendEmptyMessage(PAUSE);
            }else {
                // LASTPROGRESS runs at once instead of being posted, so the old row is reset and
                // lastPosition cleared before the new timer starts. Example: tapping row 3 while
                // row 1 plays resets the holder at adapter position 2, then posts PROGRESS and
                // sets lastPosition to 3. The first tick then draws 1 on row 3.
                if(lastPosition != -1){
                    handMsg(handler.obtainMessage(LASTPROGRESS));
                    LogUtils.w("test","111111111111"+(position == lastPosition));
                }
                LogUtils.w("test","2222222222222");
                    progress = 0;
                LogUtils.w("test","33333333333333333==="+Thread.currentThread().getName());
                    handler.sendEmptyMessage(PROGRESS);
                    lastPosition = position;
            }
        }else if(opt==2){
            toast("下载");
            downProgress = 0;
            downPosition = position;
        }
    }

    @Override
    public void longClick(int opt, int position, OnlineBean item) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
