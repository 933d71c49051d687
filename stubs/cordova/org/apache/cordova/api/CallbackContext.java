/*
 * Stand-in for Cordova 2.x's CallbackContext: keeps what the plug-in answered for one call of the
 * page, which the host's bridge returns to the page.
 */
package org.apache.cordova.api;

public class CallbackContext {
    private String message;

    public void success(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
