// Replacement of the maker's library com.wtgame.base (not served by any registry): while mIsLog,
// errors go to android.util.Log and are appended to a log file in WtFile's folder.
package com.wtgame.base;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class WtLog {
    public static boolean mIsLog;

    public static void e(String msg) {
        e("WtLog", msg, null);
    }

    public static void e(String tag, String msg, Exception e) {
        if (!mIsLog) return;
        Log.e(tag, msg, e);
        if (WtFile.mDir == null) return;
        try (FileWriter writer = new FileWriter(getFile(), true)) {
            writer.write(new Date() + " " + tag + " " + msg + (e == null ? "" : " " + e) + "\n");
        } catch (IOException ignored) {
        }
    }

    public static File getFile() {
        return new File(WtFile.mDir, "wtlog.txt");
    }
}
