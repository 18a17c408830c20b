/*
 * Fills the static id fields of the nested string and mipmap classes by reflection when init runs,
 * so init must run before any of these ids is read.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Ids of the app's resources, looked up by the names of the fields below.
 */
public class WtRes {
    public static class string {
        static int wtgame_tips, wtgame_end_tips, wtgame_exit_tips, wtgame_sure, wtgame_cancel;
    }

    public static class mipmap {
        static int wtgame_ic_launcher;
    }

    static void init(Context context) {
        for (Class<?> type : new Class<?>[]{string.class, mipmap.class}) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    // The nested class's simple name serves as the resource type, so it must stay
                    // lowercase; a field whose name matches no resource gets id 0.
                    field.setInt(null, context.getResources().getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName()));
                } catch (IllegalAccessException e) {
                    SdkInterface.loge("WtRes init error: ", e);
                }
            }
        }
    }
}
