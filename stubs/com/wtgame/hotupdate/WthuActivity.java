// Replacement of the maker's hot-update library com.wtgame.hotupdate (not served by any registry):
// the launcher. It asks VerHost for the version list, fetches a new client's files from ResHost
// into ResDir, reports the versions to the listeners, then starts the game.
package com.wtgame.hotupdate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.wtgame.base.WtFile;
import com.wtgame.base.WtLog;
import com.wtgame.http.OKHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WthuActivity extends Activity {
    public interface VersionListener {
        void onVersion(String type, String version);
    }

    public interface FirstLaunchListener {
        boolean isFirstLaunch();
    }

    static final long TIME_OUT_SECOND = 60;
    static VersionListener mVersionListener;
    static WthuRealTimeListener mRealTimeListener;
    static FirstLaunchListener mFirstLaunchListener;
    static Class<?> mMain;
    static WthuConfig mConfig;

    public static void setVersionListener(VersionListener listener) {
        mVersionListener = listener;
    }

    public static void setRealTimeListener(WthuRealTimeListener listener) {
        mRealTimeListener = listener;
    }

    public static void setFirstLaunchListener(FirstLaunchListener listener) {
        mFirstLaunchListener = listener;
    }

    public static void init(Class<?> main, WthuConfig config) {
        mMain = main;
        mConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = OKHttp.addParam(mConfig.VerHost, "gid", mConfig.Gid);
        url = OKHttp.addParam(url, "res", mConfig.Res);
        url = OKHttp.addParam(url, "test", String.valueOf(mConfig.Test));
        url = OKHttp.addParam(url, "packver", mConfig.PackVer);
        url = OKHttp.addParam(url, "realver", mConfig.RealVer);
        url = OKHttp.addParam(url, "v", String.valueOf(System.currentTimeMillis()));
        OKHttp.getJson(url, TIME_OUT_SECOND, json -> {
            WtLog.e(mConfig.TAG, "WthuActivity: version list = " + json, null);
            // A version list that can't be had or read updates and reports nothing.
            try {
                if (update(json)) report(json);
            } catch (JSONException e) {
                WtLog.e(mConfig.TAG, "WthuActivity: bad version list", e);
            }
            runOnUiThread(this::launch);
        });
    }

    /** Fetches the files of a client other than the installed one; false when one fails. */
    boolean update(JSONObject json) throws JSONException {
        String client = json.getString("client");
        SharedPreferences prefs = getSharedPreferences("wthu", MODE_PRIVATE);
        if (client.equals(prefs.getString("client", mConfig.PackVer))) return true;
        JSONArray files = json.getJSONArray("files");
        List<String> fetch = new ArrayList<>();
        for (int i = 0; i < files.length(); i++)
            if (!mConfig.ClientIgnoreFiles.contains(new File(files.getString(i)).getName()))
                fetch.add(files.getString(i));
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("wthu", "update", NotificationManager.IMPORTANCE_LOW));
        Notification.Builder notification = new Notification.Builder(this, "wthu").setSmallIcon(mConfig.IconId);
        for (int i = 0; i < fetch.size(); i++) {
            String url = mConfig.ResHost + "/" + mConfig.Res + "/" + client + "/" + fetch.get(i);
            boolean fetched = OKHttp.getFile(url, new File(new File(WtFile.mDir, mConfig.ResDir), fetch.get(i)), TIME_OUT_SECOND);
            WtLog.e(mConfig.TAG, "WthuActivity: fetch " + url + (fetched ? " done" : " failed"), null);
            if (!fetched) return false;
            manager.notify(mConfig.NotificationId, notification.setContentText((i + 1) + "/" + fetch.size())
                    .setProgress(fetch.size(), i + 1, false).build());
        }
        prefs.edit().putString("client", client).apply();
        return true;
    }

    void report(JSONObject json) throws JSONException {
        mVersionListener.onVersion("client", json.getString("client"));
        mVersionListener.onVersion("config", json.getString("config"));
        for (String type : new String[]{"remote", "clientremote"}) {
            JSONObject ver = json.getJSONObject(type);
            mRealTimeListener.onVersion(type, ver.getString("ver"), ver.getJSONArray("bundles"));
            mRealTimeListener.onRealTime(type, ver.getBoolean("realtime"));
        }
        mRealTimeListener.onFinish();
    }

    void launch() {
        if (mFirstLaunchListener.isFirstLaunch()) startActivity(new Intent(this, mMain));
        finish();
    }
}
