/*
 * Tests the SMS-code phone login and the WeChat login against a server with no accounts. Before
 * each test the screen is built, the agreement box ticked and PHONE typed, so each test only types
 * a code and presses buttons. Codes the server sent are read back with server.smsCode, and the
 * shared uiState.timeAuth value shows whether a countdown is left running. The WeChat tests cover
 * an auth code passed in by the game and the request the WeChat screen sends to an installed
 * WeChat.
 */
package com.quadelix.inner.ui.activity;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.ui.uiState;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndWechatLoginTest {
    /**
     * An 11-digit number, which passes the screen's format check that "12345" fails.
     */
    private static final String PHONE = "13800138000";
    private SdkServer server;
    private final Game game = new Game();
    private PhoneLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        SdkTestSupport.initGame(game);
        screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((CheckBox) view("dialog_checkbox")).setChecked(true);
        ((EditText) view("dialog_layout_login_acount_editacount")).setText(PHONE);
    }

    private View view(String name) {
        return screen.findViewById(PluginResourceUtil.getIdResIDByName(screen, name));
    }

    private void submitCode(String code) {
        ((EditText) view("dialog_layout_login_acount_psd")).setText(code);
        view("submit").performClick();
    }

    @Test
    public void theSmsCodeLogsAPhoneInAndStartsTheCountdown() throws Exception {
        Button getCode = (Button) view("submit_code");
        getCode.performClick();
        // The code request runs asynchronously. Once the countdown starts the button is disabled
        // and its label counts the seconds the code stays valid.
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒内有效"));
        String code = server.smsCode(PHONE);
        submitCode(code);
        await(() -> game.login != null);
        assertEquals(PHONE, game.login.getUser_name());
        // The number had no account, so logging in with it creates one and the game gets a
        // register report.
        assertTrue(game.has("report register"));
    }

    @Test
    public void aWrongCodeFailsWithTheServicesMessage() throws Exception {
        view("submit_code").performClick();
        // Picks a code that differs from the one sent: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        submitCode("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        await(() -> game.has("onResult -2"));
        assertTrue(game.has("onResult -2 验证码错误"));
        assertNull(game.login);
        // The screen stays with what was typed: no second login screen opens on it.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aCodeThatCannotBeSentLeavesTheButtonFree() throws Exception {
        // With the server stopped the code request fails. Within a second the button is enabled
        // again and timeAuth is back to 0, so no countdown is left running.
        server.stop();
        Button getCode = (Button) view("submit_code");
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.isEnabled());
        assertEquals(0, uiState.timeAuth);
    }

    @Test
    public void theScreenChecksThePhoneBeforeSendingACode() throws Exception {
        ((EditText) view("dialog_layout_login_acount_editacount")).setText("12345");
        view("submit_code").performClick();
        assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        // Null means the server never sent a code for this number.
        assertNull(server.smsCode("12345"));
    }

    @Test
    public void aWechatCodeFromTheGameLogsThePlayerIn() throws Exception {
        ChannelSDK.getInstance().wxLogin("auth-code-1");
        await(() -> game.login != null);
        // A WeChat login is given a generated user name starting with wx_.
        assertTrue(game.login.getUser_name().startsWith("wx_"));
        // The WeChat login keeps no phone check code: the next start's phone login takes the typed code.
        screen.finish();
        // Restarts the plugin and initialises a new Game, so the phone login below runs as a fresh
        // session after the WeChat one.
        SdkTestSupport.restartPlugin();
        Game next = new Game();
        SdkTestSupport.initGame(next);
        screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((CheckBox) view("dialog_checkbox")).setChecked(true);
        ((EditText) view("dialog_layout_login_acount_editacount")).setText(PHONE);
        view("submit_code").performClick();
        submitCode(server.smsCode(PHONE));
        // Stops waiting on either a login or a failure result. A refused code then ends the wait
        // early, and the assertion below reports it.
        await(() -> next.login != null || next.has("onResult"));
        assertEquals(PHONE, next.login.getUser_name());
    }

    @Test
    public void theWechatScreenSendsItsAuthRequestToAnInstalledWechat() throws Exception {
        // Installs a package under WeChat's package name with a signature, so the screen finds
        // WeChat present and goes on to send its request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WechatLoginActivity wechatScreen = Robolectric.buildActivity(WechatLoginActivity.class).setup().get();
        wechatScreen.findViewById(PluginResourceUtil.getIdResIDByName(wechatScreen, "layout_phone")).performClick();
        // The request reaches the WeChat SDK, which here refuses it: this WeChat has no real signature.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("sendReq")));
        // The screen finishes once it has handed the request over.
        assertTrue(wechatScreen.isFinishing());
    }
}
