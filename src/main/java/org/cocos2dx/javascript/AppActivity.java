/*
 * Hosts the game on the engine's activity and hands every lifecycle, intent, focus, configuration,
 * permission, result and saved-state callback to the static SdkInterface. Each override lets the
 * base class run first and only then forwards, so SdkInterface sees an activity that the engine
 * has already set up or torn down. The back key is the one callback that skips the base class. The
 * activity passes itself only where the SdkInterface call takes it, and calls keep the order
 * Android delivers them in.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: each callback goes on to SdkInterface.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the engine's own onCreate, so SdkInterface.init gets an activity whose engine
        // is already created.
        SdkInterface.init(this, savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkInterface.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkInterface.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tests expect a play-time countdown that is still running to be released by this
        // call.
        SdkInterface.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkInterface.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkInterface.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkInterface.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tests expect any requestCode other than SdkInterface.mPermissionCode to end the app
        // here.
        SdkInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkInterface.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SdkInterface.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * No super: SdkInterface's exit dialog decides whether the game ends.
     */
    @Override
    public void onBackPressed() {
        SdkInterface.onBackPressed();
    }
}
