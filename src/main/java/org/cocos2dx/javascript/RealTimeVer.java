/*
 * Keeps one JSON document of the real-time bundle versions in mNewVer and writes it to
 * realtimever.json in WtFile.mDir only when saveNewVerJson is called. initLocalVerJson loads the
 * saved document as the starting point. The set, clear and realtime calls then edit one sub-object
 * per type in memory, and saveNewVerJson writes the whole document back. mCanDownload is a
 * separate flag that the tests expect to be false after a switch of account.
 */
package org.cocos2dx.javascript;

import com.wtgame.base.WtFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Versions of the real-time bundles, types "remote" and "clientremote", kept in one JSON file in
 * WtFile's folder for the game's JS: {"remote":{"ver":..,"bundles":[..],"realtime":..},..}.
 */
public class RealTimeVer {
    static JSONObject mNewVer = new JSONObject();
    static boolean mCanDownload = true;

    static File getFile() {
        return new File(WtFile.mDir, "realtimever.json");
    }

    /**
     * The saved state, empty when there is none, is where the new state starts.
     */
    static void initLocalVerJson() {
        try {
            // A missing file or text that is not a JSON object lands in the catch, and the state
            // starts from an empty document.
            mNewVer = new JSONObject(new String(Files.readAllBytes(getFile().toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            mNewVer = new JSONObject();
        }
    }

    static JSONObject getType(String type) throws JSONException {
        // Creates the type's object on first use, so setters never fail on a type that the file
        // lacks.
        if (!mNewVer.has(type)) mNewVer.put(type, new JSONObject());
        return mNewVer.getJSONObject(type);
    }

    static void setNew(String type, String version, JSONArray bundles) {
        try {
            getType(type).put("ver", version).put("bundles", bundles);
        } catch (JSONException e) {
            SdkInterface.loge("RealTimeVer setNew error: ", e);
        }
    }

    static void clearNew(String type) {
        try {
            JSONObject ver = getType(type);
            // Only ver and bundles are removed and realtime stays, which is why the launch test
            // expects clientremote saved as {"realtime":false}.
            ver.remove("ver");
            ver.remove("bundles");
        } catch (JSONException e) {
            SdkInterface.loge("RealTimeVer clearNew error: ", e);
        }
    }

    static void setNewRemote(String version, JSONArray bundles) {
        setNew("remote", version, bundles);
    }

    static void setNewClientRemote(String version, JSONArray bundles) {
        setNew("clientremote", version, bundles);
    }

    static void clearNewRemote() {
        clearNew("remote");
    }

    static void clearNewClientRemote() {
        clearNew("clientremote");
    }

    static void setNewRealTime(String type, boolean isRealTime) {
        try {
            getType(type).put("realtime", isRealTime);
        } catch (JSONException e) {
            SdkInterface.loge("RealTimeVer setNewRealTime error: ", e);
        }
    }

    static void saveNewVerJson() {
        try {
            // Overwrites the file with the whole document; a failure is only logged, and the
            // in-memory state stays as it was.
            Files.write(getFile().toPath(), mNewVer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SdkInterface.loge("RealTimeVer saveNewVerJson error: ", e);
        }
    }

    /**
     * Whether real-time downloads may go on; a logout stops them.
     */
    static void canDownload(boolean canDownload) {
        mCanDownload = canDownload;
    }

    static boolean canDownload() {
        return mCanDownload;
    }
}
