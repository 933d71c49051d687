package org.apache.cordova.maohu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yuntongxun.ecdemo.common.CCPAppManager;

/**
 * Sets the app context for CCPAppManager and initialises ImageLoader before any screen uses it.
 */
public class MaohuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so screens can rely on both
		// being set up.
		CCPAppManager.setContext(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
