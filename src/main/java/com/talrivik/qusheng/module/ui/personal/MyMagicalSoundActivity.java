/*
 * Shows the user's purchased sound effects. initDatas builds a list of sample entries, then picks
 * the swipe-menu list or the empty-state layout by whether that list holds any entries. Only the
 * non-empty branch registers this activity as menu creator and click listener and builds the
 * adapter. onCreateMenu then adds a delete item to each row's right menu, and onItemClick removes
 * the tapped row from datas and refreshes the adapter.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.TimeUtils;
import com.talrivik.qusheng.module.entry.MyMagicalBean;
import com.talrivik.qusheng.module.ui.base.BaseActivity;
import com.talrivik.qusheng.module.ui.personal.adapter.MyMagicalAdapter;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenu;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuBridge;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuCreator;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuItem;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuItemClickListener;
import com.talrivik.qusheng.module.ui.sound.view.SwipeMenuRecyclerView;

import java.util.ArrayList;

/**
 * Description:我购买的音效
 */
public class MyMagicalSoundActivity extends BaseActivity implements View.OnClickListener, SwipeMenuItemClickListener, SwipeMenuCreator {
    private ImageView backLast;//返回
    private TextView centerText;//title

    /**
     * Rows handed to the adapter. onItemClick removes entries by the adapter position it receives,
     * so indexes here are expected to match row positions.
     */
    private ArrayList<MyMagicalBean> datas;
    private SwipeMenuRecyclerView myMagicalRc;
    private MyMagicalAdapter mAdapter;
    private TextView magicalTry;
    private LinearLayout noDatasLayout;

    /**
     * Overrides the base class's message hook. Nothing on this screen posts messages, so it is
     * empty.
     */
    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_magical_activity);

        // initView must come first, because initEvent and initDatas dereference the views it looks
        // up and would throw NullPointerException without them.
        initView();
        initEvent();
        initDatas();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        myMagicalRc = (SwipeMenuRecyclerView) findViewById(R.id.my_magicla_listview);
        magicalTry = (TextView) findViewById(R.id.my_magical_try);
        noDatasLayout = (LinearLayout) findViewById(R.id.my_magical_no_datas);
    }

    private void initDatas() {
        centerText.setText("我购买的音效");

        //模拟数据
        datas = new ArrayList<>();
        // Twenty sample entries share the same name. Each time string comes from the same fixed
        // millisecond value, so every row shows an identical date.
        for (int i = 0; i < 20; i++) {
            MyMagicalBean myMagicalBean = new MyMagicalBean();
            myMagicalBean.setName("张三");
            myMagicalBean.setTime(TimeUtils.millisecond2String(50000000, "yyyy-MM-dd HH:mm:ss"));
            datas.add(myMagicalBean);
        }
        datas=null;
        // Null and empty both go to the empty-state branch. Only a list with at least one entry
        // wires up the swipe menu, layout manager and adapter.
        if (datas != null && datas.size() > 0) {
            myMagicalRc.setVisibility(View.VISIBLE);
            noDatasLayout.setVisibility(View.GONE);

            // The menu callbacks are registered in the same branch that creates mAdapter, which
            // onItemClick uses.
            myMagicalRc.setSwipeMenuItemClickListener(this);
            myMagicalRc.setSwipeMenuCreator(this);

            mAdapter = new MyMagicalAdapter(this, datas);
            // A RecyclerView lays out nothing without a layout manager. A LinearLayoutManager with
            // its default vertical orientation gives one row per entry.
            myMagicalRc.setLayoutManager(new LinearLayoutManager(this));
            myMagicalRc.setAdapter(mAdapter);
        } else {
            myMagicalRc.setVisibility(View.GONE);
            noDatasLayout.setVisibility(View.VISIBLE);
        }


    }


    private void initEvent() {
        backLast.setOnClickListener(this);
        magicalTry.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.my_magical_try:
                startActivity(new Intent(this, MagicalSoundActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 侧滑点击
     *
     * @param menuBridge
     */
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        // Closes the open menu before the row goes away. For example, tapping the delete item on
        // the row at position 3 gives RIGHT_DIRECTION, adapterPosition 3 and menuPosition 0, shows
        // "list第3; 右侧菜单第0" and removes datas index 3.
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection();  // 左侧还是右侧菜单。
        int adapterPosition = menuBridge.getAdapterPosition();  // RecyclerView的Item的position。
        int menuPosition = menuBridge.getPosition();  // 菜单在RecyclerView的Item中的position。
        // Only right-menu taps act, since onCreateMenu puts nothing in the left menu.
        if (direction == SwipeMenu.RIGHT_DIRECTION) { // 右侧菜单
            Toast.makeText(this, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            datas.remove(adapterPosition);
            // notifyDataSetChanged re-binds every row, so rows after the removed one show their
            // new indexes.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建侧滑view
     *
     * @param swipeLeftMenu  左侧
     * @param swipeRightMenu 右侧
     * @param viewType
     */
    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // The width 120 goes straight to setWidth. The MATCH_PARENT height makes the delete item
        // as tall as its row.
        int width = 120;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.selector_red)
                .setImage(R.drawable.ic_action_delete)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        // viewType is not consulted, so every row gets the same single right-side item and an
        // empty left menu.
        swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。

    }
}
