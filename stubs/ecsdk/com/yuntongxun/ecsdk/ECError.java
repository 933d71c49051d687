/*
 * Stand-in for the IM SDK's result of a call: a code (200 success) and a message.
 */
package com.yuntongxun.ecsdk;

public class ECError {
    public static final int SUCCESS = 200;
    public static final int ERROR = 171139;

    public final int errorCode;
    public final String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
