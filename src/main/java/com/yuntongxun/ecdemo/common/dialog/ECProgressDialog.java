/*
 * A ProgressDialog whose message is read from a string resource when it is constructed.
 */
package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的等待框
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, int resId) {
        super(context);
        setMessage(context.getString(resId));
    }
}
