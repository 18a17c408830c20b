// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
package com.youwanvivo.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String throwable);
}
