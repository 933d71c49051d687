/*
 * Caches groups fetched from the server in the local groups table. It turns a cached row back into
 * an ECGroup that carries only the name.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecdemo.storage.bean.GroupBean;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * 本地群组
 */
public class GroupSqlManager extends AbstractSQLManager {

    public static void insertGroup(GroupBean group) {
        ContentValues values = new ContentValues();
        values.put("groupid", group.getID());
        values.put("name", group.getGName());
        // Replace-on-conflict means reloading the group list updates the names of stored groups
        // instead of hitting the primary key.
        getDB().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 本地没有该群组时返回 null
     */
    public static ECGroup getECGroup(String groupId) {
        Cursor cursor = getDB().rawQuery("SELECT name FROM groups WHERE groupid = ?", new String[] { groupId });
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ECGroup group = new ECGroup();
            group.setName(cursor.getString(0));
            return group;
        } finally {
            cursor.close();
        }
    }
}
