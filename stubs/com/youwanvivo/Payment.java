// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
// Nobody pays here: every order answers unpaid unless a test's own setPaid(true) said otherwise.
package com.youwanvivo;

import android.app.Activity;

import com.youwanvivo.entity.GameRoleInfo;
import com.youwanvivo.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        if (paid)
            Platform.getInstance().payNotifier.onSuccess("sdk-" + orderInfo.getCpOrderID(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        else Platform.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", null);
    }
}
