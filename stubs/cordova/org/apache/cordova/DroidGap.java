/*
 * Stand-in for Cordova 2.x's DroidGap, the host activity of a Cordova app: shows a CordovaWebView,
 * loads the plug-ins that res/xml/config.xml lists (<plugin name="..." value="class"/>), and gives
 * the page the bridge _cordovaNative.exec(service, action, callbackId, argumentsJson), which runs the
 * named plug-in's execute and returns what its CallbackContext was given.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

public class DroidGap extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new CordovaWebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(this, "_cordovaNative");
        setContentView(appView);
        loadPlugins();
    }

    private void loadPlugins() {
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
                    plugin.initialize(this, appView);
                    plugins.put(xml.getAttributeValue(null, "name"), plugin);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("config.xml", e);
        }
    }

    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext();
        try {
            plugins.get(service).execute(action, new JSONArray(arguments), callbackContext);
        } catch (Exception e) {
            Log.e("DroidGap", service + "." + action, e);
            return "error: " + e;
        }
        return callbackContext.getMessage();
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
