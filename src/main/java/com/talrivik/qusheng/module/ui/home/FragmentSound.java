/*
 * Sets up the sound library page as three child fragments that sit side by side in one container.
 * initData creates them once, adds all three and hides all but the first. onCheckedChanged then
 * swaps visibility between the fragment on show and the one picked, tracked by showIndex. Nothing
 * is replaced or removed, so each list keeps its views and state while hidden.
 */
package com.talrivik.qusheng.module.ui.home;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.BaseFragment;
import com.talrivik.qusheng.module.ui.sound.fragment.CommonSoundFragment;
import com.talrivik.qusheng.module.ui.sound.fragment.DefineSoundFragment;
import com.talrivik.qusheng.module.ui.sound.fragment.OnlineSoundFragment;

/**
 * 音效库页：常用 / 自定义 / 在线 三个列表同时建好，切换只是显示和隐藏，
 * 这样在线列表下载完成的事件能送到常用列表
 */
public class FragmentSound extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    /**
     * Indexed 0 common, 1 define, 2 online; this order must match the index mapping in
     * onCheckedChanged.
     */
    private Fragment[] fragments;
    private int showIndex;

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sound;
    }

    @Override
    protected void initViews() {
        radioGroup = (RadioGroup) root.findViewById(R.id.fragment_sound_rg);
    }

    @Override
    protected void initEvents() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        fragments = new Fragment[]{new CommonSoundFragment(), new DefineSoundFragment(), new OnlineSoundFragment()};
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            ft.add(R.id.fragment_sound_container, f);
            // Every fragment is hidden first, so only the one shown below is visible after the
            // commit.
            ft.hide(f);
        }
        ft.show(fragments[0]);
        // commitAllowingStateLoss lets this first transaction go through even after the host's
        // state has been saved.
        ft.commitAllowingStateLoss();
        showIndex = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a fragment index; any id other than the define and online
        // buttons falls back to 0, the common list.
        int index = checkedId == R.id.fragment_sound_define ? 1 : checkedId == R.id.fragment_sound_online ? 2 : 0;
        // Checking the button already on show builds no transaction.
        if (index != showIndex) {
            getChildFragmentManager().beginTransaction().hide(fragments[showIndex]).show(fragments[index]).commit();
            showIndex = index;
        }
    }
}
