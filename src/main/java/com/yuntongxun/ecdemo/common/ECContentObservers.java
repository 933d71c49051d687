/*
 * Turns changes under the message URI into calls on in-process Runnable listeners.
 * initContentObserver registers one ContentObserver on the stored application Context. Its
 * main-looper Handler runs every listener on the UI thread. Screens add themselves when their view
 * is created and remove themselves when it is destroyed.
 */
package com.yuntongxun.ecdemo.common;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察消息库的改动，在主线程上通知已登记的界面
 */
public class ECContentObservers {

    private static final ECContentObservers sInstance = new ECContentObservers();

    private final List<Runnable> mListeners = new ArrayList<Runnable>();
    private Context mContext;

    public static ECContentObservers getInstance() {
        return sInstance;
    }

    /**
     * 在应用的上下文上登记一次
     */
    public void initContentObserver() {
        // Registration is skipped while the Context is unchanged, so repeated calls from each chat
        // screen add no second observer.
        if (mContext == CCPAppManager.getContext()) {
            return;
        }
        mContext = CCPAppManager.getContext();
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Iterating over a copy lets a listener remove itself or another listener during
                // run without a ConcurrentModificationException.
                for (Runnable listener : new ArrayList<Runnable>(mListeners)) {
                    listener.run();
                }
            }
        };
        mContext.getContentResolver().registerContentObserver(IMessageSqlManager.CONTENT_URI, true, observer);
    }

    public void addListener(Runnable listener) {
        mListeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        mListeners.remove(listener);
    }
}
