// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
package com.youwanvivo.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String msg, String throwable);
}
