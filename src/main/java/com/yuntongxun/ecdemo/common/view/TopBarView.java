/*
 * A title bar inflated from common_view_top_bar, with a left image button, a title and a right
 * text button. setTopBarToStatus sets all three in one call and hides either button when its
 * resource is -1. setRightButtonText can later make the right button visible with text.
 */
package com.yuntongxun.ecdemo.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.cordova.maohu.R;

/**
 * 标题栏：左按钮 btn_left、标题 title、右按钮 text_right；资源为 -1 时不显示该按钮
 */
public class TopBarView extends LinearLayout {

    private final ImageView mLeftButton;
    private final TextView mTitle;
    private final TextView mRightButton;

    public TopBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_view_top_bar, this, true);
        mLeftButton = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.title);
        mRightButton = (TextView) findViewById(R.id.text_right);
    }

    /**
     * type is not read here. One listener serves both buttons, so it must branch on the id of the
     * clicked view.
     */
    public void setTopBarToStatus(int type, int leftDrawable, int rightDrawable, int titleRes, View.OnClickListener listener) {
        mLeftButton.setVisibility(leftDrawable == -1 ? View.GONE : View.VISIBLE);
        if (leftDrawable != -1) {
            mLeftButton.setImageResource(leftDrawable);
        }
        mRightButton.setVisibility(rightDrawable == -1 ? View.GONE : View.VISIBLE);
        if (rightDrawable != -1) {
            // The right button takes the resource as its background, not as an image, so text set
            // later draws over it.
            mRightButton.setBackgroundResource(rightDrawable);
        }
        mTitle.setText(titleRes);
        mLeftButton.setOnClickListener(listener);
        mRightButton.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
        mRightButton.setVisibility(View.VISIBLE);
    }
}
