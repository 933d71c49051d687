/*
 * Base class for the storage managers; it hands out one writable SQLite database through a shared,
 * lazily built helper. The helper is rebuilt whenever the Context stored in CCPAppManager changes.
 * Its onCreate creates all four tables the first time the database file is opened.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yuntongxun.ecdemo.common.CCPAppManager;

/**
 * 应用的 SQLite 数据库：联系人、群组、消息和会话
 */
public abstract class AbstractSQLManager {

    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    /**
     * synchronized, so concurrent first calls build only one helper, and every manager shares it.
     */
    protected static synchronized SQLiteDatabase getDB() {
        if (sContext != CCPAppManager.getContext()) {
            sContext = CCPAppManager.getContext();
            sHelper = new SQLiteOpenHelper(sContext, "maohu.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE contacts (contactid TEXT PRIMARY KEY, nickname TEXT, remark TEXT, res INTEGER)");
                    db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE im_message (id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, sender TEXT, receiver TEXT,"
                            + " type TEXT, direction TEXT, text TEXT, localUrl TEXT, remoteUrl TEXT, duration INTEGER, time INTEGER)");
                    // unread starts at 0 and isnotify at 1. A new session therefore counts unread
                    // messages but stays out of getUnNotifyUnreadCount until isnotify is set to 0.
                    db.execSQL("CREATE TABLE im_session (sessionId TEXT PRIMARY KEY, unread INTEGER DEFAULT 0, isnotify INTEGER DEFAULT 1)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }
}
