/*
 * Sends chat, contact and group requests to the server and relays the results both to Java callers
 * and to the H5 page. Each request is a multipart POST built with Apache HttpClient. The JSON
 * reply is parsed into a NormalBean by a Parser and handed to a CallBack, and many calls then
 * refresh the page by posting a `javascript:require(...)` URL to the shared WebView through
 * loadUrl. Most methods block the calling thread; DeleteGroup, ChatListDelete and getContact do
 * the work on a new thread of their own. A voice send runs uploadFile, then sendMsgByH5 again,
 * then submitMsg, which stores the static localPath that the voice command string then reads.
 */
package org.apache.cordova.maohu;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.storage.bean.ContactBean;
import com.yuntongxun.ecdemo.storage.bean.GroupBean;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：跟H5交互类
 */
public class Java2H5Utils {

	/**
	 * Every endpoint URL is built once, at class initialisation, from BuildConfig.SERVER. Requests
	 * go over plain http to the /User/ path named after the host.
	 */
	public static final String updateChatlistUrl = "http://" + BuildConfig.SERVER + "/User/GetUserToChat";// 获取手表，联系人的接口
	public static final String updateChatlistUrl_Test = "http://" + BuildConfig.SERVER + "/User/ChatListAdd";// 增加手表，联系人的接口
	public static final String SEND_MSG_URL = "http://" + BuildConfig.SERVER + "/User/AddChatInfo";// 发送消息指令
	public static final String updateChatlistUrls = "http://203.0.113.11/User/ChatListAdd";

	public static final String UPLOAD_FILE = "http://" + BuildConfig.SERVER + "/User/UploadFile";// 上传文件
	public static final String UPDATE_UNREAD_NUM_URL = "http://" + BuildConfig.SERVER + "/User/UpdateUnReadNum";// 在IM聊天界面未读数刷零的接口
	public static final String GET_NEW_CHAT_LIST = "http://" + BuildConfig.SERVER + "/User/GetNewChatList";// 在IM界面发送消息或者收到别人新消息后，请求接口获取最后一条消息
	
	/**
	 * These are the Stype values. sendMsgByH5 switches on them, and submitMsg sends them as the
	 * "stype" form field.
	 */
	public static final int TYPE_VOICE = 0;
	public static final int TYPE_CONTENT = 1;
	
	/**
	 * These are the Ftype values sent by ChatListAdd. ChatListAdd also treats the value 5 as a
	 * special case that swaps the two IDs.
	 */
	public static final int TYPE_WATCH = 1;// 手表 (获取联系人的参数 )
	public static final int TYPE_MAN = 2;// 人类 (获取联系人的参数)
	
    /**
     * Only submitMsg writes this field, taking the LocalPath of the last element when the reply's
     * data is a JSON array. The voice branch of sendMsgByH5 reads it. It is static and shared by
     * every call on every thread, so it holds whatever the most recent such reply set, and it is
     * null until the first one.
     */
    private static String localPath;// 接收返回结果
    
    public static final String CREATE_GROUP = "http://" + BuildConfig.SERVER + "/User/CreateGroup";

    public static final String SEARCH_GROUP = "http://" + BuildConfig.SERVER + "/User/SearchGroupList";

    public static final String GROUP_MEMBER_LIST = "http://" + BuildConfig.SERVER + "/User/GroupMemberList";
    public static final String GROUP_LIST = "http://" + BuildConfig.SERVER + "/User/GroupList";
    public static final String JION_GROUP = "http://" + BuildConfig.SERVER + "/User/JoinGroup";
    public static final String EXIT_GROUP = "http://" + BuildConfig.SERVER + "/User/ExitGroup";
    public static final String DEL_GROUP = "http://" + BuildConfig.SERVER + "/User/DeleteGroup";
    public static final String CHAT_LIST_DELTE = "http://" + BuildConfig.SERVER + "/User/ChatListDelete";
    public static final String GET_CONTACT = "http://" + BuildConfig.SERVER + "/User/GetFamily";
    /**
     * 描述： Java2H5Utils
     *
     * @param SendUserID 发送人ID
     * @param ReceiverUserID 接收人ID
     * @param Ftype 关联来源： 1.手表 2.人类
     */
	public static void ChatListAdd(String SendUserID, String ReceiverUserID,int Ftype, final CallBack callBack, final Parser parser) {
		// Runs on the caller's thread and blocks it for up to the connect and read timeouts set
		// below. The caller chooses the parser, so the type of the object passed to onSeccussed
		// depends on it.
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = updateChatlistUrl_Test;
		HttpPost post = new HttpPost(urlStr);
		HttpParams params = new BasicHttpParams();
		// The connect timeout is 10 000 ms and the socket read timeout is 8 000 ms. The same pair
		// is repeated in every request method of this class.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
		post.setParams(params);
		// If either ID is null, no entity is attached and the POST still goes out with an empty
		// body.
		if (SendUserID != null && ReceiverUserID != null) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();


                map.put("Ftype", Ftype+"");
                // Ftype 5 reverses the roles. For example, ChatListAdd("a","b",5,...) posts
                // SendUserID=b and ReceiverUserID=a, while any other Ftype posts them as given.
                if(Ftype==5){
                    map.put("SendUserID",ReceiverUserID);
                    map.put("ReceiverUserID",SendUserID);
                }else{
                    map.put("SendUserID",SendUserID);
                    map.put("ReceiverUserID",ReceiverUserID);
                }

				// This only logs the fields as a sorted query string for debugging. The real
				// request carries them as multipart form parts.
				logTestUrl(urlStr, map);

				// Each non-null pair becomes a UTF-8 text part, and HashMap order decides the
				// order of the parts. An exception here is swallowed, and the request below is
				// still sent with whatever entity was set.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// 使用for循环了将键值对加入MultipartEntity中
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// 此处要判断键值对中的任何一个是否为空
					if (entry.getKey() != null && entry.getValue() != null) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
				post.setEntity(entity);
			} catch (Exception ex) {
			}
		}
		try {
			// When a network error or a protocol error occurs, the stack trace is printed and
			// neither callback method runs, so the caller hears nothing back.
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				// An empty 200 body gives onFaild("失败了"), and a non-200 status gives
				// onFaild(null). The server's result code is not checked here; that is left to the
				// callback.
				if (jsonStr != null && !jsonStr.equals("")) {
					Log.e("jsonStr", jsonStr);
					Object responseObj=parser.parseObj(jsonStr);
					callBack.onSeccussed(responseObj);
				} else {
					callBack.onFaild("失败了");
				}
			} else {
				callBack.onFaild(null);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



    public static void DeleteGroup(final String groupID, final CallBack callBack) {

        // The request runs on a new thread and the method returns at once. Both callback methods
        // are therefore invoked on that worker thread, not on the caller's thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                String urlStr = DEL_GROUP;
                HttpPost post = new HttpPost(urlStr);
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
                post.setParams(params);

                try {
                    // A null groupID skips the body, so the POST is sent with no fields.
                    if (groupID != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("groupID", groupID);


                        logTestUrl(urlStr, map);

                        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        // 使用for循环了将键值对加入MultipartEntity中
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            // 此处要判断键值对中的任何一个是否为空
                            if (entry.getKey() != null && entry.getValue() != null) {
                                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                            }
                        }
                        post.setEntity(entity);

                    }
                } catch (Exception ex) {
                }
                try {
                    HttpResponse response = client.execute(post);
                    Parser parser = new ParserDefultImpl();
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        if (jsonStr != null && !jsonStr.equals("")) {
                            Log.e("jsonStrGroup", jsonStr);
                            Object responseObj = parser.parseObj(jsonStr);

                            // The page's home list is refreshed with getHomelist(1) before
                            // onSeccussed runs. loadUrl only queues the script on the main thread,
                            // so the page may update after the callback returns.
                            WebView mWebView = OpenPage.getWebviewInstance();
                            String url = "('lib/utility').getHomelist(1)";
                            loadUrl(mWebView, "javascript:require" + url, false);

                            callBack.onSeccussed(responseObj);
                        } else {
                            callBack.onFaild("Group失败了");
                        }
                    } else {
                        callBack.onFaild(null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static void ChatListDelete(final String SendUserID,final String ReceiverUserID, final CallBack callBack) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                String urlStr = CHAT_LIST_DELTE;
                HttpPost post = new HttpPost(urlStr);
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
                post.setParams(params);

                try {
                    if (SendUserID != null&&ReceiverUserID!=null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("SendUserID", SendUserID);
                        map.put("ReceiverUserID", ReceiverUserID);


                        logTestUrl(urlStr, map);

                        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        // 使用for循环了将键值对加入MultipartEntity中
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            // 此处要判断键值对中的任何一个是否为空
                            if (entry.getKey() != null && entry.getValue() != null) {
                                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                            }
                        }
                        post.setEntity(entity);

                    }
                } catch (Exception ex) {
                }
                try {
                    HttpResponse response = client.execute(post);
                    Parser parser = new ParserDefultImpl();
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        if (jsonStr != null && !jsonStr.equals("")) {
                            // The default parser returns a NormalBean, so the cast holds for any
                            // JSON reply that fastjson can map.
                            NormalBean responseObj = (NormalBean) parser.parseObj(jsonStr);


                            // Only the result code "10001" counts as success. Any other code sends
                            // the same NormalBean to onFaild, so callers receive a bean on both
                            // paths, a String when the body is empty, and null when the status is
                            // not 200.
                            if("10001".equals(responseObj.getResult())){
                                callBack.onSeccussed(responseObj);
                            }else{
                                callBack.onFaild(responseObj);
                            }

                        } else {
                            callBack.onFaild("Group失败了");
                        }
                    } else {
                        callBack.onFaild(null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static void GroupList(String userID, final CallBack callBack) {
        // This call is synchronous. The parsed NormalBean is passed to onSeccussed whatever its
        // result code is.
        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = GROUP_LIST;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            // A null userID means the POST is sent with no fields.
            if (userID != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);


                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);

            }
        } catch (Exception ex) {
        }
        try {
            HttpResponse response = client.execute(post);
            Parser parser = new ParserDefultImpl();
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (jsonStr != null && !jsonStr.equals("")) {
                    Log.e("grouplist", jsonStr);
                    NormalBean responseObj = (NormalBean) parser.parseObj(jsonStr);
                    callBack.onSeccussed(responseObj);
                } else {
                    callBack.onFaild("Group失败了");
                }
            } else {
                callBack.onFaild(null);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void JoinGroup(String userID, String groupNo, final CallBack callBack) {
        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = JION_GROUP;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            // Both IDs must be non-null for any field to be sent.
            if (userID != null&&groupNo!=null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);
                map.put("groupNo", groupNo);


                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);

            }
        } catch (Exception ex) {
        }
        try {
            HttpResponse response = client.execute(post);
            Parser parser = new ParserDefultImpl();
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (jsonStr != null && !jsonStr.equals("")) {
                    Log.e("jsonStrGroup", jsonStr);
                    Object responseObj = parser.parseObj(jsonStr);
                    // The callback runs before the page refresh. The refresh depends on the
                    // reply's data field being a JSON object that holds an integer GType.
                    callBack.onSeccussed(responseObj);
                    try {
                        // If data is not valid JSON or has no GType, the JSONException is only
                        // printed and the Addgroup script is not run.
                        JSONObject json = new JSONObject(((NormalBean) responseObj).getData());
                        int type=json.getInt("GType");
                        // GType 3 suppresses the Addgroup page refresh, and every other GType
                        // triggers it.
                        if(type!=3) {
                            WebView mWebView = OpenPage.getWebviewInstance();
                            String url = "('lib/utility').Addgroup()";
                            loadUrl(mWebView, "javascript:require" + url, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callBack.onFaild("Group失败了");
                }
            } else {
                callBack.onFaild(null);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void ExitGroup(String userID, final String groupNo, final CallBack callBack) {
        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = EXIT_GROUP;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            if (userID != null&&groupNo!=null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);
                // The groupNo argument is sent under the form key "groupID", not "groupNo".
                map.put("groupID", groupNo);


                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);

            }
        } catch (Exception ex) {
        }
        try {
            HttpResponse response = client.execute(post);
            Parser parser = new ParserDefultImpl();
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (jsonStr != null && !jsonStr.equals("")) {
                    Log.e("jsonStrGroup", jsonStr);
                    Object responseObj = parser.parseObj(jsonStr);
                    // onSeccussed gets the NormalBean whatever its result code, and the page
                    // refresh below also runs either way.
                    callBack.onSeccussed(responseObj);

                    WebView mWebView = OpenPage.getWebviewInstance();
                    // groupNo is escaped so that it can sit inside a single-quoted JS string. For
                    // example, a'b becomes a\'b, which gives getHomelist(4,'a\'b').
                    String url = "('lib/utility').getHomelist(4,'"+escapeJsString(groupNo)+"')";
                    loadUrl(mWebView, "javascript:require" + url, false);
                } else {
                    callBack.onFaild("Group失败了");
                }
            } else {
                callBack.onFaild(null);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void CreateGroup(String userID, String groupName, String groupNo, String gNote, String gImages, final CallBack callBack) {
        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = CREATE_GROUP;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            // userID, groupName, groupNo and gNote must all be non-null. gImages is not checked
            // here; if it is null, the loop below skips it and the field is left out of the
            // request.
            if (userID != null&&groupName!=null&&groupNo!=null&&gNote!=null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userID", userID);
                map.put("groupName",groupName);
                map.put("groupNo", groupNo);
                map.put("gNote",gNote);
                map.put("gImages",gImages);


                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);

            }
        } catch (Exception ex) {
        }
        try {
            HttpResponse response = client.execute(post);
            Parser parser = new ParserDefultImpl();
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (jsonStr != null && !jsonStr.equals("")) {
                    Log.e("jsonStrGroup", jsonStr);
                    Object responseObj = parser.parseObj(jsonStr);
                    // The NormalBean goes to onSeccussed whatever its result code is. Unlike
                    // DeleteGroup and ExitGroup, this method runs no page script.
                    callBack.onSeccussed(responseObj);
                } else {
                    callBack.onFaild("Group失败了");
                }
            } else {
                callBack.onFaild(null);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * This call is synchronous, and the callback is typed to Object.
     */
    public static void GroupMemberList(String groupNo,final CallBack<Object> callBack) {

        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = GROUP_MEMBER_LIST;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            if (groupNo != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("groupNo", groupNo);


                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);

            }
        } catch (Exception ex) {
        }
        try {
            HttpResponse response = client.execute(post);
            Parser parser = new ParserDefultImpl();
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (jsonStr != null && !jsonStr.equals("")) {
                    Log.e("jsonStrGroup", jsonStr);
                    if (jsonStr != null && !jsonStr.equals("")) {
                        ParserDefultImpl parseObj = new ParserDefultImpl();
                        NormalBean bean= (NormalBean) parseObj.parseObj(jsonStr);
                             // Only the bean's raw data string is passed on, not the NormalBean.
                             // The result code is not checked, so a failure reply still reaches
                             // onSeccussed with its data.
                             callBack.onSeccussed(bean.getData());
                    } else {
                        callBack.onFaild("Group失败了");
                    }
                } else {
                    // When the body is empty or null, the method reports onFaild(null).
                    callBack.onFaild(null);
                }
            } else {
                callBack.onFaild(null);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void getContact(final String UserID,final CallBack callBack){

        // Like DeleteGroup, the request runs on a new thread, and the callbacks fire there.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                String urlStr = GET_CONTACT;
                HttpPost post = new HttpPost(urlStr);
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
                HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
                post.setParams(params);

                try {
                    if (UserID != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("UserID", UserID);
                        logTestUrl(urlStr, map);

                        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        // 使用for循环了将键值对加入MultipartEntity中
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            // 此处要判断键值对中的任何一个是否为空
                            if (entry.getKey() != null && entry.getValue() != null) {
                                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                            }
                        }
                        post.setEntity(entity);
                    }
                } catch (Exception ex) {
                }
                try {
                    HttpResponse response = client.execute(post);
                    // ContactsParse returns a list of ContactBean only when the result is "10001",
                    // and null otherwise. Because of that, onSeccussed can receive null for a
                    // failed lookup.
                    Parser parser = new ContactsParse();
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        if (jsonStr != null && !jsonStr.equals("")) {
                            Log.e("jsonStr", jsonStr);
                            Object responseObj=parser.parseObj(jsonStr);
                            callBack.onSeccussed(responseObj);
                        } else {
                            callBack.onFaild("失败了");
                        }
                    } else {
                        callBack.onFaild(null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    /**
	 * 描述：qq，微信发送手表指令或者文字聊天指令
	 * 
	 * @SenderID 发送人ID
	 * @ReceiverID 接收人ID
	 * @Stype 指令对应的ID
	 * @content 指令名称+手表ID
	 * @seconds 语音时长
	 * @callBack 回调
	 * @uploadFile 是否是语音操作，只针对语音操作
	 */
	public static void sendMsgByH5(ECMessage msg,String SenderID,String ReceiverID
	,String sendContent,int Stype,int seconds,CallBack<Object> callBack,boolean uploadFile,String device){
		// The WebView is fetched once at the start. Both branches that use it check it for null
		// before they inject script.
		WebView mWebView=OpenPage.getWebviewInstance();
		switch (Stype){
			case TYPE_VOICE:// 语音
				// On the upload path, uploadFile posts the audio and, if the server accepts it,
				// calls back into this method with uploadFile false. That second call takes the
				// else branch.
				if (uploadFile){
					uploadFile(msg,SenderID,ReceiverID,sendContent,Stype,seconds,callBack,device);// 上传文件
				}else{
                    // sendContent must contain File.separator; if it does not, lastIndexOf returns
                    // -1 and substring throws. For example, /sdcard/v/a.amr yields /a.amr, and
                    // submitMsg strips the slash to send a.amr.
                    String content = sendContent.substring(sendContent.lastIndexOf(File.separator));
					// submitMsg blocks until its reply has been parsed. It has to run first,
					// because it refreshes localPath, which is read two lines below.
					submitMsg(SenderID,ReceiverID,content,Stype,seconds,callBack);//提交消息
					String sendData = "";
                    // A non-null device takes the place of ReceiverID as the target at the front
                    // of the command string.
                    if(device==null){
                        sendData=ReceiverID;
                    }else{
                        sendData=device;
                    }
					// This builds the voice command. For example, device w1 with a localPath of
					// x.amr gives w1*29*x.amr. If no earlier reply has set localPath, the text
					// "null" is appended.
					sendData = sendData + "*29*"+localPath;
					Log.d("Result", "YUYINZHILING:" + sendData);
					if (mWebView != null){
						// The command is trimmed and escaped for the single-quoted JS argument.
						// Passing true turns JavaScript on in the WebView before the URL is
						// loaded.
						loadUrl(mWebView, "javascript:require('lib/utility').ToggleConnectionClicked('"+escapeJsString(sendData.trim())+"',true,true)", true);
					}
				}
				break;
			case TYPE_CONTENT:// 文本
				// Text is submitted as it is, but submitMsg removes every '/' from the stored
				// copy. The page command below still carries the original text.
				submitMsg(SenderID,ReceiverID,sendContent,Stype,seconds,callBack);

				// The text command has the form target*28*content. For example, a null device,
				// ReceiverID 42 and the text hi give 42*28*hi.
				String sendData = (device == null ? ReceiverID : device) + "*28*"+sendContent;
				Log.d("Result", "YUYINZHILING:" + sendData);
				if (mWebView != null){
					// 文本内容放进JS单引号字符串前需转义
					loadUrl(mWebView, "javascript:require('lib/utility').ToggleConnectionClicked('"+escapeJsString(sendData.trim())+"',true,true)", true);
				}
				break;
		} 
	}



	/**
	 * This is shared by both send paths and reports back through the caller's callback. If either
	 * ID is null, the POST is still executed, with no body.
	 */
	private static void submitMsg(String SenderID,String ReceiverID,String sendContent,int Stype,int seconds,final CallBack<Object> callBack){
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = SEND_MSG_URL;
		HttpPost post = new HttpPost(urlStr);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
		post.setParams(params);

		try {
			if (SenderID != null && ReceiverID != null) {
				HashMap<String, String> map = new HashMap<>();
				map.put("senderid", SenderID);
				map.put("receiverid", ReceiverID);
				// Every '/' is removed, not just the first one. For example, "a/b/c" is sent as
				// "abc". A null sendContent would throw here, and the outer catch would swallow
				// it.
				map.put("sendcontent", sendContent.replace("/",""));
				map.put("stype", Stype + "");
				map.put("seconds", seconds + "");

				logTestUrl(urlStr, map);

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// 此处要判断键值对中的任何一个是否为空
					if (entry.getKey() != null && entry.getValue() != null) {
						entity.addPart(entry.getKey(),
								new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
				post.setEntity(entity);
			}
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				// The same body is parsed twice: once into a NormalBean for the callback, and once
				// with org.json to reach the array elements.
				NormalBean responseObj = (NormalBean) new ParserDefultImpl().parseObj(jsonStr);

                JSONObject obj1 = new JSONObject(jsonStr);


                // getString throws when there is no "data" key. In that case the catch below only
                // prints the error and no callback runs.
                String data=obj1.getString("data");
                        // Only an array reply updates localPath. The loop overwrites it on every
                        // element, so the last element's LocalPath is kept; for any other shape of
                        // data, the earlier value stays.
                        if (data.startsWith("[")) {
                            JSONArray jArray = new JSONArray(data);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);
                                localPath = json_data.getString("LocalPath");
                            }
                        }
				// The bean is passed to onSeccussed whatever its result code is.
				callBack.onSeccussed(responseObj);
			} else {
				callBack.onFaild("调用接口失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uploads the audio at the full path sendContent and, on success, hands off to the non-upload
	 * branch of sendMsgByH5.
	 */
	private static void uploadFile(ECMessage msg,String SenderID, final String ReceiverID, String sendContent,
			int Stype,int seconds,CallBack<Object> callBack,String device){
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = UPLOAD_FILE;
		HttpPost post = new HttpPost(urlStr);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
		post.setParams(params);
		
		try {
				if (SenderID != null && ReceiverID != null) {
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    // The same precondition as in sendMsgByH5 applies here: the path must contain
                    // File.separator.
                    String content = sendContent.substring(sendContent.lastIndexOf(File.separator));

					// The bare file name is sent as armName, with every '/' removed.
					StringBody voiceFileName = new StringBody(content.replace("/",""),Charset.forName("UTF-8"));
					entity.addPart("armName", voiceFileName);// 语音文件名
					// The file part reads the local file at the full path. A file that is missing
					// surfaces as an exception when the request executes.
					FileBody bin = new FileBody(new File(sendContent));
					entity.addPart("fileAddPic", bin);
					post.setEntity(entity);
				}
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (jsonStr != null && !jsonStr.equals("")) {
					Parser parser = new ParserDefultImpl();
					NormalBean bean = (NormalBean) parser.parseObj(jsonStr);
					// "10001" continues the send. Any other result code ends the method silently,
					// without a callback.
					if (bean.getResult().equals("10001")) {
                        sendMsgByH5(msg,SenderID,ReceiverID,sendContent,Stype,seconds,callBack,false,device);
					}
				} else {
					callBack.onFaild("失败了");
				}
			} else {
				callBack.onFaild("调用接口失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other request methods, this one reports a thrown exception to the caller
			// as onFaild with the exception's text.
			callBack.onFaild(e.toString());
		}
	}
	
	/**
	 * 描述：在IM聊天界面未读数刷零的接口
	 *
	 * @param ReceiverUserID 登录ID
	 * @param UserID 消息发送方ID
	 */
	
	public static void updateUnReadNum(final String ReceiverUserID,final String UserID){
		// This call is synchronous and has no callback. Its only visible effects are a page
		// refresh or a log line.
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = UPDATE_UNREAD_NUM_URL;
		HttpPost post = new HttpPost(urlStr);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
		post.setParams(params);
		
		try {
			if (UserID != null && ReceiverUserID != null) {
				HashMap<String, String> map = new HashMap<>();
				// The arguments are posted crosswise: the ReceiverUserID parameter goes under the
				// key "UserID", and the UserID parameter goes under "ReceiverUserID".
				map.put("UserID", ReceiverUserID);
				map.put("ReceiverUserID", UserID);

				logTestUrl(urlStr, map);

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
				post.setEntity(entity);
			}
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
						Parser parser = new ParserDefultImpl();
						NormalBean bean = (NormalBean) parser.parseObj(jsonStr);
						String result = bean.getData();
						// On "10001", the home list is refreshed with getHomelist(1). Any other
						// code logs the data field. Any exception, including a null result, is
						// swallowed by the empty catch.
						if (bean.getResult().equals("10001")) {// 10001为成功刷零

							WebView mWebView = OpenPage.getWebviewInstance();
							String url = "('lib/utility').getHomelist(1)";
							loadUrl(mWebView, "javascript:require" + url, false);
						} else {
							 Log.e("result", result);
						}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 描述：在IM界面发送消息或者收到别人新消息后，请求接口获取最后一条消息
	 *
	 * @param SendUserID 发送方ID
	 * @param ReceiverUserID 接收方ID
	 */
	
	public static void getNewChatList(final String SendUserID,final String ReceiverUserID){
		// This call is synchronous and has no callback. On success it refreshes the page's home
		// list, focused on ReceiverUserID.
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = GET_NEW_CHAT_LIST;
		HttpPost post = new HttpPost(urlStr);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
		post.setParams(params);

		try {
			if (SendUserID != null && ReceiverUserID != null) {
				// The posted fields carry the ReceiverUserID argument as SendUserID and the
				// SendUserID argument as ReceiverUserID.
				HashMap<String, String> map = new HashMap<>();
                if(SendUserID.startsWith("g")||"10089".equals(SendUserID)){
                    map.put("SendUserID",ReceiverUserID);
                    map.put("ReceiverUserID", SendUserID);
                }else{
                    map.put("SendUserID",ReceiverUserID);
                    map.put("ReceiverUserID", SendUserID);
                }

				logTestUrl(urlStr, map);

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
				post.setEntity(entity);
			}
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");

						Parser parser = new ParserDefultImpl();
						NormalBean bean = (NormalBean) parser.parseObj(jsonStr);
						String result = bean.getResult();
						// A null result code throws here, and the empty catch below absorbs it.
						if (result.equals("10001")) {// 10001为成功

							WebView mWebView = OpenPage.getWebviewInstance();
							// The receiver ID is escaped before it is placed in the single-quoted
							// JS argument, which gives getHomelist(1,'<id>').
							String url = "('lib/utility').getHomelist(1,'"+escapeJsString(ReceiverUserID)+"')";
							loadUrl(mWebView, "javascript:require" + url, false);
						} else {
							 Log.e("result", result);
						}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * 描述：下载语音文件
	 *
	 * @param msg 语音消息
	 * @param ondownloadmessagelistener 下载完成回调
	 */

	public static void downloadVoiceFile(ECMessage msg,
			ECChatManager.OnDownloadMessageListener ondownloadmessagelistener) {
		
		// The message body must be an ECVoiceMessageBody; any other body throws
		// ClassCastException. If the local file does not exist, it is created empty first, so the
		// write below has a target.
		ECVoiceMessageBody messageBody = (ECVoiceMessageBody) msg.getBody();
		File file = new File(messageBody.getLocalUrl());// 创建一个空的文件
		if (!file.exists()){
			try {				
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		DefaultHttpClient client = new DefaultHttpClient();
		String urlStr = messageBody.getRemoteUrl();
		// This is a plain GET of the message's remote URL, even though the variable is named post.
		HttpGet post = new HttpGet(urlStr);
		FileOutputStream fos = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();// 结果状态
			if (statusCode == 200) {
				is = response.getEntity().getContent();
				fos = new FileOutputStream(file);
				// The whole response is buffered in memory in 1 KB reads. It is then written to
				// the file in one write, so a large audio file is held fully in memory.
				bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
					bos.flush();
				}
				byte[] temp = bos.toByteArray();
				fos.write(temp);
				ECError ecError=new ECError(statusCode,"sussesed");
				// The listener is called only for status 200, with an ECError that carries that
				// status. On any other status or an I/O error it is never called, and the file may
				// stay empty.
				ondownloadmessagelistener.onDownloadMessageComplete(ecError, msg);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (fos != null) fos.close();
				if (bos != null) bos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * WebView may be called on the main thread alone, and these calls run on worker threads.
     */
    private static void loadUrl(final WebView webView, final String url, final boolean enableJavaScript) {
        // Posting to the main looper's Handler means the script runs later, on the UI thread.
        // Because of that, callers on worker threads return before the page sees it. The webView
        // must be non-null by the time the Runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // JavaScript is enabled only when asked for. Calls that pass false rely on it
                // having been enabled earlier.
                if (enableJavaScript) {
                    webView.getSettings().setJavaScriptEnabled(true);
                }
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Makes a value fit inside a single-quoted JS string literal. Null passes through as null, so
     * concatenating it produces the text "null".
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, it's becomes it\'s, and a line break becomes \n. U+2028
        // and U+2029 are escaped because they act as line terminators in JS source.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * This is used only for debug logging. The logged URL never goes over the network.
     */
    public static void logTestUrl(String urlStr,HashMap<String, String> params){
        StringBuilder strB = new StringBuilder();
        // A URL that already has a query string is extended with '&'. For example, GROUP_LIST with
        // userID=7 logs .../User/GroupList?userID=7.
        if(urlStr.indexOf('?')!=-1) {
            strB.append(urlStr+"&");
        } else {
            strB.append(urlStr+"?");
        }

        createLinkString(strB, params);
        Log.e("Request",strB.toString());
    }


    /**
     * @param params 需要排序并参与字符拼接的参数组
     * @return 拼接后字符串
     */
    public static StringBuilder createLinkString(StringBuilder prestr, HashMap<String, String> params) {
        // A null map returns null and leaves prestr untouched, so logTestUrl then logs only the
        // base URL and its '?' or '&'.
        if(params==null)return null;
        List<String> keys = new ArrayList<>(params.keySet());
        // The keys are sorted so the logged string has a fixed order. HashMap iteration order
        // would otherwise vary.
        Collections.sort(keys);

        // flag tells the loop to add '&' before every pair except the first. For example, {b=2,
        // a=1} gives a=1&b=2. Values are not URL-encoded, and a null value appears as the text
        // "null".
        int flag=0;
        for (String key : keys) {
            String value = params.get(key);
            if(flag>0){
                prestr.append("&");
            }else{
                flag++;
            }
                prestr.append(key).append("=").append(value);
        }
        return prestr;
    }
    /**
     * 描述：搜索群组
     *
     * @param key 搜索关键字
     * @param groupType 群组类型
     */

    public static void SearchGroupList(final String key,final int groupType,final CallBack<Object> callback) {
        // This call is synchronous. On success the callback receives a parsed list of GroupBean
        // rather than the bean.
        DefaultHttpClient client = new DefaultHttpClient();
        String urlStr = SEARCH_GROUP;
        HttpPost post = new HttpPost(urlStr);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(params, 8 * 1000); // 设置等待数据超时8秒
        post.setParams(params);

        try {
            // Only groupType 1 or 2 sends fields. Any other value, or a null key, posts an empty
            // body.
            if (key != null && (groupType == 1 || groupType == 2)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", key);
                map.put("groupType", groupType + "");

                logTestUrl(urlStr, map);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // 使用for循环了将键值对加入MultipartEntity中
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 此处要判断键值对中的任何一个是否为空
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
                post.setEntity(entity);
            }
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                NormalBean normalBean= (NormalBean) new ParserDefultImpl().parseObj(jsonStr);
                String result=normalBean.getResult();
                if("10001".equals(result)){
                    // fastjson maps the data string, which must be a JSON array, into GroupBean
                    // objects.
                    List<GroupBean>  list=JSON.parseArray(normalBean.getData(),GroupBean.class);
                    callback.onSeccussed(list);
                }else{
                    // On a non-success reply, the raw result code string is passed to onFaild.
                    callback.onFaild(result);
                }
            } else {
                callback.onFaild(null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Unlike most methods here, any exception is reported to the caller as onFaild(null).
            callback.onFaild(null);
        }

    }


	/**
	 * Success and failure share the type T. In practice the failure payload differs by method: a
	 * message String, null, a NormalBean, a result code or an exception text.
	 */
	public interface CallBack<T>{
		public void onSeccussed(T obj);
		public void onFaild(T obj);
	}

    /**
     * A raw-typed default callback that only reacts to a successful NormalBean. Any other object
     * passed to onSeccussed is ignored.
     */
    public static class CallBackDefult implements CallBack {
        @Override
        public void onSeccussed(Object obj) {
            if (obj instanceof NormalBean) {
                NormalBean normalBean = (NormalBean) obj;
                // Only the result code "10001" refreshes the home list with getHomelist(1) and
                // logs success.
                if (normalBean.getResult().equals("10001")) {
                    WebView mWebView = OpenPage.getWebviewInstance();
                    String url = "('lib/utility').getHomelist(1)";
                    loadUrl(mWebView, "javascript:require" + url, false);

                    System.out.println("返回结果:--->" + "成功了");
                    Log.e("返回结果:--->", "成功了");
                }
            }
        }

        @Override
        public void onFaild(Object obj) {
            // A failure is only logged; a non-null payload is printed through its toString.
            if (obj != null) {
                System.out.println("返回结果:--->" + obj.toString());
                Log.e("返回结果:--->", "失败了");
            } else {
                Log.e("返回结果:--->", "失败了");
                System.out.println("返回结果:--->" + "失败了哟");
            }
        }
    }

	/**
	 * Turns a raw response body into the object that a request method passes to its callback.
	 */
	public static abstract class Parser<T>{
		public abstract T parseObj(String objStr);
	}
	
	/**
	 * Parses a contact lookup reply. It yields an ArrayList of ContactBean on "10001", and null
	 * for any other code.
	 */
	public static class ContactsParse extends Parser<Object>{
		@Override
		public Object parseObj(String objStr) {
			ArrayList<ContactBean> list =null;
			//解析返回的json数据
			NormalBean jsonObj=  com.alibaba.fastjson.JSONObject.parseObject(objStr, NormalBean.class);
			// A reply with no result field makes getResult null, and the equals call then throws.
			if (jsonObj.getResult().equals("10001")) {
				String jsonArr = jsonObj.getData();
				list=(ArrayList<ContactBean>) com.alibaba.fastjson.JSONObject.parseArray(jsonArr, ContactBean.class);
				  return list;
			}  
			return list;
		}
	}
	
	/**
	 * The JSON reply is mapped by fastjson through these setters. data is kept as a raw string,
	 * and callers parse it again as they need to.
	 */
	public static class NormalBean{
		private String data;
		private String result;
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
	}
	/**
	 * 描述：默认解析，返回NormalBean
	 */
	public static class ParserDefultImpl extends Parser<Object>{
		@Override
		public Object parseObj(String objStr) {
			// Logs every raw body it parses, and returns the bean typed as Object, so callers cast
			// it to NormalBean.
			Log.e("objStr","json====>"+objStr);
			NormalBean jsonObj= com.alibaba.fastjson.JSONObject.parseObject(objStr, NormalBean.class);
			return jsonObj;
		}
	}
}
