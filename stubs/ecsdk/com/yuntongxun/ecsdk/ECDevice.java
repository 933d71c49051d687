/*
 * Stand-in for the IM SDK's device (sign-in) side and its cloud: plain, no network. Login succeeds
 * for a non-empty user id; receive(...) is the cloud side handing an incoming message to the
 * listener that the app registered.
 */
package com.yuntongxun.ecsdk;

public class ECDevice {
    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage msg);
    }

    static String sUserId;
    private static OnChatReceiveListener sListener;
    private static final ECChatManager sChatManager = new ECChatManager();

    public static ECError login(ECInitParams params) {
        String userId = params.getUserid();
        if (userId == null || userId.length() == 0) {
            sUserId = null;
            return new ECError(ECError.ERROR, "empty user id");
        }
        sUserId = userId;
        return new ECError(ECError.SUCCESS, "login");
    }

    public static void logout() {
        sUserId = null;
    }

    public static ECChatManager getECChatManager() {
        return sChatManager;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sListener = listener;
    }

    /** Cloud side: a message for the signed-in user arrives. */
    public static void receive(ECMessage msg) {
        msg.setDirection(ECMessage.Direction.RECEIVE);
        if (sUserId != null && sListener != null) {
            sListener.onReceivedMessage(msg);
        }
    }
}
