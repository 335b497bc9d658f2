/*
 * Drives the SDK the way a game would and checks what reaches the server and what the game
 * records. Before each test the server is reset with one account, alice01, and the game is
 * initialised. Role reports go through wdSubExtraData by way of the role helper, and the reports
 * the game receives are read back as strings from the Game recorder. The last test links role
 * reports to the VIP screen, which opens only once the server lists the account as VIP.
 */
package com.quadelix.inner.platform;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.ui.activity.VipServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.SdkServer;

/** Role data, the reports the game gets, and the VIP service that a paying role is offered. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataAndReportsTest {
    private SdkServer server;
    private final Game game = new Game();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        activity = SdkTestSupport.initGame(game);
    }

    /**
     * Only the type, level and pay level change between calls. The other arguments stay fixed, so
     * the server's record for the uid reads type:name:level, for example "2:hero:1".
     */
    private void role(String type, String level, String payLevel) {
        ChannelSDK.getInstance().wdSubExtraData(type, "1", "S1", "9", "hero", level, payLevel, 0, 0, 0,
                "", "", "", "", "", "", "", "", "", "");
    }

    @Test
    public void roleDataReachesTheServiceAndCreateAndLevelUpReachTheGame() throws Exception {
        // Sent before any login, the report is refused with -5 and the server stores nothing.
        role("1", "1", "0");
        assertTrue(game.has("onResult -5 账号未登录"));
        SdkTestSupport.login(game, "alice01", "secret1");
        role("2", "1", "0");
        // Waits for the enter-game result because a role report after login is sent
        // asynchronously.
        await(() -> game.has("onEnterGameResult"));
        assertTrue(game.has("report createRole hero"));
        assertEquals("2:hero:1", server.roles.get(game.login.getUid()));
        role("4", "2", "0");
        assertTrue(game.has("report levelUp 2"));
        // The server's copy is polled because the test does not assume it has arrived when the
        // levelUp report is seen. startsWith leaves room for anything the record holds after the
        // level.
        await(() -> server.roles.get(game.login.getUid()).startsWith("4:hero:2"));
    }

    @Test
    public void theActivityPassThroughsReportPauseResumeAndExit() throws Exception {
        SdkTestSupport.login(game, "alice01", "secret1");
        // Runs main-looper tasks posted up to three seconds ahead, so work queued by the login is
        // done before the lifecycle calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ChannelSDK.getInstance().onActivityPause();
        ChannelSDK.getInstance().onActivityResume();
        ChannelSDK.getInstance().onActivityDestroy();
        assertTrue(game.has("report pause"));
        assertTrue(game.has("report resume"));
        assertTrue(game.has("report exit"));
        // The init and login reports sit in the same event list, so one log covers the session
        // from init to exit.
        assertTrue(game.has("report init standin"));
        assertTrue(game.has("report login"));
    }

    @Test
    public void aPayingRoleIsOfferedTheVipServiceWithItsQq() throws Exception {
        SdkTestSupport.login(game, "alice01", "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drops any screen started during login, so the next assertion sees only what role reports
        // start.
        shadowOf(activity).clearNextStartedActivities();
        role("1", "10", "6");
        // Pay level 6 alone opens nothing while the server does not list alice01 as VIP, and
        // mVipQQ stays empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("", ControlCenter.getInstance().mVipQQ);
        // Added after login, this still takes effect on the next role report. The VIP check is
        // therefore made on each report, not once at login.
        server.vipAccounts.add("alice01");
        role("4", "11", "6");
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipServiceActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("800012345", ControlCenter.getInstance().mVipQQ);
        // Shown once: the next role report opens nothing.
        role("4", "12", "6");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
