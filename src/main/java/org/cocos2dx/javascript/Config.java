package org.cocos2dx.javascript;

/**
 * The game's settings. Ids and hosts are placeholders; runs and tests point the hosts at their
 * own servers before the application is created.
 */
public class Config {
    static String TAG = "wtgame";
    static boolean OpenLog = true;
    static String PackVer = "1";
    static String RealVer = "1";
    static String Gid = "YOUR_GID";
    static String Res = "YOUR_RES";
    static boolean Test = false;
    static String ResDir = "hotupdate";
    static String ResHost = "YOUR_RES_HOST";
    static String VerHost = "YOUR_VER_HOST";
    static String LoginHost = "YOUR_LOGIN_HOST";
    static boolean OpenSdk = true;
    /**
     * Set by the hot update's version listener in SdkInterface.appInit.
     */
    static String ClientVer;
    static String ConfigVer;
}
