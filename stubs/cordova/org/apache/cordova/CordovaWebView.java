/*
 * Stand-in for Cordova 2.x's CordovaWebView: the web view that shows the app's page.
 */
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public CordovaWebView(Context context) {
        super(context);
    }
}
