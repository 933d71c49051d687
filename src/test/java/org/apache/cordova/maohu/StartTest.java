package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;

import org.apache.cordova.DroidGap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** App start, sign-in and sign-out, the track map, and the push service. */
public class StartTest extends AppTest {

    /** App start, and the README's start command: prints what the launched app shows. */
    @Test
    public void launcherShowsPageWithPluginAndStartsService() {
        example activity = Robolectric.buildActivity(example.class).setup().get();
        assertNotNull("OpenPage loaded from config.xml", OpenPage.getWebviewInstance());
        assertEquals("file:///android_asset/www/index.html", lastPageUrl());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        System.out.println("example shows " + lastPageUrl() + " in " + OpenPage.getWebviewInstance().getClass().getSimpleName()
                + ", plug-in OpenPage loaded, bridge " + shadowOf(OpenPage.getWebviewInstance()).getJavascriptInterface("_cordovaNative")
                + ", started " + service.getComponent().getShortClassName());
    }

    @Test
    public void startSignsInKeepsIdAndStoresContacts_exitSignsOut() throws Exception {
        DroidGap page = signIn("u1001");
        assertEquals("u1001", CCPAppManager.getUserId());
        assertEquals("u1001", RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", null));
        waitFor(() -> ContactSqlManager.getContact("u1002") != null);
        assertEquals("李四", ContactSqlManager.getContact("u1002").getNickname());
        assertEquals("13800000002", ContactSqlManager.getContact("u1002").getRemark());
        assertEquals("小明", ContactSqlManager.getContact("S860000000000001").getNickname());

        call(page, "exit");
        assertNull(CCPAppManager.getUserId());
    }

    @Test
    public void startWithEmptyIdDoesNotSignIn_failedContactsAreToasted() throws Exception {
        DroidGap page = launch();
        call(page, "start", "", "");
        assertNull(CCPAppManager.getUserId());
        call(page, "start", "u1009", "name");
        waitFor(() -> "联系人初始化失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackMapOpensTheServersTrackPage() throws Exception {
        DroidGap page = launch();
        call(page, "trackMap", "w2001", "2026-12-01 00:00:00", "2026-12-01 23:59:59");
        TrackHistoryActivity map = next(page, TrackHistoryActivity.class);
        String url = shadowOf(webViewOf(map, R.id.webViewId)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1/User/GetHistoryDataMaps?watchID=w2001&startTime=2026-12-01%2000:00:00"
                + "&endTime=2026-12-01%2023:59:59&flag=1", url);
        String shown = server(url.substring("http://127.0.0.1".length()));
        assertTrue(shown.contains("2026-12-01 08:30:00 31.2356,121.4810"));
        assertTrue(!shown.contains("2026-12-02"));
    }

    /** The service's threads that read the push link. */
    static int linkReaders() {
        int readers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(MyService.ReceiveThread.class.getName())) {
                    readers++;
                    break;
                }
            }
        }
        return readers;
    }

    @Test
    public void serviceGreetsIgnoresLinkAndNotifiesAlarmAndVoice() throws Exception {
        int greetings = StubServer.pushReceived.size();
        int readers = linkReaders();
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        MyService service = controller.get();
        waitFor(() -> StubServer.pushReceived.size() > greetings);
        assertEquals("0*0*", StubServer.pushReceived.get(greetings));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        StubServer.push("Link");
        Thread.sleep(300);
        assertEquals(0, shadowOf(manager).size());

        StubServer.push("123*37");
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification alarm = shadowOf(manager).getNotification(1);
        assertEquals("报警提醒", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(alarm.contentIntent).getSavedIntent();
        assertEquals(example.class.getName(), opens.getComponent().getClassName());

        StubServer.push("123*38");
        waitFor(() -> "语音信息".equals(String.valueOf(shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));

        // a second start keeps one link, and the link ends with the service
        controller.startCommand(0, 2);
        waitFor(() -> StubServer.pushReceived.size() > greetings + 1 && linkReaders() == readers + 1);
        controller.destroy();
        waitFor(() -> linkReaders() == readers);
    }
}
