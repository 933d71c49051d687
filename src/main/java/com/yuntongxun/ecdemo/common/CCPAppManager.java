/*
 * Holds process-wide static state: the application Context passed to setContext, and one
 * ClientUser whose userId marks the logged-in user. Other classes read both through these static
 * getters, so setContext must run before any code that needs a Context.
 */
package com.yuntongxun.ecdemo.common;

import android.content.Context;

/**
 * 应用的上下文与当前登录的用户
 */
public class CCPAppManager {

    private static Context sContext;
    private static final ClientUser sClientUser = new ClientUser();

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static String getUserId() {
        return sClientUser.getUserId();
    }

    /**
     * 当前登录的用户，未登录时 userId 为 null
     */
    public static class ClientUser {
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
