/*
 * Fixes the order in which every page is built and gives it a main-thread handler. Subclasses
 * supply the layout and three init steps, and receive handler messages in handMsg. toast and the
 * progress-dialog calls are passed on to the hosting BaseActivity.
 */
package com.talrivik.qusheng.module.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivik.qusheng.module.ui.base.BaseActivity;

/**
 * Base of every page: inflates getLayoutId() into root, then runs initViews, initData and
 * initEvents; its handler hands each message to handMsg on the main looper.
 */
public abstract class BaseFragment extends Fragment {

    protected View root;

    /**
     * Background code can send messages here, and handMsg then runs on the main thread, where
     * views may be touched.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };

    public abstract void handMsg(Message msg);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds root to container itself;
        // attaching it here as well would add it twice.
        root = inflater.inflate(getLayoutId(), container, false);
        // Views are found first so that initData can fill them, and listeners are set last, once
        // the data is in place.
        initViews();
        initData();
        initEvents();
        return root;
    }

    @Override
    public void onDestroy() {
        // Drops pending messages, so handMsg never runs for a fragment that has already been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void toast(String msg) {
        // If the host is not a BaseActivity, or the fragment is detached, the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toast(msg);
        }
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg, cancelable);
        }
    }

    public void closeProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeProgressDialog();
        }
    }
}
