/*
 * Builds each screen as a vertical LinearLayout, with the TopBarView on top and the subclass
 * layout below, and exposes both. getTopBarView and getActivityLayoutView return null until
 * super.onCreate has run.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.yuntongxun.ecdemo.common.view.TopBarView;

/**
 * 带标题栏的界面：TopBarView 在上，getLayoutId() 的布局在下
 */
public abstract class ECSuperActivity extends FragmentActivity {

    private TopBarView mTopBarView;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopBarView = new TopBarView(this);
        root.addView(mTopBarView);
        // Inflating against root without attaching gives the layout the LayoutParams of root
        // before addView.
        mContentView = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(mContentView);
        setContentView(root);
    }

    protected abstract int getLayoutId();

    public TopBarView getTopBarView() {
        return mTopBarView;
    }

    public View getActivityLayoutView() {
        return mContentView;
    }

    public void hideSoftKeyboard() {
        // Nothing is hidden when no view has focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
