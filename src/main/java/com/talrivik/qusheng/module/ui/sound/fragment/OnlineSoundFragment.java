/*
 * Shows eight placeholder online sounds under a search header that opens SearchSoundActivity. Each
 * row's play and download taps drive their own 500 ms tick timers through handMsg, and the timers
 * report to the adapter. Play uses progress and lastPosition, while download uses downProgress and
 * downPosition, so one play and one download can run at the same time. A second tap on the same
 * row cancels that timer.
 */
package com.talrivik.qusheng.module.ui.sound.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.TimeUtils;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.base.BaseFragment;
import com.talrivik.qusheng.module.entry.OnlineBean;
import com.talrivik.qusheng.module.ui.sound.SearchSoundActivity;
import com.talrivik.qusheng.module.ui.sound.adapter.OnlineAdapter;
import com.talrivik.qusheng.module.ui.sound.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class OnlineSoundFragment extends BaseFragment implements View.OnClickListener, AdapterListListener<OnlineBean> {

    private static final String TAG = "OnlineSoundFragment";
    /**
     * Distinct message codes, so cancelling play ticks never removes download ticks, and the
     * reverse.
     */
    private final int DOWNLOAD = 2;
    private final int PROGRESS = 1;
    private List<OnlineBean> datas;
    private ListView listView;
    private OnlineAdapter adapter;
    private LinearLayout search;
    private int progress = 0;
    private RoundProgressBar rpb;
    private int lastPosition = -1;
    /**
     * Starts at -1 but is set to 0 on every download tap before the first tick.
     */
    private int downProgress = -1;
    private int downPosition = -1;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case PROGRESS:
                // The check runs before the increment, so the last value sent is 100. The tick
                // after it posts no further tick and clears lastPosition, so the next tap on the
                // row plays it again.
                if(progress < 100){
                    progress ++;
                    adapter.setPlayProgress(lastPosition,progress);
                    handler.sendEmptyMessageDelayed(PROGRESS,500);
                }else {
                    lastPosition = -1;
                }
                break;
            case DOWNLOAD:
                // The check runs before the increment, so the last value sent is 100. downPosition
                // is not cleared at the end, so a later tap on the finished row takes the cancel
                // branch and sends 0.
                if(downProgress < 100){
                    downProgress ++;
                    adapter.setDownProgress(downPosition,downProgress);
                    handler.sendEmptyMessageDelayed(DOWNLOAD,500);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.online_sound_fragment;
    }

    @Override
    protected void initViews() {
        listView = (ListView) root.findViewById(R.id.fragment_online_listview);
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.online_search_head, null);
        // The header row sits above the eight sound rows in the same ListView.
        listView.addHeaderView(headView);
        search = (LinearLayout) headView.findViewById(R.id.fragment_online_search);
    }

    @Override
    protected void initEvents() {
        search.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        for(int i=0;i<8;i++){
            OnlineBean onlineBean = new OnlineBean();
            onlineBean.setSoundName("天下第一"+i);
            onlineBean.setSoundTime(TimeUtils.millisecond2String(120 * 1000,"HH:mm:ss"));
            if(i==2||i==5||i==7){
                onlineBean.setCommon(false);
            }else {
                onlineBean.setCommon(false);
            }
            datas.add(onlineBean);
        }
        adapter = new OnlineAdapter(getActivity(),datas);
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_online_search:
                startActivity(new Intent(getActivity(), SearchSoundActivity.class));
                break;
        }
    }

    /**
     * Item的点击事件
     */
    @Override
    public void click(int opt, int position, OnlineBean item) {
        switch (opt){
            case 1:
                toast("播放");
                // A second tap on the playing row stops its ticks and sends 100 to the adapter for
                // that row.
                if(lastPosition == position){
                    handler.removeMessages(PROGRESS);
                    lastPosition = -1;
                    adapter.setPlayProgress(position,100);
                }else {
                    progress = 0;
                    // Pending ticks are removed so switching rows never leaves two chains running.
                    // The first tick comes after 100 ms.
                    handler.removeMessages(PROGRESS);
                    handler.sendEmptyMessageDelayed(PROGRESS,100);
                    lastPosition = position;
                }
                break;
            case 2:
                toast("下载");
                // A second download tap on the same row cancels it and sends 0 for that row.
                if(downPosition == position){
                    handler.removeMessages(DOWNLOAD);
                    downPosition = -1;
                    adapter.setDownProgress(position,0);
                }else {
                    downProgress = 0;
                    handler.removeMessages(DOWNLOAD);
                    // Posted without delay, so the first step to 1 comes on the next loop of the
                    // handler.
                    handler.sendEmptyMessage(DOWNLOAD);
                    downPosition = position;
                }
                break;
        }
    }

    @Override
    public void longClick(int opt, int position, OnlineBean item) {

    }

}
