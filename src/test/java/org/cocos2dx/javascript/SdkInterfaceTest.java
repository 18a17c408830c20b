/*
 * Tests SdkInterface end to end through AppActivity, the mock game server and the SDK classes
 * User, Payment and Extend, whose state the tests set directly. Each test starts the game, usually
 * logs in with a chosen /fulllogin/ answer, then checks the scripts sent to JavaScript, the
 * requests the server saw and SdkInterface's statics. ADULT is a successful login answer for age
 * 20, and ROLE is the role JSON passed to pay and report.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.WindowManager;

import com.youwanvivo.Extend;
import com.youwanvivo.Payment;
import com.youwanvivo.User;

import java.util.Arrays;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

public class SdkInterfaceTest extends AppCase {
    static final String ADULT = "{\"result\":true,\"data\":{\"exparam\":\"p\",\"age\":20,\"old\":true}}";
    /**
     * rechargeid 6 is expected back as the rechargeid of the order request in the pay test.
     */
    static final String ROLE = "{\"roleid\":\"r1\",\"serverid\":\"s1\",\"servername\":\"S1\",\"rolename\":\"hero\","
            + "\"money\":\"10\",\"vip\":\"1\",\"level\":\"9\",\"partyid\":\"p1\",\"partyname\":\"P\",\"createtime\":\"0\","
            + "\"gender\":\"m\",\"power\":\"100\",\"professionid\":\"1\",\"profession\":\"mage\",\"platform\":\"p\","
            + "\"rechargeid\":\"6\",\"args\":\"x\"}";

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void gameStartAsksConfigAndQQAndSetsSdkNotifiers() {
        AppActivity activity = startGame().get();
        // startGame alone fetched the config once and asked for the QQ with an id parameter.
        assertEquals(1, asked("/login/minigameparameter").size());
        assertEquals("YOUR_CHANNEL_ID", asked("/login/getgameqq").get(0).getRequestUrl().queryParameter("id"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        SdkInterface.sdkInit(activity);
        assertTrue(SdkInterface.mIsInit);
    }

    @Test
    public void lifecycleReachesJs() {
        // setup gives wtStart and wtResume; restart runs onRestart then onStart, hence wtRestart
        // then wtStart and no second resume.
        startGame().pause().stop().restart();
        assertEquals(Arrays.asList("wtStart(\"\")", "wtResume(\"\")", "wtPause(\"\")", "wtStop(\"\")",
                "wtRestart(\"\")", "wtStart(\"\")"), js());
    }

    @Test
    public void loginAsksPermissionsInitsSdkAndChecksWithServer() throws Exception {
        AppActivity activity = startGame().get();
        User.getInstance().setAccount("u1", "t1");
        answers.put("/fulllogin/", ADULT);
        // Without granted permissions, login asks for them with mPermissionCode and holds SDK init
        // until the result arrives.
        SdkInterface.login();
        assertEquals(SdkInterface.mPermissionCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(SdkInterface.mIsInit);
        // Even with empty arrays, the matching code lets login go on.
        activity.onRequestPermissionsResult(SdkInterface.mPermissionCode, new String[0], new int[0]);
        assertEquals(ADULT, jsArg("wtLoginSuccess"));
        HttpUrl check = asked("/fulllogin/").get(0).getRequestUrl();
        // The server check carries the SDK's uid and token, with channelid 1.
        assertEquals(Arrays.asList("u1", "t1", "1"), Arrays.asList(check.queryParameter("uid"),
                check.queryParameter("token"), check.queryParameter("channelid")));
        // A second login while already logged in is reported as an account switch instead.
        login(ADULT);
        assertEquals(ADULT, jsArg("wtSwitchAccountSuccess"));
    }

    @Test
    public void failedLoginReachesJs() throws Exception {
        startGame();
        login("{\"result\":false,\"msg\":\"banned\"}");
        // A false result sends the server's msg, prefixed with checkLogin error:, to
        // wtLoginFailed.
        assertEquals("checkLogin error: banned", jsArg("wtLoginFailed"));
        User.getInstance().setAccount(null, null);
        // With no SDK account, the login counts as cancelled.
        SdkInterface.login();
        assertEquals("sdk login cancel!", jsArg("wtLoginFailed"));
    }

    @Test
    public void permissionResultWithOtherCodeEndsApp() {
        AppActivity activity = startGame().get();
        SdkInterface.login();
        assertEnds(() -> activity.onRequestPermissionsResult(1, new String[0], new int[0]));
    }

    @Test
    public void playTimeCountdownEndsInEndTipsAlert() throws Exception {
        ActivityController<AppActivity> game = startGame();
        // playtime 1 lets the login succeed, and the countdown then raises the end tips alert
        // whose sure button calls end.
        login("{\"result\":true,\"data\":{\"exparam\":\"p\",\"age\":12,\"old\":false,\"playtime\":1}}");
        assertTrue(jsArg("wtLoginSuccess").contains("\"playtime\":1"));
        JSONObject alert = new JSONObject(jsArg("wtShowAlert"));
        assertEquals(string(R.string.wtgame_end_tips), alert.getString("describe"));
        assertEquals("end", alert.getString("sureCall"));

        // A countdown still running when the activity is destroyed is released with it.
        login("{\"result\":true,\"data\":{\"exparam\":\"p\",\"age\":12,\"old\":false,\"playtime\":60}}");
        assertTrue(SdkInterface.mTimer != null);
        game.pause().stop().destroy();
        assertNull(SdkInterface.mTimer);
    }

    @Test
    public void loginWithoutPlayTimeOrAgeShowsAlert() throws Exception {
        startGame();
        // playtime 0 with tips blocks play: the alert shows the server's tips, and no wtLogin
        // script is sent.
        login("{\"result\":true,\"data\":{\"exparam\":\"p\",\"age\":12,\"old\":false,\"playtime\":0,\"tips\":\"no time\"}}");
        JSONObject alert = new JSONObject(jsArg("wtShowAlert"));
        assertEquals(Arrays.asList(string(R.string.wtgame_tips), "no time", "end"),
                Arrays.asList(alert.getString("title"), alert.getString("describe"), alert.getString("sureCall")));
        assertTrue(js().stream().noneMatch(s -> s.startsWith("wtLogin")));

        // Without age the SDK's real-name window decides: unverified blocks play.
        ShadowLog.clear();
        // The log was cleared just above, so jsArg only sees this login's alert.
        login("{\"result\":true,\"data\":{\"exparam\":\"p\"}}");
        assertTrue(jsArg("wtShowAlert").contains("未实名认证"));
        // A known age is checked again with the server.
        Extend.getInstance().setRealName(new JSONObject("{\"age\":15,\"realName\":true,\"resumeGame\":true}"));
        login("{\"result\":true,\"data\":{\"exparam\":\"p\"}}");
        // The fourth /fulllogin/ request of this test is the one expected to carry the age 15 from
        // the real-name result.
        await(() -> asked("/fulllogin/").size() == 4);
        assertEquals("15", asked("/fulllogin/").get(3).getRequestUrl().queryParameter("age"));
    }

    @Test
    public void logoutAndSwitchAccountReachJs() throws Exception {
        startGame();
        SdkInterface.logout();
        assertEquals("", jsArg("wtLogout"));
        login(ADULT);
        ShadowLog.clear();
        // Switching account logs out: wtLogout is sent, mIsLogin turns false and real-time
        // downloads stop.
        SdkInterface.switchAccount();
        assertEquals("", jsArg("wtLogout"));
        assertFalse(SdkInterface.mIsLogin);
        assertFalse(RealTimeVer.canDownload());
    }

    @Test
    public void payOrdersThenPaysThroughSdk() throws Exception {
        startGame();
        login(ADULT);
        // statue true with an order id makes the order succeed; the payment outcome then follows
        // Payment's paid flag.
        answers.put("/fullpay/", "{\"result\":true,\"data\":{\"statue\":true,\"order_id\":\"o1\",\"goods_name\":\"gem\","
                + "\"count\":1,\"amount\":6,\"goods_id\":\"g1\"}}");
        SdkInterface.pay(ROLE);
        assertTrue(jsArg("wtPayFailed").contains("cpOrderID: o1 message: unpaid"));
        // The order query takes roleid and rechargeid from ROLE and age 20 from the ADULT login.
        HttpUrl order = asked("/fullpay/").get(0).getRequestUrl();
        assertEquals(Arrays.asList("r1", "6", "20"), Arrays.asList(order.queryParameter("roleid"),
                order.queryParameter("rechargeid"), order.queryParameter("age")));

        Payment.getInstance().setPaid(true);
        SdkInterface.pay(ROLE);
        assertTrue(jsArg("wtPaySuccess").contains("cpOrderID: o1"));

        // statue false stops before payment and shows msg in an alert.
        answers.put("/fullpay/", "{\"result\":true,\"data\":{\"statue\":false,\"msg\":\"closed\"}}");
        SdkInterface.pay(ROLE);
        assertEquals("closed", new JSONObject(jsArg("wtShowAlert")).getString("describe"));
    }

    @Test
    public void payIsRefusedBeforeInitWhileOneRunsAndWithSdkClosed() throws Exception {
        startGame();
        SdkInterface.pay(ROLE);
        assertEquals("pay sdk is not init!", jsArg("wtPayFailed"));
        login(ADULT);
        ShadowLog.clear();
        SdkInterface.pay(ROLE);
        // No /fullpay/ answer exists, so the one order request gets 404 and the last failure is
        // requestOrder error; the single recorded request shows that the second pay, made while
        // the first was running, sent none.
        SdkInterface.pay(ROLE);
        assertEquals("requestOrder error: ", jsArg("wtPayFailed"));
        assertEquals(1, asked("/fullpay/").size());
        Config.OpenSdk = false;
        SdkInterface.pay(ROLE);
        assertEquals("pay sdk is close!", jsArg("wtPayFailed"));
    }

    @Test
    public void reportOfRoleReachesSdk() throws Exception {
        startGame();
        login(ADULT);
        // datatype is put first in each role JSON; the three reports give two SDK role calls, with
        // isCreate true then false, and two finish scripts, so one of the datatypes reaches
        // neither.
        for (String dataType : new String[]{"2", "3", "1"})
            SdkInterface.report(ROLE.replace("{", "{\"datatype\":\"" + dataType + "\","));
        assertEquals(Arrays.asList("setGameRoleInfo: isCreate = true", "setGameRoleInfo: isCreate = false"), logs("sdk"));
        assertEquals(2, js().stream().filter(s -> s.startsWith("wtReportInfoFinish(")).count());
    }

    @Test
    public void configComesFromServerOnceThenFromCache() throws Exception {
        startGame();
        // startGame already fetched the config, so this answer comes from the cache and the
        // request count stays at 1.
        SdkInterface.asynConfig("onConfig");
        assertEquals("{\"notice\":\"hello\"}", jsArg("onConfig"));
        assertEquals(1, asked("/login/minigameparameter").size());
    }

    @Test
    public void serviceQQIsShownOrHidden() throws Exception {
        startGame();
        SdkInterface.asynServerQQ("onQQ");
        assertEquals("12345", jsArg("onQQ"));
        // Clearing mServerQQ forces a new fetch, now answered with show false.
        SdkInterface.mServerQQ = null;
        answers.put("/login/getgameqq", "{\"code\":1,\"data\":{\"show\":false}}");
        ShadowLog.clear();
        SdkInterface.asynServerQQ("onQQ");
        // A hidden QQ gives JS an empty string and leaves mServerQQ null.
        assertEquals("", jsArg("onQQ"));
        assertNull(SdkInterface.mServerQQ);
    }

    @Test
    public void backAsksBeforeEndingApp() {
        // Back shows the exit dialog instead of ending at once; only its positive button ends the
        // app.
        startGame().get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.wtgame_exit_tips), shadowOf(dialog).getMessage().toString());
        assertEnds(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs anything the click posted to the main thread before assertEnds checks
            // for the exit.
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void turningDeviceReachesJs() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must be registered before startGame, so the orientation listener finds an
        // accelerometer.
        shadowOf(sensors).addSensor(accelerometer);
        startGame();
        // Gravity along the x axis is expected to be reported as 270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertEquals("270", jsArg("wtOrientationChange"));
    }
}
