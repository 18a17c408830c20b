/*
 * Connects the Android activity, a vendor game SDK and the game's JavaScript layer through static
 * methods and shared static state. appInit runs at application start and configures hot updates;
 * init runs when the activity is created, calling initGame and then initSdk, which registers the
 * SDK notifiers but does not start the SDK. Login goes login → permission request → sdkInit →
 * InitNotifier → sdkLogin → LoginNotifier → checkLogin (game server) → loginCall → JsInterface.
 * Payment goes pay → requestOrder (game server) → sdkPay → PayNotifier → payCall. Age and
 * play-time answers from the server drive a countdown timer that can end the game through a JS
 * alert.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wtgame.base.WtFile;
import com.wtgame.base.WtLog;
import com.wtgame.base.WtUtil;
import com.wtgame.hotupdate.WthuActivity;
import com.wtgame.hotupdate.WthuConfig;
import com.wtgame.hotupdate.WthuRealTimeListener;
import com.wtgame.http.OKHttp;
import com.wtgame.permission.Permission;
import com.youwanvivo.BaseCallBack;
import com.youwanvivo.Extend;
import com.youwanvivo.Payment;
import com.youwanvivo.Platform;
import com.youwanvivo.Sdk;
import com.youwanvivo.User;
import com.youwanvivo.entity.GameRoleInfo;
import com.youwanvivo.entity.OrderInfo;
import com.youwanvivo.entity.UserInfo;
import com.youwanvivo.notifier.ExitNotifier;
import com.youwanvivo.notifier.InitNotifier;
import com.youwanvivo.notifier.LoginNotifier;
import com.youwanvivo.notifier.LogoutNotifier;
import com.youwanvivo.notifier.PayNotifier;
import com.youwanvivo.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkInterface {
    /**
     * Prefixed to every message that loge and error write, so the log lines can be traced to this
     * class.
     */
    static String TAG = SdkInterface.class.getSimpleName();

    /**
     * Goes through WtLog, the same logger whose mIsLog flag the callers check before building
     * costly messages.
     */
    static void loge(String msg) {
        loge(msg, null);
    }

    static void loge(String msg, Exception e) {
        WtLog.e(Config.TAG, TAG + ": " + msg, e);
    }

    /**
     * Writes straight to android.util.Log, so these messages do not depend on WtLog's settings.
     */
    static void error(String msg) {
        error(msg, null);
    }

    static void error(String msg, Exception e) {
        Log.e(Config.TAG, TAG + ": " + msg, e);
    }

    /**
     * Set in init. It is null before the activity exists, which is why endGame checks it.
     */
    static AppActivity mActivity;
    static WtApplication mApplication;

    /**
     * Timeout in seconds passed to every OKHttp request in this class.
     */
    static long mNetTimeOutSecond = 60;
    /**
     * mIsLogin is written only by loginCall and logoutCall. mIsInit is set by the InitNotifier
     * callbacks. mIsPaying blocks a second pay until payCall clears it.
     */
    static boolean mIsLogin = false;
    static boolean mIsInit = false;
    static boolean mIsPaying = false;
    /**
     * Cached by requestServerQQ only when the server answers with show true. While it is null,
     * asynServerQQ asks the server again.
     */
    static String mServerQQ;
    static String mChannelId;
    static String mPlatform;
    /**
     * These three values are saved by checkLogin so that checkRealName can repeat the same login
     * query with an age added.
     */
    static String mUid;
    static String mToken;
    /**
     * Raw config response text. Once it is non-null, asynConfig answers from this cache and sends
     * no request.
     */
    static String mStrCfg;
    /**
     * -1 means the age is unknown. requestOrder adds the age only when the value is greater than
     * -1. It is filled by checkLogin or by checkSdkrealName.
     */
    static int mAge = -1;

    /**
     * True when login was asked for before the SDK finished initialising. InitNotifier.onSuccess
     * or onRequestPermissionsResult later clears it and performs the login.
     */
    static boolean mIsReqLogin = false;

    /**
     * mPermissionCode is the request code used for the permission request. mPermissionSize is the
     * count Permission.requestPermission returns; while it is above 0, login waits for
     * onRequestPermissionsResult.
     */
    static int mPermissionCode = 10000;
    static int mPermissionSize = 0;

    /**
     * True while a play-time limit applies. The timer task shows its end alert only if this is
     * still true when the task fires.
     */
    static boolean mIsEndTime = false;

    /**
     * The countdown timer and its task are created together in startPlayTimeDown and are both
     * cancelled and nulled in stopPlayTimeDown.
     */
    static Timer mTimer;
    static TimerTask mTimerTask;

    /**
     * Passed to mSdk.init in sdkInit, as product code first and key second.
     */
    static String mProductKey = "YOUR_PRODUCT_KEY";
    static String mProductCode = "YOUR_PRODUCT_CODE";

    /**
     * Assigned only in initSdk, which returns early when Config.OpenSdk is false.
     */
    static Sdk mSdk;
    static User mUSdk;
    static Extend mESdk;
    static Payment mPSdk;
    static Platform mQSdk;

    /**
     * Stores the application, turns on logging from Config.OpenLog and loads resources and the
     * local version JSON. It then fills a WthuConfig from Config, registers the version, real-time
     * and first-launch listeners, and finally starts the hot update with AppActivity as the
     * target.
     */
    static void appInit(WtApplication application) {
        mApplication = application;
        WtLog.mIsLog = Config.OpenLog;
        WtLog.e("WtApplication initGame");
        WtRes.init(application);
        WtFile.init(application);
        RealTimeVer.initLocalVerJson();
        WthuConfig hotupdateConfig = new WthuConfig();
        hotupdateConfig.PackVer = Config.PackVer;
        hotupdateConfig.RealVer = Config.RealVer;
        hotupdateConfig.NotificationId = 100;
        hotupdateConfig.IconId = WtRes.mipmap.wtgame_ic_launcher;
        hotupdateConfig.TAG = Config.TAG;
        hotupdateConfig.Gid = Config.Gid;
        hotupdateConfig.Res = Config.Res;
        hotupdateConfig.Test = Config.Test;
        hotupdateConfig.ResDir = Config.ResDir;
        hotupdateConfig.ResHost = Config.ResHost;
        hotupdateConfig.VerHost = Config.VerHost;
        // Client file names handed to the hot updater as ClientIgnoreFiles.
        List<String> ClientIgnoreFiles = new ArrayList<>();
        ClientIgnoreFiles.add("com.png");
        ClientIgnoreFiles.add("config.js");
        ClientIgnoreFiles.add("settings.js");
        ClientIgnoreFiles.add("cocos2d-js-min.js");
        ClientIgnoreFiles.add("style-desktop.css");
        ClientIgnoreFiles.add("style-mobile.css");
        ClientIgnoreFiles.add("favicon.ico");
        ClientIgnoreFiles.add("splash.png");
        ClientIgnoreFiles.add("index.html");
        ClientIgnoreFiles.add("main.js");
        hotupdateConfig.ClientIgnoreFiles = ClientIgnoreFiles;
        // A "client" version goes to Config.ClientVer and is pushed to JS as REMOTE_VER. A
        // "config" version goes to Config.ConfigVer and is pushed as CONFIG_VER. Any other type is
        // ignored.
        WthuActivity.setVersionListener((type, version) -> {
            if (type.equals("client")) {
                Config.ClientVer = version;
                JsInterface.setRemoteServer("REMOTE_VER", version);
            } else if (type.equals("config")) {
                Config.ConfigVer = version;
                JsInterface.setRemoteServer("CONFIG_VER", version);
            }
        });
        WthuActivity.setRealTimeListener(new WthuRealTimeListener() {
            @Override
            public void onVersion(String type, String version, JSONArray bundleArr) {
                // Records the new version and bundle list for the "remote" or "clientremote" type;
                // other types are dropped.
                if (type.equals("remote"))
                    RealTimeVer.setNewRemote(version, bundleArr);
                else if (type.equals("clientremote"))
                    RealTimeVer.setNewClientRemote(version, bundleArr);
            }

            @Override
            public void onRealTime(String type, boolean isRealTime) {
                // When a type is no longer real-time, its pending new bundle is cleared first, so
                // only the flag remains recorded for it.
                if (!isRealTime) {
                    if (type.equals("remote"))
                        RealTimeVer.clearNewRemote();
                    else if (type.equals("clientremote"))
                        RealTimeVer.clearNewClientRemote();
                }
                RealTimeVer.setNewRealTime(type, isRealTime);
            }

            @Override
            public void onFinish() {
                // Writes the collected new-version state to the version JSON once the hot updater
                // reports it has finished.
                RealTimeVer.saveNewVerJson();
            }
        });
        // Treated as a first launch while AppActivity has no context yet, that is, before the game
        // activity has been created.
        WthuActivity.setFirstLaunchListener(() -> AppActivity.getContext() == null);
        WthuActivity.init(AppActivity.class, hotupdateConfig);
    }

    static void init(AppActivity activity, Bundle savedInstanceState) {
        loge("init");

        // Must be stored first, because initGame and initSdk both use mActivity.
        mActivity = activity;

        initGame();
        initSdk();
    }

    static void initGame() {
        // Starts the config and server-QQ fetches early. Their results are cached, so later JS
        // requests can be answered without a new request.
        asynConfig();
        asynServerQQ();
        WtUtil.hideBar(mActivity);
        WtUtil.setLightNormallyOn(mActivity);
        WtUtil.setTranslucentStatus(mActivity);
        // JsInterface receives the activity before deleteLog and the orientation listener are
        // started.
        JsInterface.mActivity = mActivity;
        JsInterface.deleteLog();
        JsInterface.startOrientationChangeListener();
    }

    static void initSdk() {
        // With the SDK switched off, the m*Sdk singletons stay null and no notifiers are
        // registered.
        if (!Config.OpenSdk) return;
        loge("initSdk");

        mSdk = Sdk.getInstance();
        // Only onCreate is called here. The SDK's init call happens later in sdkInit, triggered
        // from login or from the permission result.
        mSdk.onCreate(mActivity);
        mUSdk = User.getInstance();
        mESdk = Extend.getInstance();
        mPSdk = Payment.getInstance();
        mQSdk = Platform.getInstance();

        mQSdk.setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                SdkInterface.showFloatView();
                SdkInterface.mIsInit = true;
                error("initSdk onSuccess: mIsReqLogin = "
                        + SdkInterface.mIsReqLogin + " mPermissionSize: " + SdkInterface.mPermissionSize);
                // Logs in only if login was requested while init was pending and no permission
                // request is still outstanding. For example, login() with mIsInit false sets
                // mIsReqLogin true; when this callback fires with mPermissionSize 0, the flag is
                // cleared and sdkLogin runs.
                if (SdkInterface.mIsReqLogin && SdkInterface.mPermissionSize <= 0) {
                    SdkInterface.mIsReqLogin = false;
                    SdkInterface.sdkLogin();

                }
            }

            @Override
            public void onFailed(String msg, String throwable) {
                SdkInterface.mIsInit = false;
                error("initSdk onFailed: " + msg + " trace: " + throwable);
            }
        });

        mQSdk.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The channel type is turned into a string. Like switch-account success below,
                // this sends the SDK token and UID to checkLogin for verification by the game
                // server.
                String channelId = String.valueOf(mESdk.getChannelType());
                SdkInterface.checkLogin(userInfo.getToken(), userInfo.getUID(), channelId);
            }

            @Override
            public void onCancel() {
                // loginCall with false also sets mIsLogin to false.
                SdkInterface.loginCall(false, "sdk login cancel!");
            }

            @Override
            public void onFailed(String msg, String throwable) {
                SdkInterface.loginCall(false, "sdk login failed: " + msg);
            }
        });

        mQSdk.setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                // logoutCall resets mIsLogin, turns off RealTimeVer downloads and tells JS.
                SdkInterface.logoutCall();
            }

            @Override
            public void onFailed(String msg, String throwable) {
                if (WtLog.mIsLog)
                    SdkInterface.loge("logout failed! message: " + msg + " trace: " + throwable);
            }
        });

        mQSdk.setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                String channelId = String.valueOf(mESdk.getChannelType());
                SdkInterface.checkLogin(userInfo.getToken(), userInfo.getUID(), channelId);
            }

            @Override
            public void onCancel() {
                SdkInterface.loge("sdkSwitchAccount cancel!");
            }

            @Override
            public void onFailed(String msg, String throwable) {
                if (WtLog.mIsLog)
                    SdkInterface.loge("sdkSwitchAccount failed! message: " + msg + " trace: " + throwable);
            }
        });

        mQSdk.setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // The detailed message is built only when logging is on; otherwise JS receives an
                // empty string.
                String msg = WtLog.mIsLog ? "sdkPay success! sdkOrderID: " + sdkOrderID + " cpOrderID: " + cpOrderID + " extrasParams: " + extrasParams : "";
                SdkInterface.payCall(true, msg);
            }

            @Override
            public void onCancel(String cpOrderID) {
                String msg = WtLog.mIsLog ? "sdkPay cancel! cpOrderID: " + cpOrderID : "";
                SdkInterface.payCall(false, msg);
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String throwable) {
                msg = WtLog.mIsLog ? "sdkPay failed! cpOrderID: " + cpOrderID + " message: " + msg + " trace: " + throwable : "";
                SdkInterface.payCall(false, msg);
            }
        });

        mQSdk.setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // The SDK's exit confirmation ends the process through end.
                SdkInterface.end();
            }

            @Override
            public void onFailed(String msg, String throwable) {
                SdkInterface.loge("exit failed!");
            }
        });

        // The float view is hidden right after registration. InitNotifier.onSuccess shows it again
        // once init succeeds.
        hideFloatView();
    }

    /**
     * Relies on initSdk having run, since mSdk is assigned there.
     */
    static void sdkInit(AppActivity activity) {
        loge("sdkInit: mProductKey = "+mProductKey);
        loge("sdkInit: mProductCode = "+mProductCode);
        mSdk.init(activity, mProductCode, mProductKey);
    }

    static void showFloatView() {
        callSdkFunc(103);
    }

    static void hideFloatView() {
        callSdkFunc(104);
    }

    /**
     * Calls the SDK function only when Extend reports that the code is supported; otherwise it
     * does nothing.
     */
    static void callSdkFunc(int code) {
        if (mESdk.isFunctionSupported(code)) {
            mESdk.callFunction(mActivity, code);
        }
    }


    /**
     * Each lifecycle hook tells JS first and then forwards to the SDK instance.
     */
    static void onRestart(AppActivity activity) {
        loge("onRestart");
        JsInterface.wtRestart("");
        Sdk.getInstance().onRestart(activity);
    }

    static void onStart(AppActivity activity) {
        loge("onStart");
        JsInterface.wtStart("");
        Sdk.getInstance().onStart(activity);
    }

    static void onResume(AppActivity activity) {
        loge("onResume");
        JsInterface.wtResume("");
        Sdk.getInstance().onResume(activity);
    }

    static void onPause(AppActivity activity) {
        loge("onPause");
        JsInterface.wtPause("");
        Sdk.getInstance().onPause(activity);
    }

    static void onStop(AppActivity activity) {
        loge("onStop");
        JsInterface.wtStop("");
        Sdk.getInstance().onStop(activity);
    }

    /**
     * Stops the orientation listener and the play-time timer before forwarding to the SDK.
     */
    static void onDestroy(AppActivity activity) {
        loge("onDestroy");
        JsInterface.stopOrientationChangeListener();
        stopPlayTimeDown();
        Sdk.getInstance().onDestroy(activity);
    }

    static void onNewIntent(Intent intent) {
        if (intent != null && WtLog.mIsLog) loge("onNewIntent intent = " + intent.toString());
        Sdk.getInstance().onNewIntent(intent);
    }

    static void onWindowFocusChanged(boolean hasFocus) {
        loge("onWindowFocusChanged: hasFocus = " + hasFocus);
    }

    static void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null && WtLog.mIsLog)
            loge("onConfigurationChanged " + newConfig.toString());
    }

    static void onRequestPermissionsResult(AppActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        loge("onRequestPermissionsResult requestCode  = " + requestCode);
        if (permissions != null && WtLog.mIsLog)
            loge("onRequestPermissionsResult permissions  = " + Arrays.toString(permissions));
        if (grantResults != null && WtLog.mIsLog)
            loge("onRequestPermissionsResult grantResults = " + Arrays.toString(grantResults));
        // A result for a different request code, or one arriving while no request is pending, ends
        // the process.
        if (mPermissionCode != requestCode || mPermissionSize <= 0) {
            end();
            return;
        }
        loge("onRequestPermissionsResult mPermissionSize  = " + mPermissionSize);
        // Clears the pending count before sdkInit, so the login check below and the InitNotifier
        // check both see no outstanding permissions. sdkInit runs whatever grantResults contains.
        mPermissionSize = 0;
        loge("onRequestPermissionsResult mPermissionSize  = " + mPermissionSize);

        sdkInit(activity);
        loge("onRequestPermissionsResult mIsInit  = " + mIsInit);
        loge("onRequestPermissionsResult mIsReqLogin  = " + mIsReqLogin);
        // If init already succeeded, the pending login runs here. Otherwise InitNotifier.onSuccess
        // handles it when init completes.
        if (mIsInit && mIsReqLogin && mPermissionSize <= 0) {
            mIsReqLogin = false;
            sdkLogin();
        }
    }

    static void onActivityResult(AppActivity activity, int requestCode, int resultCode, Intent resultData) {
        loge("onActivityResult requestCode  = " + requestCode);
        loge("onActivityResult resultCode  = " + resultCode);
        if (resultData != null && WtLog.mIsLog)
            loge("onActivityResult resultData  = " + resultData.toString());

        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, resultData);
    }

    static void onSaveInstanceState(Bundle outState) {
        if (outState != null && WtLog.mIsLog)
            loge("onSaveInstanceState outState  = " + outState.toString());
    }

    static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && WtLog.mIsLog)
            loge("onRestoreInstanceState savedInstanceState  = " + savedInstanceState.toString());
    }

    static void onBackPressed() {
        loge("onBackPressed");
        // When the SDK is on, the user is logged in and sdkExit shows the SDK's own exit dialog,
        // that dialog takes over; in every other case the game's confirm dialog is shown.
        if (!(Config.OpenSdk && mIsLogin && sdkExit())) endGame();
    }

    static void endGame() {
        if (mActivity == null) return;
        // If the user confirms with the SDK on, mSdk.exit is called and its ExitNotifier success
        // calls end; with the SDK off, end runs directly. Cancel just closes the dialog.
        new AlertDialog.Builder(mActivity).setMessage(WtRes.string.wtgame_exit_tips)
                .setPositiveButton(WtRes.string.wtgame_sure, (dialog, which) -> {
                    if (Config.OpenSdk) mSdk.exit(mActivity);
                    else end();
                })
                .setNegativeButton(WtRes.string.wtgame_cancel, null).show();
    }

    static void end() {
        loge("end");
        // Terminates the process immediately with status 0.
        System.exit(0);
    }

    /**
     * Routed through onBackPressed, so JS-triggered exit gets the same dialog choice as the back
     * key.
     */
    static void exit() {
        loge("exit");
        onBackPressed();
    }

    static void login() {
        loge("login");
        if (!Config.OpenSdk) return;
        // A login requested before init is remembered here and completed by
        // InitNotifier.onSuccess.
        mIsReqLogin = !mIsInit;
        mPermissionSize = Permission.requestPermission(mActivity, mPermissionCode);
        // A positive count means permissions were requested, so the flow continues in
        // onRequestPermissionsResult.
        if (mPermissionSize > 0) return;
        loge("login: mIsInit = " + mIsInit);
        loge("login: mIsReqLogin = " + mIsReqLogin);
        // With no permissions pending: if init is done, log in now; otherwise start init and let
        // the mIsReqLogin flag finish the login.
        if (mIsInit) sdkLogin();
        else sdkInit(mActivity);
    }

    static void logout() {
        loge("logout");
        // When logged in through the SDK, LogoutNotifier will call logoutCall. Otherwise JS is
        // told about the logout directly.
        if (Config.OpenSdk && mIsInit && mIsLogin) sdkLogout();
        else JsInterface.wtLogout("");
    }

    static void switchAccount() {
        loge("switchAccount");
        // Switching accounts is an SDK logout. The later login arrives through the login or
        // switch-account notifier and then checkLogin.
        if (Config.OpenSdk && mIsInit && mIsLogin) sdkSwitchAccount();
        else JsInterface.wtLogout("");
    }

    static void shortcut() {
        loge("shortcut");
        // This and the next two entry points need only an initialised SDK; the sdk methods they
        // call have empty bodies.
        if (Config.OpenSdk && mIsInit) sdkShortcut();
    }

    static void attention() {
        loge("attention");
        if (Config.OpenSdk && mIsInit) sdkAttention();
    }

    static void shareMenu() {
        loge("shareMenu");
        if (Config.OpenSdk && mIsInit) sdkShareMenu();
    }

    static void pay(String info) {
        // mIsPaying is set before the order request, so repeated taps only log "paying..." until
        // payCall clears it. Without an SDK, or before init, payCall reports failure at once.
        if (Config.OpenSdk) {
            if (mIsInit) {
                if (!mIsPaying) {
                    mIsPaying = true;
                    requestOrder(info);
                } else loge("paying...");
            } else {
                payCall(false, "pay sdk is not init!");
            }
        } else {
            payCall(false, "pay sdk is close!");
        }
    }

    static void report(String info) {
        if (WtLog.mIsLog) loge("report: info = " + info);
        // Sent only once the SDK is initialised; earlier reports are just logged.
        if (Config.OpenSdk && mIsInit) sdkReport(info);
    }

    static void asynConfig() {
        asynConfig(null);
    }

    static void asynConfig(String callback) {
        // The cached text is reused even when no callback is given. Calls made before the first
        // response each send their own request.
        if (mStrCfg != null) {
            if (callback != null) {
                JsInterface.callJs(callback, mStrCfg);
            }
        } else {
            requestConfig(callback);
        }
    }

    static void asynServerQQ() {
        asynServerQQ(null);
    }

    static void asynServerQQ(String callback) {
        // With the SDK off, the callback always receives an empty string and nothing is cached.
        if (!Config.OpenSdk) {
            qqCall(callback, "");
            return;
        }
        if (mServerQQ != null) qqCall(callback, mServerQQ);
        else requestServerQQ(callback);
    }

    static void qqCall(String callback, String qq) {
        // A null callback means the caller only wants the value fetched and cached.
        if (callback != null) JsInterface.callJs(callback, qq);
    }

    static void payCall(boolean success, String msg) {
        payCall(success, msg, null);
    }

    static void payCall(boolean success, String msg, Exception e) {
        // Cleared first, so every success or failure result re-enables pay.
        mIsPaying = false;
        loge(msg, e);
        if (success) {
            JsInterface.wtPaySuccess(msg);
        } else {
            JsInterface.wtPayFailed(msg);
        }
    }

    static void loginCall(boolean result, String msg) {
        loginCall(result, msg, null);
    }

    static void loginCall(boolean result, String msg, Exception e) {
        loge(msg, e);
        if (result) {
            // mIsLogin is read before it is updated. A success while already logged in, for
            // example a switch-account callback, goes to JS as wtSwitchAccountSuccess; the first
            // success goes as wtLoginSuccess.
            if (mIsLogin) JsInterface.wtSwitchAccountSuccess(msg);
            else JsInterface.wtLoginSuccess(msg);
        } else JsInterface.wtLoginFailed(msg);
        mIsLogin = result;
    }

    static void logoutCall() {
        logoutCall("");
    }

    static void logoutCall(String msg) {
        loge(msg);
        // Also stops RealTimeVer downloads until the next login.
        mIsLogin = false;
        RealTimeVer.canDownload(false);
        JsInterface.wtLogout(msg);
    }

    // ----------------------------SDK-----------------------------------------------------------//

    static boolean sdkExit() {
        // Returns true only when the SDK will show its own exit dialog and has been asked to exit;
        // false makes onBackPressed show the game dialog.
        if (Config.OpenSdk && mIsLogin && mQSdk.isShowExitDialog()) {
            mSdk.exit(mActivity);
            return true;
        } else {
            return false;
        }
    }

    static void sdkLogin() {
        mUSdk.login(mActivity);
    }

    static void sdkLogout() {
        mUSdk.logout(mActivity);
    }

    static void sdkSwitchAccount() {
        // Implemented as a plain logout. The new account then comes back through the login
        // notifiers.
        sdkLogout();
    }

    static void sdkPay(JSONObject orderInfo, JSONObject roleInfo) {
        // orderInfo is the server's order data and roleInfo is the role JSON from JS. Any missing
        // required key throws and ends in payCall(false), which clears mIsPaying.
        try {
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(roleInfo.getString("serverid"));
            gameRole.setServerName(roleInfo.getString("servername"));
            gameRole.setGameRoleName(roleInfo.getString("rolename"));
            gameRole.setGameRoleID(roleInfo.getString("roleid"));
            gameRole.setGameUserLevel(roleInfo.getString("level"));
            gameRole.setVipLevel(roleInfo.getString("vip"));
            gameRole.setGameBalance(roleInfo.getString("money"));
            gameRole.setPartyName(roleInfo.getString("partyname"));
            gameRole.setPartyId(roleInfo.getString("partyid"));
            gameRole.setRoleCreateTime(roleInfo.getString("createtime"));
            gameRole.setGameRoleGender(roleInfo.getString("gender"));
            gameRole.setGameRolePower(roleInfo.getString("power"));
            gameRole.setProfessionId(roleInfo.getString("professionid"));
            gameRole.setProfession(roleInfo.getString("profession"));
            // The three party-role fields are fixed values, not read from the JSON.
            gameRole.setPartyRoleId("0");
            gameRole.setPartyRoleName("无");
            gameRole.setFriendlist("无");
            OrderInfo order = new OrderInfo();
            order.setCpOrderID(orderInfo.getString("order_id"));
            order.setGoodsName(orderInfo.getString("goods_name"));
            order.setCount(orderInfo.getInt("count"));
            // "amount" is used for both amount and unit price, and "goods_name" for both name and
            // description.
            order.setAmount(orderInfo.getDouble("amount"));
            order.setGoodsID(orderInfo.getString("goods_id"));
            order.setGoodsDesc(orderInfo.getString("goods_name"));
            order.setPrice(orderInfo.getDouble("amount"));
            // "param" is optional. When it is missing, the exception is swallowed and the order is
            // sent without extras.
            try {
                String extra = orderInfo.getString("param");
                order.setExtrasParams(extra);
            } catch (Exception ex) {
            }
            mPSdk.pay(mActivity, order, gameRole);
        } catch (Exception e) {
            payCall(false, "sdkPay error: ", e);
        }
    }

    static void sdkReport(String info) {
        try {
            JSONObject jo = new JSONObject(info);
            // datatype comes as a string. 1 is ignored, 2 reports with isCreate true, 3 and 4
            // report with false, and any other value does nothing. A bad number or JSON is only
            // logged.
            int dataType = Integer.parseInt(jo.getString("datatype"));
            loge("report: datatype = " + dataType);
            switch (dataType) {
                case 1:
                    break;
                case 2:
                    sdkReport(jo, true);
                    break;
                case 3:
                case 4:
                    sdkReport(jo, false);
                    break;
            }
        } catch (Exception e) {
            loge("report error: ", e);
        }
    }

    static void sdkShortcut() {
    }

    static void sdkAttention() {
    }

    static void sdkShareMenu() {
    }

    // -----------------------------Requset-----------------------------------------------------//

    static void checkLogin(String token, String uid, String channelId) {
        // Saves the credentials for checkRealName, then queries the game server's fulllogin
        // endpoint and answers JS based on its result, age and play-time fields.
        mUid = uid;
        mToken = token;
        mChannelId = channelId;
        loge("checkLogin: uid = " + uid);
        String url = OKHttp.addParam(Config.LoginHost + "/fulllogin/", "gid", Config.Gid);
        url = OKHttp.addParam(url, "uid", uid);
        url = OKHttp.addParam(url, "token", token);
        url = OKHttp.addParam(url, "channelid", channelId);
        // A millisecond timestamp makes each request URL distinct.
        url = OKHttp.addParam(url, "v", String.valueOf((new Date()).getTime()));
        loge("checkLogin: url = " + url);
        OKHttp.getText(url, mNetTimeOutSecond, res -> {
            loge("checkLogin: res = " + res);
            try {
                JSONObject jo = new JSONObject(res);
                boolean result = jo.getBoolean("result");
                if (result) {
                    JSONObject data = jo.getJSONObject("data");
                    mPlatform = data.getString("exparam");
                    try {
                        mAge = data.getInt("age");
                        boolean old = data.getBoolean("old");
                        // An age of 0 or below, or old true, means no time limit: the timer is
                        // stopped and login succeeds.
                        if (mAge <= 0 || old) {
                            mIsEndTime = false;
                            stopPlayTimeDown();
                            loginCall(result, res);
                        } else {
                            // For example, age 15, old false and playtime 3600 start a 3,600,000
                            // ms countdown and report login. A playtime of 0 instead shows the
                            // server's tips with sureCall "end", and loginCall is not reached.
                            long playTime = data.getLong("playtime");
                            mIsEndTime = playTime > 0;
                            if (mIsEndTime) {
                                startPlayTimeDown(playTime);
                                loginCall(result, res);
                            } else {
                                stopPlayTimeDown();
                                String msg = "{\"title\":\"" + mActivity.getString(WtRes.string.wtgame_tips) + "\",\"describe\":\""
                                        + data.getString("tips") + "\",\"sureCall\":\"end\"}";
                                JsInterface.wtShowAlert(msg);
                            }
                        }
                        loge("checkLogin: mIsEndTime = " + mIsEndTime);
                    } catch (Exception e) {
                        loginCall(result, res);
                        sdkRealName();
                    }
                } else {
                    // A false result passes the server's msg to JS as a login failure.
                    loginCall(result, "checkLogin error: " + jo.getString("msg"));
                }
            } catch (Exception e) {
                // Unparsable text or a missing result or data key reports a failed login.
                loginCall(false, "checkLogin error: ", e);
            }
        });
    }

    static void requestOrder(String info) {
        loge("requestOrder info = " + info);
        try {
            // info must hold roleid, serverid, platform, rechargeid and args. A missing key throws
            // before any request, and the outer catch reports pay failure.
            JSONObject jo = new JSONObject(info);
            String url = OKHttp.addParam(Config.LoginHost + "/fullpay/", "gid", Config.Gid);
            url = OKHttp.addParam(url, "roleid", jo.getString("roleid"));
            url = OKHttp.addParam(url, "serverid", jo.getString("serverid"));
            url = OKHttp.addParam(url, "platform", jo.getString("platform"));
            url = OKHttp.addParam(url, "rechargeid", jo.getString("rechargeid"));
            url = OKHttp.addParam(url, "args", jo.getString("args"));
            // The age is added only when checkLogin or the real-name check has set it.
            if (mAge > -1) url = OKHttp.addParam(url, "age", String.valueOf(mAge));
            url = OKHttp.addParam(url, "v", String.valueOf((new Date()).getTime()));
            loge("requestOrder: url = " + url);
            OKHttp.getText(url, mNetTimeOutSecond, res -> {
                loge("requestOrder: res = " + res);
                try {
                    JSONObject object = new JSONObject(res);
                    boolean result = object.getBoolean("result");
                    if (result) {
                        JSONObject data = object.getJSONObject("data");
                        loge("requestOrder: payJson = " + data.toString());
                        // A false "statue" reports failure and shows the server's msg in a JS
                        // alert. A true value posts sdkPay to the UI thread with the server data
                        // as the order and the JS info as the role.
                        if (!data.getBoolean("statue")) {
                            payCall(false, "requestOrder pay fail!");
                            String msg = "{\"title\":\"" + mActivity.getString(WtRes.string.wtgame_tips) + "\",\"describe\":\""
                                    + data.getString("msg") + "\"}";
                            JsInterface.wtShowAlert(msg);
                        } else mActivity.runOnUiThread(() -> sdkPay(data, jo));
                    } else {
                        // A false result fails the pay with the server's msg. A parse error goes
                        // to the catch below.
                        payCall(false, "requestOrder fail: " + object.getString("msg"));
                    }
                } catch (Exception e) {
                    payCall(false, "requestOrder error: ", e);
                }
            });
        } catch (Exception e) {
            payCall(false, "requestOrder error: ", e);
        }
    }


    static void requestConfig(String callback) {
        // Fetches the mini-game parameters from the Notice module.
        String url = OKHttp.addParam(Config.LoginHost + "/login/", "module", "Notice");
        url = OKHttp.addParam(url, "func", "minigameparameter");
        url = OKHttp.addParam(url, "gid", Config.Gid);
        url = OKHttp.addParam(url, "v", String.valueOf((new Date()).getTime()));
        loge("getConfigAsyn: url = " + url);
        OKHttp.getText(url, mNetTimeOutSecond, res -> {
            loge("getConfigAsyn: res = " + res);
            // The response text is cached without being parsed; the JS callback receives it as-is.
            mStrCfg = res;
            if (callback != null) {
                JsInterface.callJs(callback, mStrCfg);
            }
        });
    }

    static void requestServerQQ(String callback) {
        // The channel id comes from application meta-data. When it is absent, the callback gets an
        // empty string and no request is made.
        String cid = WtUtil.getMetaDataFromAppication(mApplication, "SHUNBANG_SDK_CHANNEL_ID");
        loge("requestServerQQ: cid = " + cid);
        if (cid != null) {
            String url = OKHttp.addParam(Config.LoginHost + "/login/", "module", "Notice");
            url = OKHttp.addParam(url, "func", "getgameqq");
            url = OKHttp.addParam(url, "gid", Config.Gid);
            // mPlatform is set only by checkLogin, so the startup call from initGame sends
            // whatever value it holds at that point.
            url = OKHttp.addParam(url, "platform", mPlatform);
            url = OKHttp.addParam(url, "id", cid);
            url = OKHttp.addParam(url, "v", String.valueOf((new Date()).getTime()));
            loge("requestServerQQ: url = " + url);
            OKHttp.getJson(url, mNetTimeOutSecond, json -> {
                if(WtLog.mIsLog) loge("requestServerQQ: res = " + json.toString());
                try {
                    int code = json.getInt("code");
                    // Only code 1 with show true caches and returns the value. Every other outcome
                    // returns an empty string without caching, so the next asynServerQQ asks
                    // again.
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        boolean show = data.getBoolean("show");
                        if (show) {
                            String qq = data.getString("qq");
                            mServerQQ = qq;
                            loge("requestServerQQ: mServerQQ = " + mServerQQ);
                            qqCall(callback, mServerQQ);
                        } else {
                            loge("requestServerQQ: res = " + json.toString());
                            qqCall(callback, "");
                        }
                    } else {
                        loge("requestServerQQ: fail = " + json.getString("msg"));
                        qqCall(callback, "");
                    }
                } catch (Exception e) {
                    loge("requestServerQQ: error!", e);
                    qqCall(callback, "");
                }
            });
        } else
            qqCall(callback, "");
    }

    // -----------------------------SDK扩展方法--------------------------------------------------//
    static void sdkReport(JSONObject jo, boolean isCreate) {
        // Builds role info from the reported JSON and hands it to the SDK, with isCreate marking a
        // role-creation report. JS is told the report finished only if every key was present;
        // otherwise the error is only logged.
        try {
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(jo.getString("serverid"));
            gameRole.setServerName(jo.getString("servername"));
            gameRole.setGameRoleName(jo.getString("rolename"));
            gameRole.setGameRoleID(jo.getString("roleid"));
            gameRole.setGameBalance(jo.getString("money"));
            gameRole.setVipLevel(jo.getString("vip"));
            gameRole.setGameUserLevel(jo.getString("level"));
            gameRole.setPartyId(jo.getString("partyid"));
            gameRole.setPartyName(jo.getString("partyname"));
            gameRole.setRoleCreateTime(jo.getString("createtime"));
            gameRole.setGameRoleGender(jo.getString("gender"));
            gameRole.setGameRolePower(jo.getString("power"));
            gameRole.setProfessionId(jo.getString("professionid"));
            gameRole.setProfession(jo.getString("profession"));
            gameRole.setPartyRoleId("0");
            gameRole.setPartyRoleName("无");
            gameRole.setFriendlist("无");
            mUSdk.setGameRoleInfo(mActivity, gameRole, isCreate);
            JsInterface.wtReportInfoFinish("");
        } catch (Exception e) {
            loge("sdkReport: error: ", e);
        }
    }

    static void sdkRealName() {
        // Runs on the UI thread and does nothing when the SDK lacks function 105. Success and
        // failure both pass the SDK's result to checkSdkrealName.
        mActivity.runOnUiThread(() -> {
            // 105: SDK real-name verification window
            if (mESdk.isFunctionSupported(105)) {
                mESdk.callFunctionWithParamsCallBack(mActivity, 105, new BaseCallBack() {

                    @Override
                    public void onSuccess(Object... objs) {
                        checkSdkrealName(objs);
                    }

                    @Override
                    public void onFailed(Object... objs) {
                        checkSdkrealName(objs);
                    }
                });
            }
        });
    }

    static void checkSdkrealName(Object... objs) {
        // No result objects means there is nothing to check. The first object is expected to be a
        // JSONObject.
        if (objs == null || objs.length <= 0) return;
        JSONObject jo = (JSONObject) objs[0];
        loge("checkSdkrealName: info = " + jo.toString());
        try {
            mAge = jo.getInt("age");
            // A known age is sent back to the server through checkRealName. Without one, the game
            // is ended by alert only when realName and resumeGame are both false.
            if (mAge > -1) checkRealName(mAge);
            else {
                boolean real_name_verify = jo.getBoolean("realName");
                boolean resume_game = jo.getBoolean("resumeGame");
                if (!real_name_verify && !resume_game) {
                    stopPlayTimeDown();
                    String msg = "{\"title\":\"" + mActivity.getString(WtRes.string.wtgame_tips) + "\",\"describe\":\""
                            + "未实名认证不能进行游戏，请先进行实名验证！" + "\",\"sureCall\":\"end\"}";
                    JsInterface.wtShowAlert(msg);
                }
            }
        } catch (Exception e) {
            loge("checkSdkrealName error: ", e);
        }
    }

    static void checkRealName(int age) {
        // Repeats the fulllogin query with the credentials saved by checkLogin plus the
        // SDK-reported age, and applies the returned play-time rule.
        String url = OKHttp.addParam(Config.LoginHost + "/fulllogin/", "gid", Config.Gid);
        url = OKHttp.addParam(url, "uid", mUid);
        url = OKHttp.addParam(url, "token", mToken);
        url = OKHttp.addParam(url, "channelid", mChannelId);
        url = OKHttp.addParam(url, "age", String.valueOf(age));
        url = OKHttp.addParam(url, "v", String.valueOf((new Date()).getTime()));
        loge("checkRealName: url = " + url);
        OKHttp.getText(url, mNetTimeOutSecond, res -> {
            loge("checkRealName: res = " + res);
            try {
                JSONObject object = new JSONObject(res);
                JSONObject data = object.getJSONObject("data");
                boolean old = data.getBoolean("old");
                // old false with playtime above 0 starts the countdown. old false with playtime 0
                // or below stops the timer and shows the server's tips with sureCall "end". old
                // true clears the limit.
                if (!old) {
                    long playTime = data.getLong("playtime");
                    mIsEndTime = playTime > 0;
                    if (mIsEndTime) startPlayTimeDown(playTime);
                    else {
                        stopPlayTimeDown();
                        String msg = "{\"title\":\"" + mActivity.getString(WtRes.string.wtgame_tips) + "\",\"describe\":\""
                                + data.getString("tips") + "\",\"sureCall\":\"end\"}";
                        JsInterface.wtShowAlert(msg);
                    }
                } else {
                    mIsEndTime = false;
                    stopPlayTimeDown();
                }
                loge("checkRealName: mIsEndTime = " + mIsEndTime);
            } catch (Exception e) {
                loge("checkRealName error: ", e);
            }
        });
    }

    static void startPlayTimeDown(long playTime) {
        loge("startPlayTimeDown: mIsEndTime = " + mIsEndTime + " time = " + playTime);
        // Any running countdown is replaced rather than stacked.
        if (mTimer != null) stopPlayTimeDown();
        if (mIsEndTime && mTimer == null) {
            // playtime is in seconds. For example, 1800 becomes a 1,800,000 ms delay.
            long time = playTime * 1000;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    loge("startPlayTimeDown: mIsEndTime = " + mIsEndTime);
                    // The task stops its own timer on its first run, so the end alert appears at
                    // most once per countdown. It also runs on the Timer's background thread.
                    stopPlayTimeDown();
                    if(mIsEndTime){
                        String msg = "{\"title\":\"" + mActivity.getString(WtRes.string.wtgame_tips) + "\",\"describe\":\""
                                + mActivity.getString(WtRes.string.wtgame_end_tips) + "\",\"sureCall\":\"end\"}";
                        JsInterface.wtShowAlert(msg);
                    }
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, time, time);
        }
    }

    static void stopPlayTimeDown() {
        // Cancels and nulls both the timer and the task. With neither set, it does nothing, so it
        // can be called before any countdown has started.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
