package com.yuntongxun.ecdemo.ui;

import android.support.v4.app.FragmentActivity;

/**
 * IM 界面的基类：界面创建后连上 IM
 */
public abstract class ECFragmentActivity extends FragmentActivity {

    /**
     * 由子类在 onCreate 的最后调用
     */
    protected void onActivityCreate() {
        initIM();
    }

    public abstract void initIM();
}
