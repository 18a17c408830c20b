/*
 * Runs SdkInterface.appInit once the application object is created, before any activity.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class WtApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInterface.appInit(this);
    }
}
