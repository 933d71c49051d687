/*
 * Displays the page at the url extra in a WebView.
 */
package org.apache.cordova.maohu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Track history map: shows the page at the "url" extra.
 */
public class TrackHistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trackhistory);
		WebView webView = (WebView) findViewById(R.id.webViewId);
		// JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
