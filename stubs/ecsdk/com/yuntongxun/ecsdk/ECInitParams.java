/*
 * Stand-in for the IM SDK's login parameters.
 */
package com.yuntongxun.ecsdk;

public class ECInitParams {
    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    private String userid;
    private LoginMode mode;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }
}
