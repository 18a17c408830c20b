// Replacement of the maker's library com.wtgame.base (not served by any registry): the folder
// where the library and the game keep their files.
package com.wtgame.base;

import android.content.Context;

import java.io.File;

public class WtFile {
    public static File mDir;

    public static void init(Context context) {
        mDir = context.getFilesDir();
    }
}
