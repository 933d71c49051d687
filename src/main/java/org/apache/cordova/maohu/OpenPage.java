/*
 * A Cordova plugin that turns calls from the web page into native work, picked by the action name.
 * "start" logs in to the messaging layer, saves the user id and loads the contact list in the
 * background. Most other names open a native screen, with extras copied from positional entries of
 * the argument array. Any name that no branch matches opens a one-to-one chat. The static webview
 * set in initialize lets code outside the plugin reach the page.
 */
package org.apache.cordova.maohu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.bean.ArrangeHomeworkBean;
import com.yuntongxun.ecdemo.storage.bean.ContactBean;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.friends.FriendSearchActivity;
import com.yuntongxun.ecdemo.ui.group.BaseSearch;
import com.yuntongxun.ecdemo.ui.group.CreateGroupActivity;
import com.yuntongxun.ecdemo.ui.group.GroupNoticeActivity;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenPage extends CordovaPlugin {
	public static final String ACTION = "OpenPage";
	/**
	 * Static, so every instance shares it; each initialize overwrites it, and the last webview set
	 * wins.
	 */
	private static WebView wb = null;

	private JSONObject jsonObj = new JSONObject();
	private ArrayList<String> delSessionId = new ArrayList<String>();

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		OpenPage.wb = webView;
	}

	/**
	 * Before any initialize has run, this logs an error and returns null, so callers must handle
	 * null.
	 */
	public static WebView getWebviewInstance() {
		if (wb != null) {
			return wb;
		} else {
			LogUtil.e("OpenPage", "在没有初始化之前获取webview是非法的");
		}
		return null;
	}

	/**
	 * Every path that does not throw returns true, so an unknown action is never reported as
	 * unhandled. Only the single-chat branch sends a success result back to the page.
	 */
	@Override
	public boolean execute(String value, JSONArray arr,
			CallbackContext callbackContext) throws JSONException {
		// 启动登陆
		if (value.equals("start")) {
			SDKCoreHelper.initIM_Login(cordova.getActivity(), arr.getString(0), arr.getString(1));
			// Argument 0 is both the login account and the id saved under "id" in the private
			// "user" preferences. commit writes synchronously on this thread.
			SharedPreferences preferences = cordova.getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
			preferences.edit().putString("id", arr.getString(0)).commit();
			
			//加载初始化通讯录
			Java2H5Utils.getContact(arr.getString(0), new Java2H5Utils.CallBack<Object>() {
				
				@Override
				public void onSeccussed(Object data) {
					// Data is taken as a list of ContactBean. The system notice contact is
					// inserted first, then each contact is handled in list order.
					if(data != null){
						ArrayList<ContactBean> contact = (ArrayList<ContactBean>) data;
						if(contact != null)
							ContactSqlManager.insertSystemNoticeContact();
						for (int i = 0; i < contact.size(); i++) {
							ContactBean contactBean = contact.get(i);
							ContactBean.handleContactBean(contactBean);
						}
					}
				}
				
				@Override
				public void onFaild(Object data) {
					// runOnUiThread puts the toast on the main thread, whatever thread the failure
					// callback arrives on.
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(cordova.getActivity(), "联系人初始化失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});

			// 退出
		} else if (value.equals("exit")) {
			SDKCoreHelper.logout();
			Log.e("Result", "value:" + value);

			// 打开群组列表界面
		} else if (value.equals("group")) {
			Intent i = new Intent(cordova.getActivity(),
					org.apache.cordova.maohu.activity.GroupListActivity.class);

			cordova.getActivity().startActivity(i);
			// 搜索添加群组
		} else if (value.equals("searchgroup")) {
			Log.e("---arr.getString(0)----->", arr.getString(0));
			Intent i = new Intent(cordova.getActivity(), BaseSearch.class);
			// Argument 0 is logged as a string but passed as an int. A value that is not numeric
			// makes getInt throw JSONException before the screen opens.
			i.putExtra("groupType", arr.getInt(0));
			cordova.getActivity().startActivity(i);
			
			// 创建群组
		} else if (value.equals("creategroup")) {
			cordova.getActivity().startActivity(
					new Intent(cordova.getActivity(),CreateGroupActivity.class));
			
			// 下达作业
		} else if (value.equals("sendout")) {
			
			String homeworkStr = arr.getString(0);
			
			// Argument 0 is a JSON string that fastjson maps onto the bean. Its id serves as the
			// chat recipient and as the key for the group lookup below.
			ArrangeHomeworkBean homeworkBean = com.alibaba.fastjson.JSON.parseObject(homeworkStr, ArrangeHomeworkBean.class);
			
			Intent i = new Intent(cordova.getActivity(), ChattingActivity.class);
			i.putExtra("recipients", homeworkBean.getId());
			// A group that the local group store does not hold yet has no name here: its chat opens untitled.
			ECGroup group = GroupSqlManager.getECGroup(homeworkBean.getId());
			i.putExtra("contact_user", group == null ? null : group.getName());
			i.putExtra("idType", homeworkBean.getType());
			i.putExtra("homework", homeworkBean);
			cordova.getActivity().startActivity(i);
			
			// 查找好友
		} else if (value.equals("findfriends")) {
			Intent i = new Intent(cordova.getActivity(), FriendSearchActivity.class);
			i.putExtra("ID", arr.getString(0));
			i.putExtra("UserName", arr.getString(1));
			cordova.getActivity().startActivity(i);

			// 进入群聊界面
		} else if (value.equals("groupchat")) {
			Intent i = new Intent(cordova.getActivity(), ChattingActivity.class);
			// Arguments are read by position: 1 recipient, 2 shown name, 3 id type, 4 image url,
			// which is also passed as homeType. Argument 0 is only logged.
			String url = arr.getString(4);
			i.putExtra("recipients", arr.getString(1));
			i.putExtra("contact_user", arr.getString(2));
			i.putExtra("is_customer_service", false);
			i.putExtra("idType", arr.getString(3));
			i.putExtra("imgUrl",(url == null) ? "null" : url);
			i.putExtra("homeType", arr.getString(4));
			cordova.getActivity().startActivity(i);
			Log.e("---arr.getString(0)----->", arr.getString(0));
			Log.e("---arr.getString(1)----->", arr.getString(1));
			Log.e("---arr.getString(2)----->", arr.getString(2));
			Log.e("---arr.getString(3)----->", arr.getString(3));
			Log.e("---arr.getString(4)----->", arr.getString(4));

			// 群组通知
		} else if (value.equals("news")) {
			Intent i = new Intent(cordova.getActivity(),
					GroupNoticeActivity.class);
			cordova.getActivity().startActivity(i);
			
			//查找好友
		} else if (value.equals("findfriends")) {
			Intent i = new Intent(cordova.getActivity(),
					FriendSearchActivity.class);
			i.putExtra("ID", arr.getString(0));
			i.putExtra("UserName", arr.getString(1));
			cordova.getActivity().startActivity(i);
			
			//地图轨迹
		} else if(value.equals("trackMap")){
				Intent i = new Intent(cordova.getActivity(), TrackHistoryActivity.class);
				// Only spaces in the two times become %20, and the watch id goes in unchanged. For
				// example, a start time of "a b" becomes startTime=a%20b.
				String url = "http://" + BuildConfig.SERVER + "/User/GetHistoryDataMaps?watchID="+ arr.getString(0)
						+ "&startTime=" + arr.getString(1).replace(" ", "%20")
						+ "&endTime=" + arr.getString(2).replace(" ", "%20")
						+ "&flag=1";
				i.putExtra("url", url);
				cordova.getActivity().startActivity(i);
				
				//单聊跳转
			} else {
				// Needs seven string arguments. Entries 0–2 describe the client side and 3–6 the
				// other party. With fewer entries, getString throws JSONException before the chat
				// starts.
				Activity ctx = cordova.getActivity();
				Intent i = new Intent(ctx, ChattingActivity.class);
				i.putExtra("client_recipients", arr.getString(0));
				i.putExtra("client_contact_user",arr.getString(1));
				i.putExtra("client_user_uri", arr.getString(2));
				// 会话对方userId
				i.putExtra("userId", arr.getString(3));
				i.putExtra("userName", arr.getString(4));
				i.putExtra("user_uri", arr.getString(5));
				i.putExtra("to_user_device", arr.getString(6));
				ctx.startActivity(i);
				callbackContext.success(value);
			}

		return true;
	}

}
