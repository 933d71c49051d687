package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.DroidGap;
import org.apache.cordova.maohu.activity.GroupListActivity;
import org.apache.cordova.maohu.activity.GroupMemberActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Group and one-to-one chat, text, voice and homework, the member screen, and the row-type and limit rules of ChattingsRowUtils. */
public class ChatTest extends AppTest {

    static ListView history(ChattingActivity chat) {
        return (ListView) chat.findViewById(R.id.chatting_history_lv);
    }

    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    static String createGroup(String user, String name, String number) {
        Java2H5UtilsTest.Answer created = new Java2H5UtilsTest.Answer();
        Java2H5Utils.CreateGroup(user, name, number, "", "", created);
        return JSON.parseObject(created.bean().getData()).getString("ID");
    }

    /** Opens the group screen from the page and waits for the user's groups from the server. */
    static GroupListActivity openGroups(DroidGap page) throws Exception {
        call(page, "group");
        GroupListActivity groups = next(page, GroupListActivity.class);
        waitFor(() -> groups.findViewById(R.id.family_list) != null
                && ((ListView) groups.findViewById(R.id.family_list)).getAdapter().getCount() > 0);
        return groups;
    }

    @Test
    public void groupChatOpensFromPageAndListWithItsNameAndMembers() throws Exception {
        String id = createGroup("u1001", "二年一班", "801");
        DroidGap page = signIn("u1001");
        call(page, "groupchat", "u1001", id, "二年一班", "2", "null");
        ChattingActivity chat = next(page, ChattingActivity.class);
        assertEquals("二年一班", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertTrue(chat.isPeerChat());
        chat.findViewById(R.id.btn_right).performClick();
        next(chat, GroupMemberActivity.class);

        GroupListActivity groups = openGroups(page);
        ListView list = (ListView) groups.findViewById(R.id.family_list);
        list.performItemClick(null, 0, 0);
        assertEquals(id, next(groups, ChattingActivity.class).getIntent().getStringExtra("recipients"));
    }

    @Test
    public void defaultActionOpensOneToOneChatWithThePeer() throws Exception {
        DroidGap page = signIn("u1001");
        assertEquals("chat", call(page, "chat", "u1001", "张三", "", "u1002", "李四", "", "860000000000001"));
        ChattingActivity chat = next(page, ChattingActivity.class);
        assertEquals("李四", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.btn_right).getVisibility());
        assertEquals("860000000000001", ChattingActivity.DEVICE);
    }

    @Test
    public void textIsSentShownStoredAndGivenToServerAndPage() throws Exception {
        DroidGap page = signIn("u1001");
        List<String> pageUrls = recordPage(page);
        call(page, "chat", "u1001", "张三", "", "u1002", "李四", "", "860000000000001");
        ChattingActivity chat = next(page, ChattingActivity.class);
        EditText content = (EditText) chat.findViewById(R.id.chatting_content_et);
        content.setText("   ");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertEquals(0, history(chat).getAdapter().getCount());

        content.setText(new String(new char[2001]).replace('\0', 'a'));
        assertEquals(2000, content.getText().length());
        waitFor(() -> pageUrls.contains("javascript:require('lib/utility').getHomelist(1)")); // unread zeroed on opening
        pageUrls.clear();
        content.setText("明天带伞");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天带伞", row(history(chat), 0));
        assertEquals(1, IMessageSqlManager.queryIMessages("u1002").size());
        waitFor(() -> pageUrls.contains("javascript:require('lib/utility').getHomelist(1,'u1001')")
                && pageUrls.contains("javascript:require('lib/utility').getHomelist(1)"));
        assertTrue(pageUrls.contains("javascript:require('lib/utility').ToggleConnectionClicked('860000000000001*28*明天带伞',true,true)"));
        assertTrue(server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"Content\":\"明天带伞\""));

        call(page, "exit");
        content.setText("还在吗");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history(chat).getAdapter().getCount());
        assertEquals(1, IMessageSqlManager.queryIMessages("u1002").size());
    }

    @Test
    public void heldVoiceIsRecordedUploadedAndAdded() throws Exception {
        DroidGap page = signIn("u1001");
        List<String> pageUrls = recordPage(page);
        call(page, "chat", "u1001", "张三", "", "u1003", "王老师", "", "860000000000009");
        ChattingActivity chat = next(page, ChattingActivity.class);
        View voice = chat.findViewById(R.id.voice_record_bt);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the host's recorder writes no sound into the file it was given: the test does
        String name = chat.getFilesDir().list()[0];
        Files.write(new File(chat.getFilesDir(), name).toPath(), new byte[] {9, 8, 7});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3''", row(history(chat), 0));
        waitFor(() -> pageUrls.contains("javascript:require('lib/utility').ToggleConnectionClicked('860000000000009*29*/Upload/" + name + "',true,true)"));
        assertEquals("\u0009\u0008\u0007", server("/Upload/" + name));
        assertTrue(server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1003").contains("\"Seconds\":\"3\""));
    }

    @Test
    public void receivedMessagesShowVoiceDownloadsAndPlays_unreadRisesAndFallsOnOpening() throws Exception {
        DroidGap page = signIn("u1001");
        Java2H5Utils.sendMsgByH5(null, "u1002", "u1001", "到家了", Java2H5Utils.TYPE_CONTENT, 0, new Java2H5UtilsTest.Answer(), false, null);
        GroupsTest.receive("u1002", "u1001", "到家了");
        assertEquals(1, IMessageSqlManager.qureyAllSessionUnreadCount());
        assertTrue(server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"UnReadNum\":1"));

        call(page, "chat", "u1001", "张三", "", "u1002", "李四", "", "860000000000001");
        ChattingActivity chat = next(page, ChattingActivity.class);
        assertEquals(0, IMessageSqlManager.qureyAllSessionUnreadCount());
        waitFor(() -> server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"UnReadNum\":0"));
        assertEquals("到家了", row(history(chat), 0));

        // a voice that arrives while its chat is open: read on the server too, and the page is told
        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r10.amr");
        Files.write(sound.toPath(), new byte[] {5, 5});
        Java2H5Utils.sendMsgByH5(null, "u1002", "u1001", sound.getPath(), Java2H5Utils.TYPE_VOICE, 2, new Java2H5UtilsTest.Answer(), true, null);
        assertTrue(server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"UnReadNum\":1"));
        List<String> pageUrls = recordPage(page);
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        msg.setFrom("u1002");
        msg.setTo("u1001");
        ECVoiceMessageBody body = new ECVoiceMessageBody(null, 2);
        body.setRemoteUrl("http://127.0.0.1/Upload/r10.amr");
        msg.setBody(body);
        ECDevice.receive(msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2''", row(history(chat), 1));
        assertEquals(0, IMessageSqlManager.qureyAllSessionUnreadCount());
        waitFor(() -> server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"UnReadNum\":0")
                && pageUrls.contains("javascript:require('lib/utility').getHomelist(1,'u1001')"));

        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        history(chat).performItemClick(null, 1, 1);
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(2, new File(chat.getFilesDir(), "r10.amr").length());
    }

    @Test
    public void sendoutOpensTheGroupChatAndSendsTheHomeworkOnce() throws Exception {
        String id = createGroup("u1001", "三年三班", "1101");
        DroidGap page = signIn("u1001");
        openGroups(page);
        List<String> pageUrls = recordPage(page);

        call(page, "sendout", "{\"id\":\"" + id + "\",\"type\":\"2\",\"content\":\"背诵第三课\"}");
        ChattingActivity chat = next(page, ChattingActivity.class);
        assertEquals("三年三班", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history(chat).getAdapter().getCount());
        assertEquals("背诵第三课", row(history(chat), 0));
        assertNull(ChattingActivity.homework);
        waitFor(() -> server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=" + id).contains("背诵第三课"));
        waitFor(() -> pageUrls.contains("javascript:require('lib/utility').ToggleConnectionClicked('" + id + "*28*背诵第三课',true,true)"));

        // a group that the local store does not hold yet still opens its chat
        String unlisted = createGroup("u1002", "三年四班", "1102");
        call(page, "sendout", "{\"id\":\"" + unlisted + "\",\"type\":\"2\",\"content\":\"预习第四课\"}");
        assertEquals(unlisted, next(page, ChattingActivity.class).getIntent().getStringExtra("recipients"));
    }

    @Test
    public void rowTypesAndLimits() {
        ECMessage text = ECMessage.createECMessage(ECMessage.Type.TXT);
        assertEquals(ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId(), (int) ChattingsRowUtils.getMessageRowType(text));
        text.setDirection(ECMessage.Direction.RECEIVE);
        assertEquals(ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId(), (int) ChattingsRowUtils.getMessageRowType(text));
        assertEquals(ChattingRowType.VOICE_ROW_RECEIVED.getId(), (int) ChattingsRowUtils.getMessageRowType(ECMessage.createECMessage(ECMessage.Type.VOICE)));
        assertEquals(ChattingRowType.FILE_ROW_RECEIVED.getId(), (int) ChattingsRowUtils.getMessageRowType(ECMessage.createECMessage(ECMessage.Type.VIDEO)));
        assertEquals(ChattingRowType.IMAGE_ROW_RECEIVED.getId(), (int) ChattingsRowUtils.getMessageRowType(ECMessage.createECMessage(ECMessage.Type.IMAGE)));

        assertEquals(2000, ChattingsRowUtils.getChattingMessageType(ECMessage.Type.TXT));
        assertEquals(60, ChattingsRowUtils.getChattingMessageType(ECMessage.Type.VOICE));
        assertEquals(1024, ChattingsRowUtils.getChattingMessageType(ECMessage.Type.FILE));
        assertEquals(200, ChattingsRowUtils.getChattingMessageType(ECMessage.Type.IMAGE));
    }
}
