/*
 * Base of the Robolectric tests: it runs one MockWebServer on the loopback address, points
 * Config's three hosts at it, and resets answers, recorded requests and SdkInterface's statics
 * before each test. Tests drive the app through startGame and login, then read the scripts logged
 * under the jsb tag and parse their arguments with jsArg. await pumps the main looper while
 * background requests finish. assertEnds turns System.exit into an exception, so a test can check
 * that the app quits.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.youwanvivo.Extend;
import com.youwanvivo.Payment;
import com.youwanvivo.User;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's servers on this machine: MockWebServer answers each path (with the Notice module's
 * func after it, as "/login/getgameqq") from answers, and keeps what was asked in requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static MockWebServer mServer;
    /**
     * A concurrent map, because the dispatcher reads it on the server's threads while the tests
     * write it.
     */
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is static and started once; later test classes reuse it along with the hosts
        // already written into Config.
        if (mServer != null) return;
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String answer = answers.get(path(request));
                // A path with no answer gets 404, which lets tests check how the app behaves when
                // a server call fails.
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        // Port 0 lets the system choose a free port; the hosts below are built from the URL that
        // the server then reports.
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        String host = mServer.url("/").toString();
        // The base URL ends with "/", so LoginHost drops it, while VerHost and ResHost append
        // "ver" and "res" and give the paths /ver and /res/....
        Config.LoginHost = host.substring(0, host.length() - 1);
        Config.VerHost = host + "ver";
        Config.ResHost = host + "res";
    }

    static String path(RecordedRequest request) {
        String func = request.getRequestUrl().queryParameter("func");
        return request.getRequestUrl().encodedPath() + (func == null ? "" : func);
    }

    static List<RecordedRequest> asked(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) if (path(request).equals(path)) found.add(request);
        return found;
    }

    @Before
    public void reset() {
        requests.clear();
        answers.clear();
        // Default answers for the two fetches that startGame waits on; without them its await
        // would time out.
        answers.put("/login/minigameparameter", "{\"notice\":\"hello\"}");
        answers.put("/login/getgameqq", "{\"code\":1,\"data\":{\"show\":true,\"qq\":\"12345\"}}");
        Config.OpenSdk = true;
        // These statics outlive a test, so they return to their starting values, with mAge at -1.
        SdkInterface.mIsInit = SdkInterface.mIsLogin = SdkInterface.mIsPaying = SdkInterface.mIsReqLogin = false;
        SdkInterface.mStrCfg = SdkInterface.mServerQQ = null;
        SdkInterface.mAge = -1;
        SdkInterface.mPermissionSize = 0;
        User.getInstance().setAccount(null, null);
        Payment.getInstance().setPaid(false);
        Extend.getInstance().setRealName(null);
    }

    /** Creates AppActivity as Android does and waits for the config and QQ it asks for. */
    static ActivityController<AppActivity> startGame() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> SdkInterface.mStrCfg != null && SdkInterface.mServerQQ != null);
        return game;
    }

    /** Logs in as a user whom the SDK signs in, the permissions granted, with this /fulllogin/ answer. */
    static void login(String answer) {
        answers.put("/fulllogin/", answer);
        User.getInstance().setAccount("u1", "t1");
        // Granting both permissions lets SdkInterface.login go on without the permission request
        // that the login test answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counts the scripts first, so the wait ends at the first new script, whatever its
        // function.
        int before = js().size();
        SdkInterface.login();
        await(() -> js().size() > before);
    }

    /** The scripts that the engine stand-in ran. */
    static List<String> js() {
        return logs("jsb");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** The argument of the last call of the JS function func, waiting for one. */
    static String jsArg(String func) throws Exception {
        await(() -> js().stream().anyMatch(s -> s.startsWith(func + "(")));
        String last = null;
        for (String script : js()) if (script.startsWith(func + "(")) last = script;
        // Strips "func(" and the closing bracket, then parses the quoted literal as a one-element
        // JSON array, which undoes callJs's escaping: wtLoginFailed("sdk login cancel!") gives sdk
        // login cancel!.
        return new JSONArray("[" + last.substring(func.length() + 1, last.length() - 1) + "]").getString(0);
    }

    /** Runs the main looper until done, for at most five seconds. */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            // Runs the tasks posted to the main thread, such as callbacks of finished requests;
            // the sleep gives the network threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < deadline);
        assertTrue("timed out", false);
    }

    /** Asserts that action ends the app through System.exit, which is stopped here. */
    static void assertEnds(Runnable action) {
        boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing stops the exit, so the JVM keeps running the remaining tests.
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The SecurityException from checkExit unwinds out of the action and is swallowed by
            // the catch, as is any other runtime exception.
            action.run();
        } catch (RuntimeException stopped) {
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue("the app did not end", exited[0]);
    }
}
