/*
 * Runs a voice-assistant screen whose panels follow the status reported by the AIUIMmanager
 * singleton, and reacts to Bluetooth events from BleManager. onCreate builds the views, fills the
 * tip list and then applies the manager's current status. onResume registers listeners: status
 * changes go to changeStatus, a disconnect closes the screen, and one fixed incoming frame opens a
 * new instance of this activity and starts recording. The close button stops recording before
 * finishing, while the other header button only finishes.
 */
package com.talrivik.qusheng.module.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.HexUtils;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.bluetooth.BleListener;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.iflytek.AIUIMmanager;
import com.talrivik.qusheng.module.iflytek.AIUIStatusListener;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.home.adapter.TipsAdapter;
import com.talrivik.qusheng.module.ui.home.bean.TipsBean;

import java.util.ArrayList;
import java.util.List;

public class AIUIChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Status codes compared in changeStatus with values from AIUIMmanager. Codes 1 to 3 share the
     * speaking panel and only change its caption, and 4 switches to the waiting panel.
     */
    private static final int STATUS_SPEAKING = 1;
    private static final int STATUS_RECOGNITION = 2;
    private static final int STATUS_PLAYING = 3;
    private static final int STATUS_WAITING = 4;

    private int mAIUIState = STATUS_SPEAKING;
    private int playStatus = -1;
    private ImageView backLast;
    private TextView centerText;
    private ImageView backNextImageview;
    private ImageView ivLoading;
    private TextView tvTips;
    private LinearLayout llWaiting;
    private ImageView ivTosing;
    private LinearLayout llSpeaking;
    private TextView tvSpeakingTips;
    private RecyclerView recyclerView;
    /**
     * Icon resources that initData reads by index, so the position in this array decides which
     * icon a tip shows.
     */
    private int[] icons = {R.mipmap.ic_weather, R.mipmap.ic_music, R.mipmap.ic_wiki, R.mipmap.ic_joke,
            R.mipmap.ic_story, R.mipmap.ic_broadcast, R.mipmap.ic_translate, R.mipmap.ic_chat
    };
    /**
     * Backing list handed to TipsAdapter in initView. Entries added to it later only appear after
     * the adapter is notified.
     */
    private List<TipsBean> mDatas = new ArrayList<TipsBean>();
    private TipsAdapter mAdapter;
    private String TAG = "AIUIChatActivity";


    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devlog", "onCreate");
        setContentView(R.layout.activity_aiuichat);
        initView();
        initData();
        // Shows the manager's current status as soon as the screen opens, because the status
        // listener is only registered later in onResume.
        changeStatus(AIUIMmanager.getInstance(this).getStatus());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("devlog", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("devlog", "onResume");
        // Registered in onResume, so these listeners are set again each time this activity returns
        // to the foreground, and their callbacks act on this instance.
        AIUIMmanager.getInstance(this).setAIUIStatusListener(new AIUIStatusListener() {
            @Override
            public void onWakeup() {

            }

            @Override
            public void onAIUIStatusChange(int mStatus) {
                changeStatus(mStatus);
            }
        });
        BleManager.getInstance().setBleListener(new BleListener() {
            @Override
            public void onBleScanEnd() {

            }

            @Override
            public void onBleConnected() {
                LogUtils.sysout("AIUIActivity 设备已连接");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    }
                }, 200);

            }

            @Override
            public void onBleDisConnected() {
                LogUtils.sysout("AIUIActivity 设备已断开");
                // Moves to the UI thread before closing the screen, so finishActivity runs on the
                // main thread whichever thread delivers the BLE callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });


            }

            @Override
            public void onDataReaded(byte[] datas) {

                // Renders the received bytes as a hex string and compares it with one fixed frame.
                // Any other data is ignored, and TextUtils.equals tolerates a null on either side.
                if (TextUtils.equals("55AA01090001F5", HexUtils.ByteArrToHex(datas))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a match, both steps run on the UI thread: a new instance of this
                            // same activity is started, and then recording begins through the
                            // manager.
                            startActivity(new Intent(AIUIChatActivity.this, AIUIChatActivity.class));
                            AIUIMmanager.getInstance(AIUIChatActivity.this).startRecord();
                        }
                    });
                }

            }
        });
    }

    /**
     * Fills mDatas in display order with seven tips, each with an icon taken from icons, a title
     * and an example phrase the user can say.
     */
    private void initData() {
        TipsBean tips1 = new TipsBean();
        tips1.setIcon(icons[0]);
        tips1.setTitle("天气");
        tips1.setContent("今天天气怎么样");
        mDatas.add(tips1);

        TipsBean tips2 = new TipsBean();
        tips2.setIcon(icons[1]);
        tips2.setTitle("听歌");
        tips2.setContent("播放歌曲一百万个可能");
        mDatas.add(tips2);

        TipsBean tips3 = new TipsBean();
        tips3.setIcon(icons[2]);
        tips3.setTitle("百科");
        tips3.setContent("百科红烧肉的做法");
        mDatas.add(tips3);

        TipsBean tips4 = new TipsBean();
        tips4.setIcon(icons[3]);
        tips4.setTitle("笑话");
        tips4.setContent("讲个笑话");
        mDatas.add(tips4);

        TipsBean tips5 = new TipsBean();
        tips5.setIcon(icons[4]);
        tips5.setTitle("故事");
        tips5.setContent("播放安徒生童话故事");
        mDatas.add(tips5);

        TipsBean tips6 = new TipsBean();
        tips6.setIcon(icons[6]);
        tips6.setTitle("翻译");
        tips6.setContent("英语英文怎么说");
        mDatas.add(tips6);

        TipsBean tips7 = new TipsBean();
        tips7.setIcon(icons[7]);
        tips7.setTitle("聊天");
        tips7.setContent("随便说点什么吧");
        mDatas.add(tips7);

        // Needed because mDatas was already given to the adapter in initView before these entries
        // existed.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        backNextImageview = (ImageView) findViewById(R.id.back_next_imageview);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        ivTosing = (ImageView) findViewById(R.id.iv_tosing);
        llSpeaking = (LinearLayout) findViewById(R.id.ll_speaking);
        tvSpeakingTips = (TextView) findViewById(R.id.tv_speaking_tips);
        llWaiting = (LinearLayout) findViewById(R.id.ll_waiting);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 加载gif图片
        Glide.with(this)
                .load(R.drawable.loading)
                .asGif()
                .into(ivLoading);
        // Second animated image, for the microphone shown in the speaking panel.
        Glide.with(this)
                .load(R.drawable.mic_tosing)
                .asGif()
                .into(ivTosing);
        centerText.setText("智能语音搜索引导");
        backLast.setOnClickListener(this);
        backLast.setImageResource(R.mipmap.ic_close);
        backNextImageview.setImageResource(R.mipmap.ic_small);
        backNextImageview.setOnClickListener(this);
        backNextImageview.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TipsAdapter( this, mDatas);

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 改变状态
     *
     * @param mStatus
     */
    private void changeStatus(int mStatus) {
        // For every known code exactly one of llSpeaking and llWaiting is visible afterwards. An
        // unknown code hits default and leaves the panels and text unchanged. For example, status
        // 2 shows llSpeaking with the caption "识别中……", and status 4 hides it and shows llWaiting.
        switch (mStatus) {
            case STATUS_SPEAKING:
                llSpeaking.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                tvSpeakingTips.setText("说话中……");
                break;
            case STATUS_RECOGNITION:
                llSpeaking.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                tvSpeakingTips.setText("识别中……");
                break;
            case STATUS_PLAYING:
                llSpeaking.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                tvSpeakingTips.setText("播放中……");
                break;
            case STATUS_WAITING:
                llSpeaking.setVisibility(View.GONE);
                llWaiting.setVisibility(View.VISIBLE);
                tvTips.setText("小途一直在，继续为主人服务~");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // back_last stops recording before finishing. back_next_imageview finishes without calling
        // stopRecord, so recording is left to the manager.
        switch (v.getId()) {
            case R.id.back_last:
                AIUIMmanager.getInstance(this).stopRecord();
                finishActivity();

                break;
            case R.id.back_next_imageview:
                finishActivity();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
