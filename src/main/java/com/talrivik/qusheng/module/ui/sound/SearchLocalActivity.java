/*
 * Lists ten local sound entries in a four-column grid and enables a next step once one of them is
 * selected. initData builds the beans, hands them to SearchLocalAdapter and registers this
 * activity as its item listener. Each tap in the adapter reports back through onItemClick, which
 * stores the selection flag in isClick and colors the next text white or gray. A click on the next
 * text opens PreviewSoundActivity only while isClick is true, and back closes the screen.
 */
package com.talrivik.qusheng.module.ui.sound;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.TimeUtils;
import com.talrivik.qusheng.module.entry.LocalSoundBean;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.sound.adapter.SearchLocalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地音效的界面
 */

public class SearchLocalActivity extends BaseActivity implements View.OnClickListener, SearchLocalAdapter.OnRecyclerViewItemClickListener {
    private ImageView back;
    private TextView centerText;//当前页面名称

    private TextView rightText;//下一步

    private RecyclerView recyclerView;
    private SearchLocalAdapter adapter;
    private List<LocalSoundBean> datas;

    /**
     * True while a grid item is selected; it starts false, so next does nothing until the first
     * onItemClick(true).
     */
    private boolean isClick;

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_local_activity);

        initView();
        initLisenter();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);

        // The right-hand title-bar text with id back_next_left serves as the next button; initData
        // makes it visible and gray.
        rightText = (TextView) findViewById(R.id.back_next_left);
        recyclerView = (RecyclerView) findViewById(R.id.search_result_rv);
    }

    private void initLisenter() {
        back.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initData() {

        centerText.setText("搜索本地音频");
        rightText.setVisibility(View.VISIBLE);

        rightText.setTextColor(Color.GRAY);
        rightText.setText("下一步");
        datas = new ArrayList<>();

        // Ten entries are built. Entry i passes i*5+20 seconds to millisecond2String with the
        // pattern HH:mm:ss, so the times run from 20 s for i=0 to 65 s for i=9.
        for (int i = 0; i < 10; i++) {
            LocalSoundBean localSoundBean = new LocalSoundBean();
            localSoundBean.setTime(TimeUtils.millisecond2String((i * 5 + 20) * 1000, "HH:mm:ss"));
            datas.add(localSoundBean);
        }
        // Four columns, so the ten entries fill two full rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new SearchLocalAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                if (isClick) {
                    startActivity(new Intent(this, PreviewSoundActivity.class));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called by SearchLocalAdapter after each tap with whether a cell is now selected; white marks
     * next as active and gray as inactive, and the stored flag is what onClick checks before
     * starting PreviewSoundActivity.
     */
    @Override
    public void onItemClick(boolean isClick) {
        LogUtils.sysout("==============" + isClick);
        this.isClick = isClick;
        if (isClick) {
            rightText.setTextColor(Color.WHITE);
        } else {
            rightText.setTextColor(Color.GRAY);
        }

    }
}
