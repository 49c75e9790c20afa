/*
 * Shows a full-screen, untitled list of sound effects in a four-column grid, and closes on the
 * confirm button or on any touch that reaches the activity. onCreate builds the adapter before
 * initView and initdata, because initdata attaches it to the grid, registers this activity as its
 * click listener and fills it with placeholder items. Item clicks come back through
 * AdapterListListener.click with an opt code.
 */
package com.talrivik.qusheng.module.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.DensityUtil;
import com.talrivik.qusheng.common.view.SpaceItemDecoration;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.entry.SoundType;
import com.talrivik.qusheng.module.entry.Soundes;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 声效列表
 */

public class SoundActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<SoundType> {


    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    private Button sure;

    private Soundes mSoundes = new Soundes();
    private RecyclerView all_sound;//声效所有列表
    SoundAllAdapter mSoundAdapter;

    @Override
    public void handMsg(Message msg) {
        // -1 shows the no-data string, 1 shows responsemsg, and other codes are ignored.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 1:
                toast(responsemsg);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView, which is the order kept here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sound_all);
        mSoundAdapter = new SoundAllAdapter(SoundActivity.this);
        initView();
        initdata();


    }


    public void initdata() {
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        all_sound.setLayoutManager(manager);
        //列间距
        all_sound.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        mSoundAdapter.setListener(this);
        //设置
        all_sound.setAdapter(mSoundAdapter);
        //模拟声效得到的列表
        List<SoundType> allSound = new ArrayList<>();
        // Counts n down from 16 to 2, which gives 15 unselected items, with "16" first and "2"
        // last.
        for (int n = 16; n > 1; n--) {
            SoundType mSoundType = new SoundType();
            mSoundType.setName("声效效果" + n);
            mSoundType.setSelect(false);
            allSound.add(mSoundType);
        }

        if (allSound != null && mSoundAdapter != null) {
            mSoundAdapter.setDataList(allSound);
        }

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        all_sound = (RecyclerView) findViewById(R.id.rlv_all_sound);
        sure = (Button) findViewById(R.id.bt_sure);
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.GONE);
        top_text.setText("更多效果列表");
        sure.setOnClickListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes close the screen.
        finishActivity();
        return true;
    }

    String responsemsg = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                finishActivity();
                break;

        }
    }

    @Override
    public void click(int opt, int position, SoundType item) {
        // Only opt 1 reacts, showing the item's name in a toast; other codes and long clicks do
        // nothing.
        switch (opt) {
            case 1:
                toast("选择了: " + item.getName().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void longClick(int opt, int position, SoundType item) {

    }
}
