/*
 * Tests the launch path from the hot-update launcher WthuActivity to AppActivity against the mock
 * server. With a version answer, the launcher fetches the listed client files, records the
 * versions and saves the real-time state. Without one, it still starts the game and changes
 * nothing.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.wtgame.base.WtFile;
import com.wtgame.hotupdate.WthuActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppCase {
    @Before
    public void firstLaunch() throws Exception {
        // Clears Cocos2dxActivity's private static sContext, as before any game activity existed,
        // and clears the versions below, so each test sees only what its own launch sets.
        Field context = Cocos2dxActivity.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        Config.ClientVer = Config.ConfigVer = null;
    }

    /** Launches the launcher and returns the activity that it started. */
    static Intent launch() {
        Activity launcher = Robolectric.buildActivity(WthuActivity.class).setup().get();
        // The launcher finishes itself once it has started the next activity, so waiting on that
        // covers the whole update.
        await(launcher::isFinishing);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void launchUpdatesClientReportsVersionsAndStartsGame() throws Exception {
        // Two files are listed, yet only src/a.js is expected to be fetched; index.html is
        // expected to be neither requested nor written.
        answers.put("/ver", "{\"client\":\"2\",\"config\":\"5\",\"files\":[\"src/a.js\",\"index.html\"],"
                + "\"remote\":{\"ver\":\"3\",\"realtime\":true,\"bundles\":[\"b1\"]},"
                + "\"clientremote\":{\"ver\":\"1\",\"realtime\":false,\"bundles\":[]}}");
        // A resource URL is ResHost, then Res, then the client version from the answer, then the
        // file path: here /res/YOUR_RES/2/src/a.js.
        answers.put("/res/YOUR_RES/2/src/a.js", "var a = 1;");

        assertEquals(AppActivity.class.getName(), launch().getComponent().getClassName());

        assertEquals("YOUR_GID", asked("/ver").get(0).getRequestUrl().queryParameter("gid"));
        File resDir = new File(WtFile.mDir, Config.ResDir);
        assertEquals("var a = 1;", new String(Files.readAllBytes(new File(resDir, "src/a.js").toPath())));
        assertTrue(asked("/res/YOUR_RES/2/index.html").isEmpty());
        assertFalse(new File(resDir, "index.html").exists());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("1/1", shadowOf(notifications).getNotification(100).extras.getString("android.text"));

        assertEquals("2", Config.ClientVer);
        assertEquals("5", Config.ConfigVer);
        JSONObject remoteServer = new JSONObject(JsInterface.getRemoteServer());
        // REMOTE_VER carries the client version 2, not the remote bundles' version 3.
        assertEquals("2", remoteServer.getString("REMOTE_VER"));
        assertEquals("5", remoteServer.getString("CONFIG_VER"));
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(RealTimeVer.getFile().toPath())));
        assertEquals("{\"ver\":\"3\",\"bundles\":[\"b1\"],\"realtime\":true}", saved.getString("remote"));
        // clientremote is not real-time, so its ver and bundles were cleared and only realtime is
        // saved.
        assertEquals("{\"realtime\":false}", saved.getString("clientremote"));
    }

    @Test
    public void launchWithoutVersionServerStartsGameUnchanged() {
        // With no /ver answer the request gets 404; the game still starts, and no version file is
        // written.
        assertEquals(AppActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(Config.ClientVer);
        assertFalse(RealTimeVer.getFile().exists());
    }
}
