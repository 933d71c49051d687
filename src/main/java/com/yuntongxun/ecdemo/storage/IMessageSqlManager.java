/*
 * Stores chat messages and per-session unread counters for the conversation and chat screens.
 * insertIMessage and setSessionRead change rows and then notify CONTENT_URI, which
 * ECContentObservers turns into UI reloads; the query methods only read. A session row is created
 * the first time a message is stored under its id.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息与会话（含未读数）；每次改动都通知 CONTENT_URI 的观察者
 */
public class IMessageSqlManager extends AbstractSQLManager {

    /**
     * Serves only as the key shared by notifyChange and the observer registered in
     * ECContentObservers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://org.apache.cordova.maohu.im/message");

    public static void insertIMessage(ECMessage msg, String sessionId, boolean unread) {
        ContentValues values = new ContentValues();
        values.put("sessionId", sessionId);
        values.put("sender", msg.getFrom());
        values.put("receiver", msg.getTo());
        // Type and direction are stored as enum names, so queryIMessages can restore them with
        // valueOf.
        values.put("type", msg.getType().name());
        values.put("direction", msg.getDirection().name());
        values.put("time", msg.getMsgTime());
        // Only text and voice bodies fill their own columns; any other body stores just the header
        // fields.
        if (msg.getBody() instanceof ECTextMessageBody) {
            values.put("text", ((ECTextMessageBody) msg.getBody()).getMessage());
        } else if (msg.getBody() instanceof ECVoiceMessageBody) {
            ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
            values.put("localUrl", body.getLocalUrl());
            values.put("remoteUrl", body.getRemoteUrl());
            values.put("duration", body.getDuration());
        }
        getDB().insert("im_message", null, values);
        // INSERT OR IGNORE creates the session with default counters on its first message and
        // leaves an existing session untouched, so the UPDATE always finds a row. For example, two
        // unread messages and then one read message leave unread at 2.
        getDB().execSQL("INSERT OR IGNORE INTO im_session (sessionId) VALUES (?)", new Object[] { sessionId });
        getDB().execSQL("UPDATE im_session SET unread = unread + ? WHERE sessionId = ?", new Object[] { unread ? 1 : 0, sessionId });
        notifyChange();
    }

    /**
     * 会话的消息，按时间先后
     */
    public static List<ECMessage> queryIMessages(String sessionId) {
        List<ECMessage> list = new ArrayList<ECMessage>();
        Cursor cursor = getDB().rawQuery("SELECT sender, receiver, type, direction, time, text, localUrl, remoteUrl, duration"
                + " FROM im_message WHERE sessionId = ? ORDER BY time, id", new String[] { sessionId });
        while (cursor.moveToNext()) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.valueOf(cursor.getString(2)));
            msg.setFrom(cursor.getString(0));
            msg.setTo(cursor.getString(1));
            msg.setDirection(ECMessage.Direction.valueOf(cursor.getString(3)));
            msg.setMsgTime(cursor.getLong(4));
            // Every type other than VOICE is rebuilt as a text body from the text column.
            if (msg.getType() == ECMessage.Type.VOICE) {
                ECVoiceMessageBody body = new ECVoiceMessageBody(cursor.getString(6), cursor.getInt(8));
                body.setRemoteUrl(cursor.getString(7));
                msg.setBody(body);
            } else {
                msg.setBody(new ECTextMessageBody(cursor.getString(5)));
            }
            list.add(msg);
        }
        cursor.close();
        return list;
    }

    /**
     * 会话列表：_id、sessionId、名称（联系人或群组，否则为 id）、最后一条消息、未读数，最近的在前
     */
    public static Cursor querySessions() {
        // Cursor adapters need an _id column, which the session rowid provides. The name falls
        // back from contact nickname to group name to the raw id. content is the newest message,
        // shown as a voice label for voice rows. Sessions are ordered by the time of their latest
        // message, newest first.
        return getDB().rawQuery("SELECT s.rowid AS _id, s.sessionId, COALESCE(c.nickname, g.name, s.sessionId) AS name,"
                + " (SELECT CASE m.type WHEN 'VOICE' THEN '[语音]' ELSE m.text END FROM im_message m WHERE m.sessionId = s.sessionId ORDER BY m.time DESC, m.id DESC LIMIT 1) AS content,"
                + " s.unread FROM im_session s LEFT JOIN contacts c ON c.contactid = s.sessionId LEFT JOIN groups g ON g.groupid = s.sessionId"
                + " ORDER BY (SELECT MAX(time) FROM im_message m WHERE m.sessionId = s.sessionId) DESC", null);
    }

    public static void setSessionRead(String sessionId) {
        getDB().execSQL("UPDATE im_session SET unread = 0 WHERE sessionId = ?", new Object[] { sessionId });
        notifyChange();
    }

    public static int qureyAllSessionUnreadCount() {
        return sumUnread("SELECT SUM(unread) FROM im_session");
    }

    /**
     * 关闭了新消息提醒的会话的未读数
     */
    public static int getUnNotifyUnreadCount() {
        return sumUnread("SELECT SUM(unread) FROM im_session WHERE isnotify = 0");
    }

    /**
     * Shared by both counters. The finally block closes the cursor even if reading fails.
     */
    private static int sumUnread(String sql) {
        Cursor cursor = getDB().rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fires every observer on CONTENT_URI, including the one in ECContentObservers, so open lists
     * and chats reload.
     */
    private static void notifyChange() {
        CCPAppManager.getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
