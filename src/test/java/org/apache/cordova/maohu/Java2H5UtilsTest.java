/*
 * Calls Java2H5Utils's static server operations directly, with the page launched before each test.
 * Each test checks what the callback received, the javascript URL last loaded into the page
 * (lastPageUrl) and, where needed, what the server returns for a path (server). Answer records a
 * callback's success or failure value; groupList and contactIds wrap GroupList and getContact for
 * later checks. The tests cover contacts, the group lifecycle, text and voice messages, unread
 * counts and CallBackDefult.
 */
package org.apache.cordova.maohu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.storage.bean.ContactBean;
import com.yuntongxun.ecdemo.storage.bean.GroupBean;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.cordova.maohu.Java2H5Utils.NormalBean;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each public call of Java2H5Utils against the server replacement, with the page open. */
public class Java2H5UtilsTest extends AppTest {

    /** Keeps what a call answered. */
    static class Answer implements Java2H5Utils.CallBack<Object> {
        /**
         * Atomic references make a value set by a callback visible to the test thread that polls
         * it in waitFor, if the callback runs on another thread.
         */
        final AtomicReference<Object> ok = new AtomicReference<Object>();
        final AtomicReference<Object> failed = new AtomicReference<Object>();

        @Override
        public void onSeccussed(Object obj) {
            // A null answer is kept as "" so that polling for a non-null value still sees that the
            // callback ran; an unknown user's getContact ends as "".
            ok.set(obj == null ? "" : obj);
        }

        @Override
        public void onFaild(Object obj) {
            failed.set(obj == null ? "" : obj);
        }

        NormalBean bean() {
            // Casts the success value, so it suits calls that answer with a NormalBean; before any
            // success it returns null.
            return (NormalBean) ok.get();
        }
    }

    /** The data of GroupList for the user: the groups the server holds for them. */
    static String groupList(String user) {
        // The answer is read right after the call, so this expects GroupList to have answered by
        // the time it returns.
        Answer list = new Answer();
        Java2H5Utils.GroupList(user, list);
        return list.bean().getData();
    }

    @Before
    public void openPage() {
        // Each test starts with the page launched, since several calls report to it through
        // javascript URLs.
        launch();
    }

    private static List<String> contactIds(String user) throws Exception {
        Answer answer = new Answer();
        Java2H5Utils.getContact(user, answer);
        waitFor(() -> answer.ok.get() != null);
        List<String> ids = new ArrayList<String>();
        for (ContactBean c : (List<ContactBean>) answer.ok.get()) {
            // Each contact becomes "ID/Res", e.g. "u1001/2".
            ids.add(c.getID() + "/" + c.getRes());
        }
        return ids;
    }

    @Test
    public void chatListAddAndDeleteChangeTheContacts() throws Exception {
        assertTrue(contactIds("u1003").isEmpty());
        Answer added = new Answer();
        // Adding u1001 to u1003's chat list with TYPE_MAN succeeds with result 10001, and the
        // contact shows with Res 2.
        Java2H5Utils.ChatListAdd("u1003", "u1001", Java2H5Utils.TYPE_MAN, added, new Java2H5Utils.ParserDefultImpl());
        assertEquals("10001", added.bean().getResult());
        assertEquals(java.util.Arrays.asList("u1001/2"), contactIds("u1003"));

        Answer deleted = new Answer();
        Java2H5Utils.ChatListDelete("u1003", "u1001", deleted);
        waitFor(() -> deleted.ok.get() != null);
        assertTrue(contactIds("u1003").isEmpty());

        Answer again = new Answer();
        // Deleting a contact that is already gone reaches onFaild with a NormalBean whose result
        // is 10002.
        Java2H5Utils.ChatListDelete("u1003", "u1001", again);
        waitFor(() -> again.failed.get() != null);
        assertEquals("10002", ((NormalBean) again.failed.get()).getResult());
    }

    @Test
    public void getContactOfAnUnknownUserGivesNoList() throws Exception {
        Answer answer = new Answer();
        Java2H5Utils.getContact("nobody", answer);
        waitFor(() -> answer.ok.get() != null);
        assertEquals("", answer.ok.get());
    }

    @Test
    public void groupsAreCreatedFoundJoinedListedLeftAndDeleted() throws Exception {
        Answer created = new Answer();
        Java2H5Utils.CreateGroup("u1003", "测试甲班", "T101", "note", "", created);
        assertEquals("10001", created.bean().getResult());
        // The data of a created group is JSON whose ID starts with "g"; ExitGroup and DeleteGroup
        // take this ID, not the number T101.
        String id = JSON.parseObject(created.bean().getData()).getString("ID");
        assertTrue(id.startsWith("g"));
        Answer taken = new Answer();
        // A second group with the same number T101 is refused with 10002, even for another user
        // and name.
        Java2H5Utils.CreateGroup("u1002", "别的班", "T101", "", "", taken);
        assertEquals("10002", taken.bean().getResult());

        Answer found = new Answer();
        Java2H5Utils.SearchGroupList("甲班", 2, found);
        assertEquals("T101", ((List<GroupBean>) found.ok.get()).get(0).getGNo());
        Answer otherType = new Answer();
        // Search filters by type as well as by name part: type 2 finds the group, type 1 finds
        // nothing.
        Java2H5Utils.SearchGroupList("甲班", 1, otherType);
        assertTrue(((List<GroupBean>) otherType.ok.get()).isEmpty());

        Java2H5Utils.JoinGroup("u1002", "T101", new Answer());
        // Joining tells the page through Addgroup(); the server then lists the group by name for
        // u1002 and u1002 among its members.
        assertEquals("javascript:require('lib/utility').Addgroup()", lastPageUrl());
        assertTrue(groupList("u1002").contains("\"GName\":\"测试甲班\""));
        Answer members = new Answer();
        Java2H5Utils.GroupMemberList("T101", members);
        assertTrue(((String) members.ok.get()).contains("\"GroupMember\":\"u1002\""));

        Java2H5Utils.ExitGroup("u1002", id, new Answer());
        // Leaving sends getHomelist(4,'<id>') to the page, and the number T101 drops out of
        // u1002's list.
        assertEquals("javascript:require('lib/utility').getHomelist(4,'" + id + "')", lastPageUrl());
        assertFalse(groupList("u1002").contains("T101"));

        // The page is launched again and all the URLs it loads are recorded, so the wait below can
        // find getHomelist(1) among them rather than only in the last one.
        List<String> pageUrls = recordPage(launch());
        Answer deleted = new Answer();
        Java2H5Utils.DeleteGroup(id, deleted);
        waitFor(() -> deleted.ok.get() != null && pageUrls.contains("javascript:require('lib/utility').getHomelist(1)"));
        Answer gone = new Answer();
        Java2H5Utils.SearchGroupList("甲班", 2, gone);
        assertTrue(((List<GroupBean>) gone.ok.get()).isEmpty());
    }

    @Test
    public void textGoesToServerAndPage_unreadIsCountedAndZeroed() throws Exception {
        Answer sent = new Answer();
        // The page gets the device number, type code 28 and the text joined by '*'; the server
        // files this chat under SendUserID u1002 and ReceiverUserID u1003, as the query below
        // shows.
        Java2H5Utils.sendMsgByH5(null, "u1003", "u1002", "放学了'", Java2H5Utils.TYPE_CONTENT, 0, sent, false, "860000000000001");
        assertEquals("10001", sent.bean().getResult());
        // The apostrophe reaches the javascript string escaped as \', and in the next send a
        // newline is escaped as \n, so the quoted literal stays whole.
        assertEquals("javascript:require('lib/utility').ToggleConnectionClicked('860000000000001*28*放学了\\'',true,true)", lastPageUrl());
        String last = server("/User/GetNewChatList?SendUserID=u1002&ReceiverUserID=u1003");
        // The first argument is the failure message; the stored chat keeps the raw apostrophe and
        // counts one unread.
        assertTrue(last, last.contains("\"Content\":\"放学了'\"") && last.contains("\"UnReadNum\":1"));
        Java2H5Utils.sendMsgByH5(null, "u1003", "u1002", "放学了\n快回家", Java2H5Utils.TYPE_CONTENT, 0, new Answer(), false, "860000000000001");
        assertEquals("javascript:require('lib/utility').ToggleConnectionClicked('860000000000001*28*放学了\\n快回家',true,true)", lastPageUrl());

        Java2H5Utils.getNewChatList("u1003", "u1002");
        // getNewChatList asks the page for getHomelist(1,'u1002').
        assertEquals("javascript:require('lib/utility').getHomelist(1,'u1002')", lastPageUrl());
        Java2H5Utils.updateUnReadNum("u1002", "u1003");
        // updateUnReadNum brings that chat's unread count on the server to 0.
        assertTrue(server("/User/GetNewChatList?SendUserID=u1002&ReceiverUserID=u1003").contains("\"UnReadNum\":0"));
    }

    @Test
    public void voiceIsUploadedAddedAndDownloaded() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v17.amr");
        // Four known bytes let the download below be compared with the upload.
        Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        // A voice send uploads the file; with no device number, the page message starts with u1002
        // and type code 29, followed by the upload path /Upload/v17.amr, and the duration 3 is
        // stored as Seconds "3".
        Java2H5Utils.sendMsgByH5(null, "u1001", "u1002", voice.getPath(), Java2H5Utils.TYPE_VOICE, 3, new Answer(), true, null);
        assertEquals("javascript:require('lib/utility').ToggleConnectionClicked('u1002*29*/Upload/v17.amr',true,true)", lastPageUrl());
        assertTrue(server("/User/GetNewChatList?SendUserID=u1001&ReceiverUserID=u1002").contains("\"Seconds\":\"3\""));
        Answer lost = new Answer();
        // A file that does not exist makes the send fail.
        Java2H5Utils.sendMsgByH5(null, "u1001", "u1002", new File(voice.getParent(), "none.amr").getPath(), Java2H5Utils.TYPE_VOICE, 1, lost, true, null);
        assertTrue(lost.failed.get() != null);

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        ECVoiceMessageBody body = new ECVoiceMessageBody(new File(voice.getParent(), "down.amr").getPath(), 3);
        // The remote URL points at the file uploaded above, on 127.0.0.1.
        body.setRemoteUrl("http://127.0.0.1/Upload/v17.amr");
        msg.setBody(body);
        AtomicReference<ECError> done = new AtomicReference<ECError>();
        Java2H5Utils.downloadVoiceFile(msg, (error, message) -> done.set(error));
        // The callback is read at once, and it reports errorCode 200; the file at the body's local
        // URL then holds the uploaded bytes.
        assertEquals(200, done.get().errorCode);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(body.getLocalUrl()).toPath()));
    }

    @Test
    public void callBackDefultRefreshesThePageOnlyOnSuccess() {
        NormalBean refused = new NormalBean();
        refused.setResult("10002");
        new Java2H5Utils.CallBackDefult().onSeccussed(refused);
        // String.valueOf lets the check run even when no URL was loaded yet; a 10002 result must
        // not refresh the page.
        assertFalse(String.valueOf(lastPageUrl()).contains("getHomelist"));
        NormalBean ok = new NormalBean();
        ok.setResult("10001");
        new Java2H5Utils.CallBackDefult().onSeccussed(ok);
        // A 10001 result refreshes the page with getHomelist(1).
        assertEquals("javascript:require('lib/utility').getHomelist(1)", lastPageUrl());
    }
}
