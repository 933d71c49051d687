/*
 * Decodes an avatar from the file path held in remark and falls back to the shared default bitmap.
 */
package com.yuntongxun.ecdemo.ui.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 联系人头像
 */
public class ContactLogic {

    /**
     * Until this is assigned, getPhoto returns null whenever decoding fails.
     */
    public static Bitmap mDefaultBitmap;

    /**
     * remark 指向设备上可读的图片时返回该图片，否则返回默认头像
     */
    public static Bitmap getPhoto(String remark) {
        Bitmap photo = remark == null ? null : BitmapFactory.decodeFile(remark);
        return photo != null ? photo : mDefaultBitmap;
    }
}
