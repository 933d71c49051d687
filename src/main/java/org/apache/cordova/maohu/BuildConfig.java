package org.apache.cordova.maohu;

/**Auto-generated file. DO NOT MODIFY*/
public final class BuildConfig {
    public final static boolean DEBUG = false;
    /** The app's server (HTTP on 80, push link on 8298); the system property maohu.server points it elsewhere. */
    public final static String SERVER = System.getProperty("maohu.server", "203.0.113.10");
}
