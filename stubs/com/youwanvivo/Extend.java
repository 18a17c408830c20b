// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
// Functions 103 and 104 (float view) do nothing here; 105 (real-name window) answers unverified
// unless a test's own setRealName gave an answer.
package com.youwanvivo;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    private JSONObject realName;

    public static Extend getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer of the real-name window, null for unverified. */
    public void setRealName(JSONObject realName) {
        this.realName = realName;
    }

    public int getChannelType() {
        return 1;
    }

    public boolean isFunctionSupported(int code) {
        return code >= 103 && code <= 105;
    }

    public void callFunction(Activity activity, int code) {
    }

    public void callFunctionWithParamsCallBack(Activity activity, int code, BaseCallBack callBack) {
        if (code != 105) return;
        try {
            callBack.onSuccess(realName != null ? realName
                    : new JSONObject().put("age", -1).put("realName", false).put("resumeGame", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
