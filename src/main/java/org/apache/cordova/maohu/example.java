package org.apache.cordova.maohu;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.DroidGap;

/**
 * Launcher: shows the HTML5 front page and starts the push link service.
 */
public class example extends DroidGap {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl("file:///android_asset/www/index.html");
		// Runs on every creation. A service that is already running gets onStartCommand again
		// rather than a second instance.
		startService(new Intent(this, MyService.class));
	}
}
