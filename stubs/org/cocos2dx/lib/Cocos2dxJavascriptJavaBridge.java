// Stand-in for the Cocos2d-x engine's JS bridge (the engine is not rebuilt): each script that the
// game's JS would run is written to android.util.Log under the tag "jsb".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("jsb", value);
        return 1;
    }
}
