/*
 * Reads and writes the local contacts table. Inserts replace any row with the same contactid, so
 * saving a contact again overwrites its nickname, remark and res. insertSystemNoticeContact stores
 * a fixed id, which the conversation list opens as a notice screen rather than a chat.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

/**
 * 本地联系人
 */
public class ContactSqlManager extends AbstractSQLManager {

    public static final String SYSTEM_NOTICE_ID = "10089";

    /**
     * Returns null when no row matches, and the finally block closes the cursor on both paths.
     * Columns are read by their position in the SELECT list.
     */
    public static ECContacts getContact(String id) {
        Cursor cursor = getDB().rawQuery("SELECT nickname, remark, res FROM contacts WHERE contactid = ?", new String[] { id });
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ECContacts contact = new ECContacts(id);
            contact.setNickname(cursor.getString(0));
            contact.setRemark(cursor.getString(1));
            contact.setRes(cursor.getInt(2));
            return contact;
        } finally {
            cursor.close();
        }
    }

    public static void insertContact(ECContacts contact) {
        ContentValues values = new ContentValues();
        values.put("contactid", contact.getContactid());
        values.put("nickname", contact.getNickname());
        values.put("remark", contact.getRemark());
        values.put("res", contact.getRes());
        getDB().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertSystemNoticeContact() {
        ECContacts contact = new ECContacts(SYSTEM_NOTICE_ID);
        contact.setNickname("系统通知");
        insertContact(contact);
    }
}
