package org.apache.cordova.maohu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base screen: onCreate runs loadLayout, handleUIPrepare, setListener and handleUI in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each later step may use views that loadLayout set up, so this order must be kept.
		loadLayout();
		handleUIPrepare();
		setListener();
		handleUI();
	}

	protected abstract void loadLayout();

	protected abstract void handleUIPrepare();

	protected abstract void setListener();

	protected abstract void handleUI();
}
