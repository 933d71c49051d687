/*
 * Shows a contact that was found and sends a friend request when the send button is tapped.
 * onCreate reads the myID and contact extras and fills in the avatar, name and account. onClick
 * runs ChatListAdd on a worker thread. Both callbacks go through done, which returns to the UI
 * thread to show a toast and, on success, to set result 1 and close.
 */
package com.yuntongxun.ecdemo.ui.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import org.apache.cordova.maohu.Java2H5Utils;
import org.apache.cordova.maohu.R;

/**
 * 添加好友：显示查到的联系人，添加成功后返回结果 1（查找界面随之关闭）
 */
public class FriendAddActivity extends ECSuperActivity implements View.OnClickListener {

	private ECContacts mContact;
	private String mMyID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.topbar_back_bt, -1,
				R.string.title_activity_friend_add, this);
		mMyID = getIntent().getStringExtra("myID");
		// The contact extra must be present, because its getters are called straight away.
		mContact = (ECContacts) getIntent().getSerializableExtra("contact");
		View view = getActivityLayoutView();
		((ImageView) view.findViewById(R.id.avatar_iv)).setImageBitmap(ContactLogic.getPhoto(mContact.getRemark()));
		((TextView) view.findViewById(R.id.name_tv)).setText(mContact.getNickname());
		((TextView) view.findViewById(R.id.account)).setText(mContact.getContactid());
		view.findViewById(R.id.sendrequest).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_add_activity;
	}

	@Override
	public void onClick(View v) {
		// The top bar's back button shares this listener; the only other view registered is the
		// send button.
		if (v.getId() == R.id.btn_left) {
			finish();
			return;
		}
		// The request runs off the main thread, and done moves the outcome back onto the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Java2H5Utils.ChatListAdd(mMyID, mContact.getHumaoID(), Java2H5Utils.TYPE_MAN, new Java2H5Utils.CallBack<Object>() {
					@Override
					public void onSeccussed(Object obj) {
						// Only result code "10001" counts as added.
						done("10001".equals(((Java2H5Utils.NormalBean) obj).getResult()));
					}

					@Override
					public void onFaild(Object obj) {
						done(false);
					}
				}, new Java2H5Utils.ParserDefultImpl());
			}
		}).start();
	}

	private void done(final boolean added) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the screen stays open so the user can try again.
				if (added) {
					ToastUtil.showMessage(R.string.str_friend_add_success);
					setResult(1);
					finish();
				} else {
					ToastUtil.showMessage(R.string.str_friend_add_fail);
				}
			}
		});
	}
}
