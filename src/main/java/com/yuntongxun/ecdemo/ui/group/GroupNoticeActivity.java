/*
 * Loads the stored system notice messages and reverses their stored order. It adds each body's
 * text to a one-line-per-item adapter and marks the session read once the list is bound.
 */
package com.yuntongxun.ecdemo.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Collections;
import java.util.List;

import org.apache.cordova.maohu.R;

/**
 * 群组通知：系统通知会话的消息，最新的在前，显示后记为已读
 */
public class GroupNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notice_activity);
        List<ECMessage> notices = IMessageSqlManager.queryIMessages(ContactSqlManager.SYSTEM_NOTICE_ID);
        // Reversing puts the last stored message at the top of the list.
        Collections.reverse(notices);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.group_notice_item);
        for (ECMessage notice : notices) {
            // Every notice body must be a text body; for any other message type the cast throws.
            adapter.add(((ECTextMessageBody) notice.getBody()).getMessage());
        }
        ((ListView) findViewById(R.id.notice_container)).setAdapter(adapter);
        // This runs on every opening, after the list is set, so the unread count is cleared even
        // when there are no notices.
        IMessageSqlManager.setSessionRead(ContactSqlManager.SYSTEM_NOTICE_ID);
    }
}
