/*
 * Checks the SDK's floating ball under Robolectric, from the outside. Each test starts from a
 * reset test server that holds one account, then initialises the game and logs in. It finds the
 * ball through FloatBallTestAccess, which returns null whenever the ball is not attached to the
 * game's window. The tests call the SDK's public calls (wdSetFloatMenu, onActivityDestroy,
 * wdLogout, a restart with new metadata). They then check whether the ball is present, how it
 * looks and what a tap on it starts.
 */
package com.quadelix.inner.ui.floatmenu;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.ui.activity.EmptyActivity;
import com.quadelix.inner.ui.activity.FloatHomeActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * The Game passed to initGame and login; JUnit builds a new test instance, and so a new Game,
     * for each test.
     */
    private final Game game = new Game();
    /**
     * The game screen returned by initGame; the ball is looked up in this activity's window
     * manager and started activities are read from its shadow.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The account must exist on the freshly reset server before login is called two lines
        // down, or that login cannot succeed.
        SdkTestSupport.reset().addAccount("alice01", "secret1");
        activity = SdkTestSupport.initGame(game);
        SdkTestSupport.login(game, "alice01", "secret1");
    }

    private View ball() {
        return FloatBallTestAccess.ball(activity);
    }

    /** Lets the login's own follow-ups run: with unread messages the SDK opens the menu by itself. */
    private void settle() {
        // Four seconds is more than the three seconds after which the ball tucks half into the
        // edge, so after settle the ball is already tucked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity also removes the intent from Robolectric's queue. So this both
        // checks that the automatic menu went through EmptyActivity and clears it, leaving later
        // assertions to see only the starts the test itself causes. If nothing was started it
        // returns null and the test fails here.
        assertEquals(EmptyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void touch(View view, int action) {
        // Down time and event time are the same instant, at x = 5, y = 5 in the view's own
        // coordinates, with no meta keys; one helper makes both the down and the up of a tap.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void theBallShowsAfterLoginAndGoesWithLogoutAndTheGamesCalls() throws Exception {
        // The ball shows only after the login's asynchronous work, so it is polled for rather than
        // checked at once.
        await(() -> ball() != null);
        // Value 2 takes the ball off the window right away, and value 3 brings it back.
        ChannelSDK.getInstance().wdSetFloatMenu(2);
        assertNull(ball());
        ChannelSDK.getInstance().wdSetFloatMenu(3);
        await(() -> ball() != null);
        // The game's destroy call removes the ball, yet wdSetFloatMenu(1) shows it again
        // afterwards.
        ChannelSDK.getInstance().onActivityDestroy();
        assertNull(ball());
        ChannelSDK.getInstance().wdSetFloatMenu(1);
        await(() -> ball() != null);
        // After logout neither 1 nor 3 brings the ball back, unlike after onActivityDestroy; the
        // ball needs a logged-in user.
        ChannelSDK.getInstance().wdLogout();
        assertNull(ball());
        ChannelSDK.getInstance().wdSetFloatMenu(1);
        ChannelSDK.getInstance().wdSetFloatMenu(3);
        await(() -> true);
        assertNull(ball());
    }

    @Test
    public void theDefaultBallShowsItsPictureAtItsOwnSizeWithTheDotOnIt() throws Exception {
        // There is no settle here, so the ball is checked before it tucks and its image is still
        // fully opaque (alpha 255).
        await(() -> ball() != null);
        View ball = ball();
        // The red dot is not inside the ball; it is found from the root view of the ball's window.
        View dot = ball.getRootView().findViewById(PluginResourceUtil.getIdResIDByName(activity, "bx_floatview_icon_red"));
        assertNotNull(((ImageView) ball).getDrawable().getCurrent());
        assertEquals(255, ((ImageView) ball).getImageAlpha());
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The window's root is exactly as wide as the ball, and the dot's right edge lines up with
        // the ball's right edge.
        assertEquals(ball.getWidth(), ball.getRootView().getWidth());
        assertEquals(ball.getRight(), dot.getRight());
    }

    @Test
    public void theAnimatedBallOfTheMetaDataShowsItsFrames() throws Exception {
        // The first game's ball is taken down before the package metadata changes, so the ball
        // checked later comes from the restarted plug-in.
        ChannelSDK.getInstance().wdLogout();
        ChannelSDK.getInstance().onActivityDestroy();
        android.os.Bundle meta = new android.os.Bundle();
        meta.putString("SH_PACKET_TYPE", "2");
        // The metadata is written into the package info Robolectric serves for this app, so the
        // plug-in reads SH_PACKET_TYPE "2" when restartPlugin and initGame run again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        SdkTestSupport.restartPlugin();
        Game again = new Game();
        activity = SdkTestSupport.initGame(again);
        SdkTestSupport.login(again, "alice01", "secret1");
        await(() -> ball() != null);
        // With that metadata the ball's image is an AnimationDrawable rather than a still picture.
        assertTrue(((android.widget.ImageView) ball()).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
    }

    @Test
    public void aTapOpensTheMenuThroughTheEmptyScreen() throws Exception {
        await(() -> ball() != null);
        // settle consumes the automatic menu start, so the next started activity comes from the
        // click alone.
        settle();
        // performClick calls the click listener directly without any touch events, so the ball's
        // tucked state does not get in the way here.
        ball().performClick();
        Intent empty = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), empty.getComponent().getClassName());
        // Running EmptyActivity's lifecycle with the captured intent makes it start
        // FloatHomeActivity. Robolectric keeps started activities in one shared queue, so that
        // start can be seen through the game activity's shadow.
        Robolectric.buildActivity(EmptyActivity.class, empty).setup();
        assertEquals(FloatHomeActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheTuckedBallOnlyBringsItOut() throws Exception {
        await(() -> ball() != null);
        // Three seconds after it shows, the ball tucks half into the edge.
        settle();
        View ball = ball();
        // An alpha of 0.5 is how the tucked state shows after settle.
        assertEquals(0.5f, ball.getAlpha(), 0.01f);
        // A down and an up 80 ms apart, with the looper advanced after each, make a real tap
        // through the touch path.
        touch(ball, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        touch(ball, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        // No activity is started: this tap only brings the ball back out and does not open the
        // menu.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
