/*
 * Stand-in for the IM SDK's chat manager: a sent message completes at once, refused while nobody
 * is signed in.
 */
package com.yuntongxun.ecsdk;

public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);
    }

    public void sendMessage(ECMessage message, OnSendMessageListener listener) {
        listener.onSendMessageComplete(ECDevice.sUserId == null ? new ECError(ECError.ERROR, "not signed in")
                : new ECError(ECError.SUCCESS, "sent"), message);
    }
}
