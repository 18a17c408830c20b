/*
 * Bridges Java to the game's JavaScript: each notification becomes a call of a global JS function
 * with one string argument, queued on the engine's GL thread by callJs. mActivity must be set
 * before the first call, because callJs and the orientation listener both use it. mRemoteServer
 * gathers key and value pairs that getRemoteServer returns as JSON text, and the orientation
 * listener reports the device's rotation snapped to quarter turns.
 */
package org.cocos2dx.javascript;

import android.view.OrientationEventListener;

import com.wtgame.base.WtLog;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java to JS: each wt* method calls the game's JS function of its own name with msg.
 */
public class JsInterface {
    static AppActivity mActivity;
    /**
     * Filled by the hot update's version listener before the engine runs.
     */
    static JSONObject mRemoteServer = new JSONObject();
    static OrientationEventListener mOrientationListener;
    static int mOrientation = -1;

    /**
     * Runs func(arg) on the GL thread, arg as a JS string literal.
     */
    static void callJs(String func, String arg) {
        // JSONObject.quote escapes the text into a valid string literal, so msg may hold quotes or
        // newlines; an empty msg gives wtStart("").
        String js = func + "(" + JSONObject.quote(arg) + ")";
        // evalString runs on the GL thread, where the JS engine runs; callers on the UI or network
        // threads only enqueue the script.
        mActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }

    static void wtRestart(String msg) {
        callJs("wtRestart", msg);
    }

    static void wtStart(String msg) {
        callJs("wtStart", msg);
    }

    static void wtResume(String msg) {
        callJs("wtResume", msg);
    }

    static void wtPause(String msg) {
        callJs("wtPause", msg);
    }

    static void wtStop(String msg) {
        callJs("wtStop", msg);
    }

    static void wtShowAlert(String msg) {
        callJs("wtShowAlert", msg);
    }

    static void wtLoginSuccess(String msg) {
        callJs("wtLoginSuccess", msg);
    }

    static void wtSwitchAccountSuccess(String msg) {
        callJs("wtSwitchAccountSuccess", msg);
    }

    static void wtLoginFailed(String msg) {
        callJs("wtLoginFailed", msg);
    }

    static void wtLogout(String msg) {
        callJs("wtLogout", msg);
    }

    static void wtPaySuccess(String msg) {
        callJs("wtPaySuccess", msg);
    }

    static void wtPayFailed(String msg) {
        callJs("wtPayFailed", msg);
    }

    static void wtReportInfoFinish(String msg) {
        callJs("wtReportInfoFinish", msg);
    }

    static void setRemoteServer(String key, String value) {
        try {
            mRemoteServer.put(key, value);
        } catch (JSONException e) {
            SdkInterface.loge("setRemoteServer error: ", e);
        }
    }

    static String getRemoteServer() {
        return mRemoteServer.toString();
    }

    static void deleteLog() {
        WtLog.getFile().delete();
    }

    /**
     * Tells JS the screen's quarter (0, 90, 180, 270) each time it changes.
     */
    static void startOrientationChangeListener() {
        // Disables any earlier listener first, so calling start twice leaves only one listener
        // sending.
        stopOrientationChangeListener();
        mOrientationListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Rounds to the nearest quarter: 100 gives 145 / 90 = 1, so 90; 350 gives 395 / 90
                // = 4, which % 4 wraps to 0.
                int quarter = (orientation + 45) / 90 % 4 * 90;
                // mOrientation starts at -1, so the first reading is always sent; after that a
                // reading is sent only when its quarter changes.
                if (quarter == mOrientation) return;
                mOrientation = quarter;
                callJs("wtOrientationChange", String.valueOf(quarter));
            }
        };
        mOrientationListener.enable();
    }

    static void stopOrientationChangeListener() {
        if (mOrientationListener != null) mOrientationListener.disable();
    }
}
