// Replacement of the maker's library com.wtgame.permission (not served by any registry): asks for
// the manifest's runtime permissions that are not granted yet.
package com.wtgame.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Permission {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Returns how many permissions were requested; 0 means there is nothing to wait for. */
    public static int requestPermission(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS)
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return missing.size();
    }
}
