/*
 * Covers what follows a login when the server asks for real names or sends anti-addiction
 * heartbeats. setUp resets the server, adds one account without the adult flag and one with adult
 * = 1, and initialises the game; each test sets server switches before logging in. play repeatedly
 * idles the paused main looper 50 ms forward and sleeps 50 ms of real time, so delayed main-thread
 * work and work off that thread both move on. forcedScreen uses play to skip to the started
 * IDVerifyForceActivity and builds it so its views can be clicked.
 */
package com.quadelix.inner.platform;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.maneger.CheckTimeOutHelper;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.ui.activity.IDVerifyForceActivity;
import com.quadelix.inner.ui.activity.SwicthConfirmActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.SdkServer;

/** The forced real-name screen after login, and the anti-addiction heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndHeartbeatTest {
    private SdkServer server;
    private final Game game = new Game();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        server.addAccount("bob0001", "secret2").adult = 1;
        activity = SdkTestSupport.initGame(game);
    }

    /** Runs the game's clock along with real time until the condition holds. */
    private static void play(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. The assert fails with its message instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private IDVerifyForceActivity forcedScreen() throws Exception {
        // Screens the login opened before it (the message list) are passed over.
        play(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(IDVerifyForceActivity.class.getName())) {
                // Removes the non-matching intent from the queue, so the next peek sees the one
                // after it.
                shadowOf(activity).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        // The intent is built into a live activity taken through setup, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(IDVerifyForceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static View view(Activity screen, String name) {
        // Ids are looked up by resource name at run time through PluginResourceUtil.
        return screen.findViewById(PluginResourceUtil.getIdResIDByName(screen, name));
    }

    @Test
    public void aLoginThatAsksForRealNameOpensTheForcedScreenWhichTheServiceChecks() throws Exception {
        server.trueNameSwitch = 1;
        SdkTestSupport.login(game, "alice01", "secret1");
        // getTrueNameAge reads -1 before verification and 0 once the service has accepted the name
        // and ID number below.
        assertEquals(-1, ChannelSDK.getInstance().getTrueNameAge());
        IDVerifyForceActivity screen = forcedScreen();
        // The close control is gone, so the only ways off the forced screen are submitting and
        // switching account.
        assertEquals(View.GONE, view(screen, "float_close").getVisibility());
        // With both fields empty, the name is reported first. With a name but no ID number, the ID
        // is reported. Only with both filled does the request go to the service.
        view(screen, "submit").performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(screen, "edit_trueName")).setText("张三");
        view(screen, "submit").performClick();
        assertEquals("身份证信息不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(screen, "edit_idcard")).setText("11010519491231002X");
        view(screen, "submit").performClick();
        // On success the screen finishes, and the name is written into the game's login result.
        await(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("张三", game.login.getTrueName());
        assertEquals(0, ChannelSDK.getInstance().getTrueNameAge());
        // Stored for the account: the next check opens nothing.
        ChannelSDK.getInstance().wdIDVerification();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMessageListDoesNotOpenOverTheForcedScreen() throws Exception {
        server.trueNameSwitch = 1;
        // Frames come only as the clock moves, so the ball's delayed animation does not run it ahead.
        ShadowChoreographer.setPaused(true);
        SdkTestSupport.login(game, "alice01", "secret1");
        IDVerifyForceActivity screen = forcedScreen();
        // The unread messages' list is due a second later; opening it closes every SDK screen.
        await(() -> FloatMessageManager.getInstance().getNewMessageSize() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Idling 1.5 s covers the list's one-second delay. Nothing is started, and the forced
        // screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theForcedScreenSwitchesAccountAfterConfirming() throws Exception {
        server.trueNameSwitch = 1;
        SdkTestSupport.login(game, "alice01", "secret1");
        IDVerifyForceActivity screen = forcedScreen();
        // Switching account goes through SwicthConfirmActivity. Confirming there logs out and
        // finishes the forced screen.
        view(screen, "tv_switch_account").performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        SwicthConfirmActivity confirmScreen = Robolectric.buildActivity(SwicthConfirmActivity.class, confirm).setup().get();
        view(confirmScreen, "zw_confirm").performClick();
        assertTrue(game.has("onLogout"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theHeartbeatLogsOutAPlayerWhoseTimeIsUpAndStopsWithLogout() throws Exception {
        server.heartBeat = 1;
        // With heartbeats on and zero minutes allowed, the account without the adult flag, now
        // given a true name, is logged out by the heartbeat with a toast.
        server.minorMinutes = 0;
        server.accounts.get("alice01").trueName = "李四";
        SdkTestSupport.login(game, "alice01", "secret1");
        play(() -> game.has("onLogout"));
        assertEquals("您今日的游戏时间已用完", ShadowToast.getTextOfLatestToast());
        // The heartbeat count for the uid is read after logout and again 1.5 s later. Equal counts
        // show that logout stopped the heartbeat.
        int beats = server.heartbeats.get(game.login.getUid());
        Thread.sleep(1500);
        assertEquals(beats, (int) server.heartbeats.get(game.login.getUid()));

        // A later login of an adult who must name himself is not thrown out by the earlier timeout.
        server.trueNameSwitch = 1;
        // Cleared so the login that follows fills in bob0001's result rather than leaving
        // alice01's.
        game.login = null;
        SdkTestSupport.login(game, "bob0001", "secret2");
        forcedScreen();
        // Still logged in once the forced screen is up, so the first account's timeout did not
        // carry over to this login.
        assertTrue(ControlCenter.getInstance().isLogin());
    }

    @Test
    public void theBlockingCheckOnAWorkerThreadLogsOutAPlayerWhoseTimeIsUp() throws Exception {
        server.minorMinutes = 0;
        server.accounts.get("alice01").trueName = "李四";
        SdkTestSupport.login(game, "alice01", "secret1");
        // checkTimeOut blocks, so it runs on its own thread and is joined first. play then drives
        // the main looper until onLogout arrives.
        Thread check = new Thread(() -> CheckTimeOutHelper.getInstance().checkTimeOut(activity));
        check.start();
        check.join();
        play(() -> game.has("onLogout"));
        assertEquals("您今日的游戏时间已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdultsHeartbeatKeepsThePlayerIn() throws Exception {
        server.heartBeat = 1;
        server.minorMinutes = 0;
        SdkTestSupport.login(game, "bob0001", "secret2");
        // Waits until the server has logged at least one heartbeat for this uid, then idles two
        // more seconds. The adult account stays logged in though zero minutes are allowed.
        play(() -> server.heartbeats.containsKey(game.login.getUid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(game.has("onLogout"));
    }
}
