// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
// Nobody signs in here: login is cancelled unless a test's own setAccount gave an account.
package com.youwanvivo;

import android.app.Activity;
import android.util.Log;

import com.youwanvivo.entity.GameRoleInfo;
import com.youwanvivo.entity.UserInfo;

public class User {
    private static final User INSTANCE = new User();

    private UserInfo account;

    public static User getInstance() {
        return INSTANCE;
    }

    /** For tests only: the account that the next logins sign in as; a null uid signs nobody in. */
    public void setAccount(String uid, String token) {
        account = uid == null ? null : new UserInfo(uid, token);
    }

    public void login(Activity activity) {
        if (account != null) Platform.getInstance().loginNotifier.onSuccess(account);
        else Platform.getInstance().loginNotifier.onCancel();
    }

    public void logout(Activity activity) {
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.i("sdk", "setGameRoleInfo: isCreate = " + isCreate);
    }
}
