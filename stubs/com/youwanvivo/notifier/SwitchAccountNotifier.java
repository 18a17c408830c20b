// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
package com.youwanvivo.notifier;

import com.youwanvivo.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String msg, String throwable);
}
