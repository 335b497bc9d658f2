/*
 * Checks the exit screen that the SDK starts when the game calls exit. The screen is built each
 * time from the intent that call started on the game's activity. Continuing hands control back
 * through the Runnable the game passed in. Exiting reports and ends the process, which the second
 * test intercepts with a SecurityManager.
 */
package com.quadelix.inner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final Game game = new Game();
    private ExitActivity screen;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        Activity activity = SdkTestSupport.initGame(game);
        // The Runnable records onContinue, which the first test looks for after pressing continue.
        ChannelSDK.getInstance().exit(activity, () -> game.events.add("onContinue"));
        screen = Robolectric.buildActivity(ExitActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private View view(String name) {
        return screen.findViewById(PluginResourceUtil.getIdResIDByName(screen, name));
    }

    @Test
    public void continuingCallsTheGameBackAndCopyingTakesTheAccountName() {
        view("zw_exit_copy_gzh").performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts this fixed text on the clipboard and confirms with a toast.
        assertEquals("官方公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        view("zw_exit_continue").performClick();
        assertTrue(game.has("onContinue"));
        assertTrue(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitingReportsAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws instead of letting System.exit stop the test JVM, and the exit status
        // ends up in the exception message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allowing every other permission lets the screen's code run normally and lets the
            // finally block put the previous manager back.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            view("zw_exit_exit").performClick();
            // Reached only if the click returns without calling System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            // The process must end with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Both are seen after the exception, so the exit report and finishing happen before
        // System.exit is called.
        assertTrue(game.has("report exit"));
        assertTrue(screen.isFinishing());
    }
}
