// Replacement of the maker's hot-update library com.wtgame.hotupdate (not served by any registry):
// hears the versions of the real-time bundles, types "remote" and "clientremote".
package com.wtgame.hotupdate;

import org.json.JSONArray;

public interface WthuRealTimeListener {
    void onVersion(String type, String version, JSONArray bundleArr);

    void onRealTime(String type, boolean isRealTime);

    void onFinish();
}
