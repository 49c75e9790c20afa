/*
 * Lists 20 sample voice effects through MagicalAdapter and simulates playing one with a progress
 * counter. The adapter reports taps to click. Tapping the row that is playing stops it at 100;
 * tapping another row with opt 1 resets progress and starts a PROGRESS tick chain. handMsg adds 1
 * every 500 ms and pushes the value to the adapter, so a full run takes about 50 seconds.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.MagicalBean;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.personal.adapter.MagicalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 神奇变声
 */

public class MagicalSoundActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<MagicalBean> {
    private ImageView backLast;
    private TextView centerText;
    private MagicalAdapter adapter;
    private MagicalAdapter.MagicalHolder holder;

    private ListView listView;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case PROGRESS:
                // At 100 the row is filled and no new tick is posted, which ends the chain and
                // clears the playing row.
                if(progress >= 100){
                    adapter.setPlayProgress(lastPosition, 100);
                    lastPosition = -1;
                    break;
                }
                progress++;
                LogUtils.sysout("----------"+progress);
                adapter.setPlayProgress(lastPosition, progress);
                // Each tick schedules the next, so only removeMessages or reaching 100 stops the
                // chain.
                handler.sendEmptyMessageDelayed(PROGRESS, 500);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magical_activity);
        initView();
        initEvent();
        initDatas();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);

        listView = (ListView) findViewById(R.id.magical_listview);
    }
    private void initDatas() {
        centerText.setText("神奇变声音效");

        List<MagicalBean> datas = new ArrayList<>();
        // Sample data: every item costs "20.0" and starts with show false.
        for(int i=0;i<20;i++){
            MagicalBean magicalBean = new MagicalBean();
            magicalBean.setName("天下第一" + i);
            magicalBean.setValue("20.0");
            magicalBean.setShow(false);
            // Items 2, 5 and 7 are marked as bought.
            if(i==2 || i==5 || i== 7){
                magicalBean.setBuy(true);
            }else{
                magicalBean.setBuy(false);
            }
            datas.add(magicalBean);
        }
        adapter = new MagicalAdapter(this, datas);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        backLast.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    private int progress;
    /**
     * Message code for a progress tick; handMsg handles only this code.
     */
    private final int PROGRESS = 1;//进度条
    /**
     * Row that is playing, or -1 when none is.
     */
    private int lastPosition = -1;
    @Override
    public void click(int opt, int position, MagicalBean item) {
        toast(""+position);
        if(lastPosition == position){
            // Dropping the pending tick stops the counter before the row is shown full.
            handler.removeMessages(PROGRESS);
            adapter.setPlayProgress(position, 100);
            lastPosition = -1;
        }else{
            switch (opt){
                case 1:
                    progress = 0;
                    // Any pending tick is removed before the first one is sent, so only one chain
                    // runs.
                    handler.removeMessages(PROGRESS);
                    handler.sendEmptyMessageDelayed(PROGRESS, 100);
                    break;
            }
            // For an opt other than 1, lastPosition still moves but no new chain starts, so a
            // chain that is running keeps advancing on the new row.
            lastPosition = position;
        }
    }

    @Override
    public void longClick(int opt, int position, MagicalBean item) {

    }
}
