/*
 * Shows every stored session in a cursor-backed list and opens a session on tap. It joins the
 * ECContentObservers listeners, so once the observer is registered, each change to the message
 * table reruns run. run swaps in a fresh querySessions cursor and notifies the host activity if it
 * implements OnUpdateMsgUnreadCountsListener. A tap on the notice id opens GroupNoticeActivity;
 * any other session opens ChattingActivity.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.yuntongxun.ecdemo.common.ECContentObservers;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.group.GroupNoticeActivity;

import org.apache.cordova.maohu.R;

/**
 * 会话列表：名称、最后一条消息和未读数；消息库变化时刷新并通知未读数
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, Runnable {

    /**
     * Called on the host activity, when it implements it, after each reload of the session list.
     */
    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();
    }

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.conversation, container, false);
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.conversation_item, null,
                new String[] { "name", "content", "unread" },
                new int[] { R.id.nickname_tv, R.id.tv_content, R.id.tipcnt_tv }, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ECContentObservers.getInstance().addListener(this);
        // The first load is done directly, because the observer fires only on later changes.
        run();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the listeners first stops observer callbacks from reloading into a destroyed
        // view.
        ECContentObservers.getInstance().removeListener(this);
        adapter.changeCursor(null);
    }

    /**
     * 重新读取会话，并通知界面未读数已变
     */
    @Override
    public void run() {
        // changeCursor closes the previous cursor, so reloads do not pile up open queries.
        adapter.changeCursor(IMessageSqlManager.querySessions());
        if (getActivity() instanceof OnUpdateMsgUnreadCountsListener) {
            ((OnUpdateMsgUnreadCountsListener) getActivity()).OnUpdateMsgUnreadCounts();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is its cursor moved to the tapped row, so columns are read by name at
        // that position.
        Cursor cursor = (Cursor) adapter.getItem(position);
        String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        if (ContactSqlManager.SYSTEM_NOTICE_ID.equals(sessionId)) {
            startActivity(new Intent(getActivity(), GroupNoticeActivity.class));
            return;
        }
        Intent i = new Intent(getActivity(), ChattingActivity.class);
        i.putExtra("recipients", sessionId);
        i.putExtra("contact_user", cursor.getString(cursor.getColumnIndex("name")));
        // Ids starting with g are groups and get no device extra. Other ids are passed with a
        // leading S removed, so S123 becomes 123.
        if (!sessionId.startsWith("g")) {
            // 手表的会话 id 是 "S" + 手表号，页面要的是手表号
            i.putExtra(ChattingActivity.TO_USER_DEVICE, sessionId.startsWith("S") ? sessionId.substring(1) : sessionId);
        }
        startActivity(i);
    }
}
