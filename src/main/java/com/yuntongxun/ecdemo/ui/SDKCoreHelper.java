/*
 * Logs the stored user into the IM SDK and routes every incoming chat message into local storage.
 * init installs the receive listener and then logs in. Each received voice body gets a local path
 * under the app files directory. The message is stored under a group or sender session, and when
 * that session is the open chat, its server-side state is refreshed.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingFragment;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

import org.apache.cordova.maohu.Java2H5Utils;

/**
 * IM 登录、登出与收消息
 */
public class SDKCoreHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);

    /**
     * 记住用户并登录；登录失败时不保留该用户
     */
    public static void initIM_Login(Context context, String userId, String pwd) {
        // The user id is set before init, because init copies it into the login params.
        CCPAppManager.getClientUser().setUserId(userId);
        init(context, ECInitParams.LoginMode.AUTO);
    }

    public static void init(final Context context, ECInitParams.LoginMode mode) {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(CCPAppManager.getUserId());
        params.setMode(mode);
        ECDevice.setOnChatReceiveListener(new ECDevice.OnChatReceiveListener() {
            @Override
            public void onReceivedMessage(ECMessage msg) {
                if (msg.getBody() instanceof ECVoiceMessageBody) {
                    ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
                    // The local file name is the last segment of the remote URL, so a URL ending
                    // in /abc.amr maps to abc.amr in the files directory.
                    String name = body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf('/') + 1);
                    body.setLocalUrl(new File(context.getFilesDir(), name).getPath());
                }
                // 群消息归入群组会话，其余归入发送方的会话
                final String sessionId = msg.getTo().startsWith("g") ? msg.getTo() : msg.getFrom();
                // A message for the session on screen is stored as read; any other message raises
                // its session's unread count by one.
                IMessageSqlManager.insertIMessage(msg, sessionId, !sessionId.equals(ChattingFragment.sOpenSessionId));
                // 正在聊天的会话：服务器未读刷零，页面取最后一条消息
                if (sessionId.equals(ChattingFragment.sOpenSessionId)) {
                    final String me = CCPAppManager.getUserId();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Java2H5Utils.updateUnReadNum(me, sessionId);
                            Java2H5Utils.getNewChatList(sessionId, me);
                        }
                    }).start();
                }
            }
        });
        ECError error = ECDevice.login(params);
        LogUtil.d(TAG, "login " + params.getUserid() + ": " + error.errorCode + " " + error.errorMsg);
        if (error.errorCode != ECError.SUCCESS) {
            // A failed login clears the user id, so getUserId returns null afterwards.
            CCPAppManager.getClientUser().setUserId(null);
        }
    }

    public static void logout() {
        ECDevice.logout();
        CCPAppManager.getClientUser().setUserId(null);
    }
}
