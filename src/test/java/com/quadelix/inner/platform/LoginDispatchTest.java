/*
 * Checks which login screen wdLogin opens after init, judged by the next activity Robolectric
 * records as started from the game's activity. The inputs that change the choice are set before
 * init: accounts saved through PluginCommonFunctionUtils, meta-data flags written into the shadow
 * package info, the server's regDefault, and the game_is_auto_login preference. That preference
 * makes wdLogin log the saved account in without a screen. Tests that need a second setup call
 * reset again and use a new Game.
 */
package com.quadelix.inner.platform;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.ui.activity.AccountLoginActivity;
import com.quadelix.inner.ui.activity.PhoneLoginActivity;
import com.quadelix.inner.ui.activity.RegActivity;
import com.quadelix.inner.ui.activity.WechatLoginActivity;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.SdkServer;

/** wdLogin: which screen a player gets, or the login it starts by itself. */
@RunWith(RobolectricTestRunner.class)
public class LoginDispatchTest {
    private SdkServer server;
    private final Game game = new Game();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
    }

    /**
     * Returns null when wdLogin started nothing, which is how the auto-login test sees that no
     * screen opened.
     */
    private String screenAfterLogin() throws Exception {
        Activity activity = SdkTestSupport.initGame(game);
        ChannelSDK.getInstance().wdLogin();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void saveAccount(String account, String password) {
        // The stored list is copied into a new ArrayList, and that list goes to update_loginList
        // together with the new account and password.
        PluginCommonFunctionUtils.update_loginList(app, new ArrayList<>(PluginCommonFunctionUtils.get_loginList(app)), account, password);
    }

    private void metaData(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // Replaces the whole meta-data bundle, so only the one key passed is present. The bundle
        // must be set before initGame for the flag to count.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
    }

    @Test
    public void beforeInitLoginFailsWithMinusTwo() throws Exception {
        Activity activity = SdkTestSupport.startGame(game);
        // wdLogin is called right after wdInital, before onInit arrives. It takes the
        // not-initialised branch, reports -2 and starts nothing. The final await lets the pending
        // init finish inside the test.
        ChannelSDK.getInstance().wdInital(activity, SdkTestSupport.APP_ID, SdkTestSupport.APP_KEY);
        ChannelSDK.getInstance().wdLogin();
        assertTrue(game.has("onResult -2 sdk尚未初始化！"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> game.has("onInit"));
    }

    @Test
    public void aNewPlayerGetsTheLoginScreenOrRegistrationWhenInitAsks() throws Exception {
        assertEquals(PhoneLoginActivity.class.getName(), screenAfterLogin());

        // reset returns the server, so regDefault 1 applies to the second init. wdLogin then opens
        // registration with a generated account of 4 to 15 characters and a password of at least 6
        // characters that differs from the account.
        SdkTestSupport.reset().regDefault = 1;
        Game second = new Game();
        Activity activity = SdkTestSupport.initGame(second);
        ChannelSDK.getInstance().wdLogin();
        Intent reg = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
        String account = reg.getStringExtra("account");
        String pwd = reg.getStringExtra("pwd");
        assertTrue(account.length() >= 4 && account.length() <= 15);
        assertTrue(pwd.length() >= 6 && !pwd.equals(account));
    }

    @Test
    public void aPlayerWithSavedAccountsGetsTheAccountScreen() throws Exception {
        saveAccount("alice01", "secret1");
        assertEquals(AccountLoginActivity.class.getName(), screenAfterLogin());
    }

    @Test
    public void theMetaDataFlagsPickTheAccountOrWechatScreen() throws Exception {
        metaData("SDK_ACCOUNTLOGIN_FLAG", "true");
        assertEquals(AccountLoginActivity.class.getName(), screenAfterLogin());

        SdkTestSupport.reset();
        metaData("SDK_WXGAME_FLAG", "true");
        Game second = new Game();
        Activity activity = SdkTestSupport.initGame(second);
        ChannelSDK.getInstance().wdLogin();
        assertEquals(WechatLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginLogsTheRememberedAccountInWithoutAScreen() throws Exception {
        // The server's password and the saved one match, so auto-login succeeds. game.login is
        // filled in later, hence the await.
        server.addAccount("alice01", "secret1");
        saveAccount("alice01", "secret1");
        PluginCommonFunctionUtils.setSharePreferences(app, "game_is_auto_login", true);
        assertNull(screenAfterLogin());
        await(() -> game.login != null);
        assertEquals("alice01", game.login.getUser_name());
    }

    @Test
    public void aFailedAutoLoginOpensTheLoginScreen() throws Exception {
        // The server holds a different password from the saved one. Auto-login fails with onResult
        // -2, falls back to the phone login screen, and turns the auto-login preference off.
        server.addAccount("alice01", "changed-elsewhere");
        saveAccount("alice01", "secret1");
        PluginCommonFunctionUtils.setSharePreferences(app, "game_is_auto_login", true);
        Activity activity = SdkTestSupport.initGame(game);
        ChannelSDK.getInstance().wdLogin();
        await(() -> game.has("onResult -2"));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PluginCommonFunctionUtils.getStringKeyForBoolValue(app, "game_is_auto_login"));
    }

    @Test
    public void logoutTellsTheGameAndNeedsALogin() throws Exception {
        server.addAccount("alice01", "secret1");
        SdkTestSupport.initGame(game);
        // Before any login, logout only reports -4. The later assertions show that after a real
        // login it calls onLogout, clears the login state and turns auto-login off.
        ChannelSDK.getInstance().wdLogout();
        assertTrue(game.has("onResult -4 尚未登陆"));
        SdkTestSupport.login(game, "alice01", "secret1");
        ChannelSDK.getInstance().wdLogout();
        assertTrue(game.has("onLogout"));
        assertFalse(ControlCenter.getInstance().isLogin());
        assertFalse(PluginCommonFunctionUtils.getStringKeyForBoolValue(app, "game_is_auto_login"));
    }
}
