package org.apache.cordova.maohu;

/**Auto-generated file. DO NOT MODIFY*/
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
