/*
 * Treats the four free sound options as a single-choice group. Clicking one marks it selected
 * through setSoundValue and reports its number, 1 to 4, to an optional listener. Clicking any of
 * the three paid options opens a payment prompt instead. setSoundValue can also be called from
 * outside to show a selection, and it does nothing until initViews has found the views.
 */
package com.talrivik.qusheng.module.ui.home;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.module.base.BaseFragment;

public class FragmentVoice extends BaseFragment implements View.OnClickListener {
    private TextView sound1;
    private TextView sound2;
    private TextView sound3;
    private TextView sound4;
    private TextView nofree1;
    private TextView nofree2;
    private TextView nofree3;
    private TextView nofree_more;
    private SoundChangeListener mSoundChangeListener;


    @Override
    public void handMsg(Message msg) {

    }

    /**
     * Optional listener. onClick checks it for null before each notification.
     */
    public void setSoundChangeListener(SoundChangeListener soundChangeListener) {
        mSoundChangeListener = soundChangeListener;
    }

    /**
     * sound1 being non-null stands for all views having been found. The method clears all four
     * options and then selects the one matching value. A value outside 1 to 4, for example 0,
     * leaves every option unselected.
     */
    public void setSoundValue(int value) {
        if (sound1 != null) {
            sound1.setSelected(false);
            sound2.setSelected(false);
            sound3.setSelected(false);
            sound4.setSelected(false);
            switch (value) {
                case 1:
                    sound1.setSelected(true);
                    break;
                case 2:
                    sound2.setSelected(true);
                    break;
                case 3:
                    sound3.setSelected(true);
                    break;
                case 4:
                    sound4.setSelected(true);
                    break;
            }
        }
    }

    public interface SoundChangeListener {
        public void OnSoundValueChange(int value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_fragment;
    }

    @Override
    protected void initViews() {

        sound1 = (TextView) root.findViewById(R.id.tv_free_sound1);
        sound2 = (TextView) root.findViewById(R.id.tv_free_sound2);
        sound3 = (TextView) root.findViewById(R.id.tv_free_sound3);
        sound4 = (TextView) root.findViewById(R.id.tv_free_sound4);
        nofree1 = (TextView) root.findViewById(R.id.tv_nofree_sound1);
        nofree2 = (TextView) root.findViewById(R.id.tv_nofree_sound2);
        nofree3 = (TextView) root.findViewById(R.id.tv_nofree_sound3);
        nofree_more = (TextView) root.findViewById(R.id.tv_nofree_more);
    }

    @Override
    protected void initEvents() {
        // All eight option views send their clicks to this fragment's onClick.
        sound1.setOnClickListener(this);
        sound2.setOnClickListener(this);
        sound3.setOnClickListener(this);
        sound4.setOnClickListener(this);
        nofree1.setOnClickListener(this);
        nofree2.setOnClickListener(this);
        nofree3.setOnClickListener(this);
        nofree_more.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_free_sound1:
                // The selection is shown before the listener is told, so the listener sees the new
                // state already on screen. The same order is used for options 2 to 4.
                setSoundValue(1);
                if (mSoundChangeListener != null)
                    mSoundChangeListener.OnSoundValueChange(1);
                break;
            case R.id.tv_free_sound2:
                setSoundValue(2);
                if (mSoundChangeListener != null)
                    mSoundChangeListener.OnSoundValueChange(2);
                break;
            case R.id.tv_free_sound3:
                setSoundValue(3);
                if (mSoundChangeListener != null)
                    mSoundChangeListener.OnSoundValueChange(3);
                break;
            case R.id.tv_free_sound4:
                setSoundValue(4);
                if (mSoundChangeListener != null)
                    mSoundChangeListener.OnSoundValueChange(4);
                break;
            case R.id.tv_nofree_sound1:
                // Paid options only show the prompt and do not change the selection or notify the
                // listener.
                showDialog();
                break;
            case R.id.tv_nofree_sound2:
                showDialog();
                break;
            case R.id.tv_nofree_sound3:
                showDialog();
                break;
        }
    }

    /**
     * 显示付费提示对话框
     */
    public void showDialog() {
        // Builds the payment prompt from getContext(), which is null once the fragment is
        // detached, so this must only run while the fragment is attached. Both button handlers are
        // empty here.
        new AlertDialog(getContext()).builder().setTitle("付费提示").setMsg("次音效需要付费购买才能使用").setPositiveButton("去试听购买",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
