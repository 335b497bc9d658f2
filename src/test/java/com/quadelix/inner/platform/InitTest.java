/*
 * Runs wdInital against the server that is reset before each test. With the test app id and key,
 * init completes once: ControlCenter takes the reply's agreement URL, the base info's channel and
 * the plugin package name, and the game hears onInit and an init report. An unknown id and key end
 * in onResult -1 and leave the SDK uninitialised without onInit.
 */
package com.quadelix.inner.platform;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private SdkServer server;
    private final Game game = new Game();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
    }

    @Test
    public void initFetchesTheServiceConfigAndTellsTheGame() throws Exception {
        Activity activity = SdkTestSupport.startGame(game);
        ChannelSDK.getInstance().wdInital(activity, SdkTestSupport.APP_ID, SdkTestSupport.APP_KEY);
        ChannelSDK.getInstance().wdInital(activity, SdkTestSupport.APP_ID, SdkTestSupport.APP_KEY);
        await(() -> game.has("onInit"));
        // After onInit, the test sleeps and runs await once more. Any second onInit or late report
        // from the repeated call then has time to arrive before the count below.
        Thread.sleep(300);
        await(() -> true);

        assertTrue(ControlCenter.getInstance().isInited());
        assertEquals(server.origin() + "/agreement", ControlCenter.getInstance().getmInitResult().getReg_agree_url());
        assertEquals("standin", ControlCenter.getInstance().getBaseInfo().platformChannel);
        // Init sets the plugin package name to the test app's own package.
        assertEquals(activity.getPackageName(), ControlCenter.mPluginPackageName);
        // The second call while the first was running did nothing: one init, reported once.
        assertEquals(1, game.events.stream().filter(e -> e.equals("onInit")).count());
        assertTrue(game.has("report init standin"));
    }

    @Test
    public void anUnknownGameFailsInitWithMinusOne() throws Exception {
        Activity activity = SdkTestSupport.startGame(game);
        ChannelSDK.getInstance().wdInital(activity, "9999", "wrong");
        await(() -> game.has("onResult -1"));
        assertFalse(ControlCenter.getInstance().isInited());
        assertFalse(game.has("onInit"));
    }
}
