/*
 * Store tab fragment that only supplies its layout. View setup, events, data loading and message
 * handling do nothing, so the screen shows just the static content of inventory_fragment.
 */
package com.talrivik.qusheng.module.ui.home;

import android.os.Message;
import android.view.View;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.base.BaseFragment;

public class FragmentStore extends BaseFragment implements View.OnClickListener {

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.inventory_fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    private void showDetail() {

    }


    @Override
    public void onClick(View view) {
        view.getId();
    }
}
