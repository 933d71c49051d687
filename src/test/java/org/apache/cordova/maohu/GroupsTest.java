/*
 * Tests the group screen opened by the page's "group" action, and the search, create and notice
 * screens opened by other page actions. receive feeds a text message into ECDevice as if it came
 * from the SDK, and is used for chats, a watch's messages and notices from 10089. groupNames reads
 * the group names a list shows. Where a test needs a group on the server it is created through
 * Java2H5Utils before sign-in. Each test signs in first except the last, which hosts the student
 * fragment in a bare FragmentActivity.
 */
package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.group.BaseSearch;
import com.yuntongxun.ecdemo.ui.group.CreateGroupActivity;
import com.yuntongxun.ecdemo.ui.group.GroupNoticeActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.apache.cordova.DroidGap;
import org.apache.cordova.maohu.activity.GroupListActivity;
import org.apache.cordova.maohu.fragment.GroupStudentListFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group screen: its tabs, conversations, popup, group search and join, create, notices and the student tab. */
public class GroupsTest extends AppTest {

    /**
     * Builds a TXT message with sender, recipient and text body and delivers it through
     * ECDevice.receive, so the screens see it as an incoming message.
     */
    static void receive(String from, String to, String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setBody(new ECTextMessageBody(text));
        ECDevice.receive(msg);
    }

    /**
     * Each adapter item is cast to GroupModel, so this works only on lists whose adapter holds
     * GroupModel items; every name ends with ';', e.g. "四年一班;".
     */
    static String groupNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((com.yuntongxun.ecdemo.ui.chatting.model.GroupModel) list.getAdapter().getItem(i)).getGroupName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void groupScreenListsGroupsSwitchesTabsOpensPopupAndCloses() throws Exception {
        // Made before sign-in so the group already exists when the screen loads u1002's groups.
        Java2H5Utils.CreateGroup("u1002", "四年一班", "401", "周五开会", "", new Java2H5UtilsTest.Answer());
        DroidGap page = signIn("u1002");
        call(page, "group");
        GroupListActivity groups = next(page, GroupListActivity.class);
        // The null check comes first because the list view may not exist yet; the wait ends once
        // the list shows 四年一班.
        waitFor(() -> groups.findViewById(R.id.family_list) != null
                && groupNames((ListView) groups.findViewById(R.id.family_list)).contains("四年一班"));

        TextView left = (TextView) groups.findViewById(R.id.tab_left_btn);
        TextView right = (TextView) groups.findViewById(R.id.tab_right_btn);
        left.performClick();
        // Draining the main looper lets the tab switch run before colors and fragment visibility
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The selected tab's text turns #F9F9F9 and the other #66C623; with the left tab chosen,
        // the "friend" fragment is hidden.
        assertEquals(Color.parseColor("#F9F9F9"), left.getCurrentTextColor());
        assertEquals(Color.parseColor("#66C623"), right.getCurrentTextColor());
        assertEquals(View.GONE, groups.getSupportFragmentManager().findFragmentByTag("friend").getView().getVisibility());
        right.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#F9F9F9"), right.getCurrentTextColor());
        // With the right tab chosen, the "watch" fragment is the one hidden.
        assertEquals(View.GONE, groups.getSupportFragmentManager().findFragmentByTag("watch").getView().getVisibility());

        groups.findViewById(R.id.btn_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int screenWidth = groups.getWindowManager().getDefaultDisplay().getWidth();
        // The popup is centered horizontally: with a 480 px screen and a 200 px popup, x is (480 -
        // 200) / 2 = 140.
        assertEquals((screenWidth - popup.getWidth()) / 2, ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x);
        popup.getContentView().findViewById(R.id.add_group).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent from create_group; add_group starts its screen with groupType 2.
        assertEquals(2, shadowOf(groups).getNextStartedActivity().getIntExtra("groupType", 0));
        popup.getContentView().findViewById(R.id.create_group).performClick();
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
        // back while the popup shows closes only the popup
        groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertFalse(groups.isFinishing());

        // The left title button finishes the screen, where the back key above did not.
        groups.findViewById(R.id.btn_left).performClick();
        assertTrue(groups.isFinishing());
    }

    @Test
    public void conversationTabListsSessionsAndUpdatesOnNewMessage() throws Exception {
        DroidGap page = signIn("u1001");
        // The session row below expects the nickname 李四, so the test waits until u1002's contact
        // is stored locally.
        waitFor(() -> com.yuntongxun.ecdemo.storage.ContactSqlManager.getContact("u1002") != null);
        receive("u1002", "u1001", "在吗");
        call(page, "group");
        GroupListActivity groups = next(page, GroupListActivity.class);
        groups.findViewById(R.id.tab_left_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The session list is the first child of the "watch" fragment's root view.
        ListView sessions = (ListView) ((android.view.ViewGroup) groups.getSupportFragmentManager().findFragmentByTag("watch").getView()).getChildAt(0);
        // Rows are built through getView so they can be read without layout; row 0 holds the name,
        // the last text and the unread count.
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("李四", ((TextView) row.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tipcnt_tv)).getText().toString());

        receive("u1002", "u1001", "明天见");
        // The second message updates the same session: the content becomes the newest text and the
        // count rises to 2, which is also the total across all sessions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("明天见", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tipcnt_tv)).getText().toString());
        assertEquals(2, IMessageSqlManager.qureyAllSessionUnreadCount());

        sessions.performItemClick(row, 0, 0);
        assertEquals("u1002", shadowOf(groups).getNextStartedActivity().getStringExtra("recipients"));

        // a watch's session is "S" + its number; its chat tells the page the number
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After a second of looper time, a message from the watch session arrives; position 0 is
        // then expected to be that session.
        receive("S860000000000001", "u1001", "我到学校了");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        sessions.performItemClick(null, 0, 0);
        android.content.Intent watchChat = shadowOf(groups).getNextStartedActivity();
        assertEquals("S860000000000001", watchChat.getStringExtra("recipients"));
        // The device extra is the session id without its leading "S".
        assertEquals("860000000000001", watchChat.getStringExtra(ChattingActivity.TO_USER_DEVICE));
    }

    @Test
    public void searchRefusesEmptyKeyFindsByPartOfNameAndJoins() throws Exception {
        // The group is owned by u1003, so joining it is a change for u1001.
        Java2H5Utils.CreateGroup("u1003", "五年乙班", "601", "", "", new Java2H5UtilsTest.Answer());
        DroidGap page = signIn("u1001");
        call(page, "searchgroup", 2);
        BaseSearch search = next(page, BaseSearch.class);
        // An empty query only shows the group-name hint toast.
        search.findViewById(R.id.query_button).performClick();
        assertEquals(search.getString(R.string.str_sear_group_name_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.query_text_view)).setText("乙班");
        search.findViewById(R.id.query_button).performClick();
        ListView results = (ListView) search.findViewById(R.id.searcha_result_lv);
        waitFor(() -> results.getAdapter().getCount() == 1);
        // The one match for the name part "乙班" shows as the name followed by the number in
        // parentheses.
        assertEquals("五年乙班 (601)", results.getAdapter().getItem(0));
        // Clicking a result joins the group; the success toast arrives asynchronously, and
        // afterwards the server lists 601 among u1001's groups.
        results.performItemClick(null, 0, 0);
        waitFor(() -> search.getString(R.string.str_join_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Java2H5UtilsTest.groupList("u1001").contains("601"));
    }

    @Test
    public void createRefusesEmptyFieldsAndCreates() throws Exception {
        DroidGap page = signIn("u1001");
        call(page, "creategroup");
        CreateGroupActivity create = next(page, CreateGroupActivity.class);
        // Fields are checked in order: the empty name is reported first, then the empty id.
        create.findViewById(R.id.ok).performClick();
        assertEquals(create.getString(R.string.str_group_name_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.name)).setText("六年二班");
        create.findViewById(R.id.ok).performClick();
        assertEquals(create.getString(R.string.str_sear_group_id_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.txtId)).setText("701");
        create.findViewById(R.id.ok).performClick();
        // With both fields filled, the screen finishes after a success toast and the group is in
        // u1001's list.
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Java2H5UtilsTest.groupList("u1001").contains("六年二班"));
    }

    @Test
    public void noticesShowNewestFirstAndAreRead() throws Exception {
        DroidGap page = signIn("u1001");
        // Two notices from 10089 arrive in order, and the list shows the later one first.
        receive("10089", "u1001", "周一升旗");
        receive("10089", "u1001", "周二体检");
        call(page, "news");
        GroupNoticeActivity notices = next(page, GroupNoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.notice_container);
        assertEquals("周二体检", list.getAdapter().getItem(0));
        assertEquals("周一升旗", list.getAdapter().getItem(1));
        // Opening the notice screen clears the unread count across all sessions.
        assertEquals(0, IMessageSqlManager.qureyAllSessionUnreadCount());
    }

    @Test
    public void studentListFragmentShowsItsEmptyList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupStudentListFragment()).commit();
        // Executing pending transactions makes the fragment's view exist before family_list is
        // looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) host.findViewById(R.id.family_list);
        // Without any group data the adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
