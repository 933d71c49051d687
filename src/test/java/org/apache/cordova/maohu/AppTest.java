package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.yuntongxun.ecdemo.ui.chatting.ChattingFragment;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** What the job tests share: the server replacement, the launcher's page bridge, waiting for the UI. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.ensureRunning();
        // Reset before each test so a chat left open by an earlier test can't change how messages
        // are handled.
        ChattingFragment.sOpenSessionId = null;
    }

    /** Launches example as the launcher does and returns the bridge its page calls (_cordovaNative). */
    protected static DroidGap launch() {
        DroidGap activity = Robolectric.buildActivity(example.class).setup().get();
        // The bridge is read from OpenPage's web view, which is looked up only after setup() has
        // created the activity.
        return (DroidGap) shadowOf(OpenPage.getWebviewInstance()).getJavascriptInterface("_cordovaNative");
    }

    /** What the page does: _cordovaNative.exec('OpenPage', action, callbackId, JSON.stringify(args)). */
    protected static String call(DroidGap page, String action, Object... args) {
        // The callback id is the action plus "1", such as "chat1", and the args go as a single
        // JSON array string.
        return page.exec("OpenPage", action, action + "1", new JSONArray(Arrays.asList(args)).toString());
    }

    /** Hands the plug-in a web view that keeps every URL the Java code gives the page; like a real one, it throws off the main thread. */
    protected static List<String> recordPage(DroidGap host) {
        final List<String> urls = new CopyOnWriteArrayList<String>();
        new OpenPage().initialize(host, new CordovaWebView(host) {
            @Override
            public void loadUrl(String url) {
                // Throwing here fails any test whose code loads a page URL off the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("WebView called on " + Thread.currentThread().getName());
                }
                urls.add(url);
            }
        });
        return urls;
    }

    protected static String lastPageUrl() {
        // Idles first so that URLs posted to the main looper are loaded before the last one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(OpenPage.getWebviewInstance()).getLastLoadedUrl();
    }

    /** Signs in through the page and waits for the contacts from GetFamily. */
    protected static DroidGap signIn(String userId) throws Exception {
        DroidGap page = launch();
        call(page, "start", userId, "name");
        // Contact 10089 being stored shows that the GetFamily reply has been handled.
        waitFor(() -> com.yuntongxun.ecdemo.storage.ContactSqlManager.getContact("10089") != null);
        return page;
    }

    /** Opens the screen that the activity started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when a different screen was started last.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: network calls run off it and come back on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of at least 20 ms each, about 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A GET on the server replacement (it reads fields from the query too). */
    protected static String server(String pathAndQuery) throws Exception {
        // No port is given, so this uses HTTP's default port 80 on the local host.
        try (InputStream in = new URL("http://127.0.0.1" + pathAndQuery).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
            // Bytes are collected first and decoded once, so multi-byte UTF-8 characters split
            // across reads come out whole.
            return out.toString("UTF-8");
        }
    }

    protected static WebView webViewOf(Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }
}
