// Stand-in for the channel SDK (sign-in and billing are not rebuilt).
package com.youwanvivo;

public interface BaseCallBack {
    void onSuccess(Object... objs);

    void onFailed(Object... objs);
}
