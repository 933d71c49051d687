/*
 * Looks people up in two ways: each edit of the search box starts a background thread that matches
 * the text against phone numbers in the device's contacts, and the right top-bar button starts a
 * background thread that sends the text to a server and parses the JSON friend list it returns.
 * Both kinds of search take a number from one shared counter, and a search's results replace the
 * list only if no later search has started by the time it finishes. The results are posted back on
 * the UI thread. Tapping a row passes that contact, with this user's ID and user name, to
 * FriendAddActivity, and a result code of 1 from it closes this screen too.
 */
package com.yuntongxun.ecdemo.ui.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ECArrayLists;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.contact.CustomSectionIndexer;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecdemo.ui.contact.PinnedHeaderListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.maohu.BuildConfig;
import org.apache.cordova.maohu.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FriendSearchActivity extends ECSuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ContactsAdapter mAdapter;
	/**
	 * configurePinnedHeader shows this text when the adjusted position is 0, instead of the item's
	 * own sort key.
	 */
	private String mSortKey = "#";
	private CustomSectionIndexer mCustomSectionIndexer;
	private ListView mListView;
	private EditText mSearchText;
	private ECProgressDialog mProgressDlg;
	/**
	 * Three columns are requested, but only the display name and the normalized number are read
	 * into contacts.
	 */
	final String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, };
	private String mContactId;
	private String mHumaoID;
	/**
	 * This counter is static, so all instances share it. Example: typing "13" then "138" gives
	 * searches 1 and 2, and when search 1 ends the counter reads 2, so its results are dropped.
	 */
	static final AtomicInteger access_new = new AtomicInteger();
	public static String TAG = "FriendSearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.topbar_back_bt, -1,
				R.string.app_title_friend_search, this);
		getTopBarView().setRightButtonText(
				getString(R.string.str_friend_search));
		// Both extras are passed on unchanged to FriendAddActivity as "myID" and "myContactId".
		mHumaoID = getIntent().getStringExtra("ID");
		mContactId = getIntent().getStringExtra("UserName");
		mListView = (ListView) getActivityLayoutView().findViewById(
				R.id.friend_search_list);
		mSearchText = (EditText) getActivityLayoutView().findViewById(
				R.id.friend_search_content);
		// The user drawable is stored in a static field of ContactLogic before any row is drawn.
		ContactLogic.mDefaultBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.user);
		mAdapter = new ContactsAdapter(this);
		mListView.setAdapter(mAdapter);
		// Passing null only clears the adapter, so the list starts empty until a search publishes.
		mAdapter.setData(null);
		// The adapter listens to scrolling so it can move the pinned header when the list is a
		// PinnedHeaderListView.
		mListView.setOnScrollListener(mAdapter);
		mListView.setOnItemClickListener(this);
		mSearchText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)	{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void afterTextChanged(final Editable s) {
				// Each text change starts its own thread with nothing cancelled, and the shared
				// counter decides which of these results reaches the list.
				new Thread(new Runnable() {
					@Override
					public void run() {
						searchPhoneContacts(FriendSearchActivity.this, s.toString());
					}
				}).start();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_search_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:	//退出
			hideSoftKeyboard();
			finish();
			break;
		case R.id.text_right: // 查找好友
			hideSoftKeyboard();
			// An empty box shows a toast and returns without creating the progress dialog or
			// sending a request.
			if (mSearchText.getText().length() == 0) {
				ToastUtil.showMessage(R.string.friend_search_empty);
				break;
			}
			mProgressDlg = new ECProgressDialog(this,
					R.string.friend_search_posting);
			mProgressDlg.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					searchServerContacts(FriendSearchActivity.this, mSearchText.getText().toString());
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ECContacts contact = mAdapter.getItem(position);
		if (contact != null) {
			Intent i = new Intent(this, FriendAddActivity.class);
			i.putExtra("myID", mHumaoID);
			i.putExtra("myContactId", mContactId);
			i.putExtra("contact", contact);
			startActivityForResult(i, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The request code is ignored, so a result code of 1 from the add screen also closes this
		// screen.
		if(resultCode == 1)	{
			finish();
		}
	}

	class ContactsAdapter extends ArrayAdapter<ECContacts> implements
			PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
		
		private int mLocationPosition = -1;
		public ContactsAdapter(Context context) {
			super(context, 0);
			mContext = context;
		}
		Context mContext;

		/**
		 * Notifications are off while clearing so the empty list is not redrawn. They are on again
		 * before the adds, so each add notifies the list.
		 */
		public void setData(List<ECContacts> data) {
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null) {
				for (ECContacts appEntry : data) {
					add(appEntry);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder mViewHolder;
			// A recycled row is reused only if it carries a ViewHolder tag, and otherwise a new
			// row is inflated and its views are looked up once.
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mContext, R.layout.mobile_contact_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mAvatar = (ImageView) view.findViewById(R.id.avatar_iv);
				mViewHolder.name_tv = (EmojiconTextView) view.findViewById(R.id.name_tv);
				mViewHolder.account = (TextView) view.findViewById(R.id.account);
				mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.contactitem_select_cb);
				mViewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
				view.setTag(mViewHolder);
			}
			ECContacts contacts = getItem(position);
			if(contacts != null){
				String remark = contacts.getRemark();
				// For server results the remark holds the "Uimage" string. Phone results never set
				// it.
				mViewHolder.mAvatar.setImageBitmap(ContactLogic.getPhoto(remark));
				mViewHolder.name_tv.setText(contacts.getNickname());
				// The account line shows the phone number for device results, or the server's
				// "UserName".
				mViewHolder.account.setText(contacts.getContactid());
				
			}
			
			return view;
		}

		class ViewHolder {
			TextView account;
			ImageView mAvatar;
			TextView tvCatalog;
			CheckBox checkBox;
			EmojiconTextView name_tv;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			}
		}

		@Override
		public int getPinnedHeaderState(int position) {
			// Positions shift down by one. Example: position 0 becomes -1 and gets state 0, and
			// position 1 becomes 0 and gets state 1.
			position -= 1;
			// 第一条的时候不需要显示头部
			if (position < 0) {
				return 0;
			}
			// This class only ever sets mLocationPosition to -1, so this branch returns 1 for
			// every adjusted position of 0 or more.
			if (mLocationPosition == -1 || mLocationPosition != position) {
				mLocationPosition = -1;
				return 1;
			}
			return 0;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// The shift matches getPinnedHeaderState. Example: position 3 shows the sort key of
			// getItem(2), and position 1 shows "#".
			position -= 1;
			if (position < 0) {
				return;
			}
			TextView headView = (TextView) header.findViewById(R.id.contactitem_catalog);
			if (0 == position) {
				headView.setText(mSortKey);
			} else {
				ECContacts item = getItem(position);
				if (item != null) {
					headView.setText(item.getSortKey());
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void searchPhoneContacts(Context ctx, String name) {
		// The ticket is taken before the query, so any search started later will make this one
		// stale.
		int access = access_new.incrementAndGet();
		final ECArrayLists<ECContacts> contacts = new ECArrayLists<ECContacts>();
		try {
			// Wildcards on both sides match numbers that contain the text anywhere. The text goes
			// in as a bound argument, not into the SQL string.
			String select = ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " like ?";
			String[] selectArgs = new String[] { "%" + name + "%" };
			Cursor phonecursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, select, selectArgs, null);
			while (phonecursor.moveToNext()) {
				ECContacts contact = new ECContacts();
				contact.setNickname(phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				contact.setContactid(phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)));
				contacts.add(contact);
			}
			phonecursor.close();
		} catch (Exception e) {
			// An exception, including one from a null cursor, is only logged, and the contacts
			// collected before it are still published.
			e.printStackTrace();
		}
		// Stale results are dropped without touching the list.
		if (access_new.get() == access) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setData(contacts);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void searchServerContacts(Context ctx, String key) {
		int access = access_new.incrementAndGet();
		final ECArrayLists<ECContacts> contacts = new ECArrayLists<ECContacts>();
		boolean ok = false;
		try {
			// The key is URL-encoded as UTF-8 into the query string, and the POST is sent with no
			// body.
			URL url = new URL("http://" + BuildConfig.SERVER + "/User/SearchFriend?userName="
					+ URLEncoder.encode(key, "utf-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			// The response is copied one byte at a time. toString() then decodes it with the
			// platform default charset.
			while ( (i = inStream.read() ) != -1) {
			    baos.write(i);
			}
			inStream.close();
			conn.disconnect();
			String resultStr = baos.toString();
			JSONTokener jsonParser = new JSONTokener(resultStr);
			// A top-level value that is not a JSON object fails the cast and is caught like any
			// other failure.
			JSONObject results = (JSONObject) jsonParser.nextValue();
			int result = results.getInt("result");
			// Any other result code leaves ok false and the list empty, so the failure toast is
			// shown.
			if(result == 10001)	{	//success
				ok = true;
				JSONArray data = results.getJSONArray("data");
				for (i = 0; i < data.length(); i++) {
					JSONObject friend = data.getJSONObject(i);
					String number = friend.getString("UserName");
					// The keys are read exactly as the server spells them. A missing key throws
					// after ok is already true, so the contacts read before it are shown without a
					// failure toast.
					String name = friend.getString("TureName");
					String imgStr = friend.getString("Uimage");
					String humaoID = friend.getString("ID");
					ECContacts contact = new ECContacts();
					// The image string goes into the remark, and getView passes the remark to
					// ContactLogic.getPhoto.
					contact.setRemark(imgStr);
					contact.setNickname(name);
					contact.setContactid(number);
					contact.setHumaoID(humaoID);
					contacts.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (access_new.get() == access) {
			final boolean searchOk = ok;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setData(contacts);
					mAdapter.notifyDataSetChanged();
					// The dialog closes whether or not the search succeeded.
					mProgressDlg.dismiss();
					if(searchOk == false)
						Toast.makeText(FriendSearchActivity.this, getResources().getString(R.string.str_friend_search_fail),
							2000).show();
				}
			});
		} else {
			// A newer search owns the list, but this search's dialog still closes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDlg.dismiss();
				}
			});
		}
	}

}
