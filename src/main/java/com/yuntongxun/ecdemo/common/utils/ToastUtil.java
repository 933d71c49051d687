/*
 * Shows a short toast on the stored application Context, so CCPAppManager.setContext must have run
 * first.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;

/**
 * 在应用的上下文上弹出提示
 */
public class ToastUtil {

    public static void showMessage(int resId) {
        Toast.makeText(CCPAppManager.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
