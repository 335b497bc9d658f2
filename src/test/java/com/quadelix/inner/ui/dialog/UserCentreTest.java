/*
 * Tests the user centre reached from the floating menu after alice01 logs in. It covers password
 * change, phone binding, password reset by phone, real-name checks and switching account.
 * openUserCentre logs in, lets delayed work run, builds FloatHomeActivity and takes the dialog its
 * account item shows. open then does the same for each item of that dialog. Results are read from
 * toasts, the Game recorder, the server's account records and the login result held by
 * ControlCenter. SMS codes are fetched through getCode, which waits until the server has sent a
 * fresh one.
 */
package com.quadelix.inner.ui.dialog;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.ui.activity.FloatHomeActivity;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.SdkServer;

/** The user centre: password, phone, real name and switching account. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private static final String PHONE = "13900139000";
    private SdkServer server;
    private final Game game = new Game();
    private Dialog userCentre;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        SdkTestSupport.initGame(game);
    }

    private void openUserCentre() throws Exception {
        SdkTestSupport.login(game, "alice01", "secret1");
        // Runs main-looper tasks posted up to three seconds ahead, so the login's delayed work is
        // done before the menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        FloatHomeActivity home = Robolectric.buildActivity(FloatHomeActivity.class).setup().get();
        home.findViewById(PluginResourceUtil.getIdResIDByName(home, "rl_menu_account")).performClick();
        // The account item shows the user centre as a dialog, taken here as the latest one shown.
        userCentre = ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the latest dialog. When the click shows a toast instead of a dialog, this is the
     * previous dialog again.
     */
    private Dialog open(String item) {
        view(userCentre, item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(PluginResourceUtil.getIdResIDByName(dialog.getContext(), name));
    }

    private static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    /** Asks for an SMS code; the request runs off the UI thread, so this waits for the service to send it. */
    private void getCode(Dialog dialog, String button) throws Exception {
        String before = server.smsCode(PHONE);
        view(dialog, button).performClick();
        // A new code is a new string, even when its digits are the same.
        await(() -> server.smsCode(PHONE) != null && server.smsCode(PHONE) != before);
    }

    /**
     * Returns the latest toast of the whole test, so a click that shows no toast gives back an
     * older message.
     */
    private static String toastAfter(Dialog dialog, String button) throws Exception {
        view(dialog, button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Used when the account has no bound phone, where the change-password item shows old, new and
     * confirm fields.
     */
    private void changeWithOldPassword(Dialog dialog, String old, String pwd, String confirm) {
        type(dialog, "edit_old_password", old);
        type(dialog, "edit_new_password", pwd);
        type(dialog, "edit_new_password_confirm", confirm);
    }

    @Test
    public void changingThePasswordWithTheOldOneLogsOutToLogInAgain() throws Exception {
        openUserCentre();
        Dialog change = open("userinfo_change_password");
        changeWithOldPassword(change, "secret1", "newpass1", "newpass1");
        view(change, "submit").performClick();
        // The message is awaited because the change goes to the server. The server then holds the
        // MD5 of the new password.
        await(() -> "密码重置成功,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SdkServer.md5("newpass1"), server.accounts.get("alice01").passwordMd5);
        // The logout follows the message by up to three seconds, so the looper is run ahead before
        // onLogout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(game.has("onLogout"));
    }

    @Test
    public void thePasswordDialogChecksWhatIsTyped() throws Exception {
        openUserCentre();
        Dialog change = open("userinfo_change_password");
        // Each row is the old password, the new password, the confirmation and the expected toast.
        // For example, new1 has 4 characters, under the minimum of 6.
        String[][] cases = {
                {"wrong11", "newpass1", "newpass1", "原密码输入错误"},
                {"secret1", "", "", "密码不能为空！"},
                {"secret1", "new1", "new1", "密码不能低于6位字符"},
                {"secret1", "newpass1", "newpass2", "两次输入密码不一致"},
                {"secret1", "new pass1", "new pass1", "密码中不能包含空格"},
        };
        for (String[] c : cases) {
            changeWithOldPassword(change, c[0], c[1], c[2]);
            assertEquals(c[3], toastAfter(change, "submit"));
        }
        // No row changed the stored password, not even the one that failed only on the server's
        // old-password check.
        assertEquals(SdkServer.md5("secret1"), server.accounts.get("alice01").passwordMd5);
    }

    @Test
    public void bindingAPhoneTakesItsSmsCode() throws Exception {
        openUserCentre();
        Dialog bind = open("userinfo_bind_phone");
        // Pressing bind with both fields empty is stopped on the dialog.
        assertEquals("输入不能为空！", toastAfter(bind, "zw_btn_binding"));
        type(bind, "zw_et_phone_number", PHONE);
        getCode(bind, "zw_btn_get_code");
        // The same pick as elsewhere: a code that differs from the one sent.
        type(bind, "zw_et_phone_code", "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        view(bind, "zw_btn_binding").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // timeAuth holds the countdown the code buttons follow. Zeroing it lets the second request
        // go out while the first countdown would still be running.
        uiStateReset();
        getCode(bind, "zw_btn_get_code");
        type(bind, "zw_et_phone_code", server.smsCode(PHONE));
        view(bind, "zw_btn_binding").performClick();
        await(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, server.accounts.get("alice01").mobile);
        // A successful bind also updates the login result held in memory, not only the server's
        // record.
        assertEquals(1, ControlCenter.getInstance().getBaseInfo().loginResult.getIsBindMobile());
    }

    private static void uiStateReset() {
        com.quadelix.inner.ui.uiState.timeAuth = 0;
    }

    @Test
    public void aPhoneTakenByAnotherAccountCannotBeBound() throws Exception {
        // bob0001 already has PHONE, so the server refuses it for alice01 even with the right
        // code.
        server.addAccount("bob0001", "secret2").mobile = PHONE;
        openUserCentre();
        Dialog bind = open("userinfo_bind_phone");
        type(bind, "zw_et_phone_number", PHONE);
        getCode(bind, "zw_btn_get_code");
        type(bind, "zw_et_phone_code", server.smsCode(PHONE));
        view(bind, "zw_btn_binding").performClick();
        await(() -> "手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBoundPhoneResetsThePasswordWithItsCode() throws Exception {
        // With a phone on the account before login, the change-password item shows the
        // reset-by-code dialog instead of the old-password one.
        server.accounts.get("alice01").mobile = PHONE;
        openUserCentre();
        Dialog reset = open("userinfo_change_password");
        type(reset, "et_phone", PHONE);
        getCode(reset, "btn_get_code");
        type(reset, "et_pwd", "newpass1");
        type(reset, "et_pwd_2", "newpass2");
        type(reset, "et_code", server.smsCode(PHONE));
        // The two passwords are compared on the dialog before any request, so this toast appears
        // at once.
        assertEquals("两次密码不一致", toastAfter(reset, "submit"));
        type(reset, "et_pwd_2", "newpass1");
        view(reset, "submit").performClick();
        await(() -> "密码重置成功,请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SdkServer.md5("newpass1"), server.accounts.get("alice01").passwordMd5);
    }

    @Test
    public void realNameFromTheMenuIsCheckedByTheServiceAndCanBeClosed() throws Exception {
        openUserCentre();
        Dialog verify = open("userinfo_id_verify");
        // An empty name is stopped on the dialog.
        assertEquals("姓名不能为空！", toastAfter(verify, "submit"));
        type(verify, "edit_trueName", "张三");
        type(verify, "edit_idcard", "110105194912310021");
        view(verify, "submit").performClick();
        // The server refuses this ID number and accepts the one ending in X below. The dialog only
        // relays its answer.
        await(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, "edit_idcard", "11010519491231002X");
        view(verify, "submit").performClick();
        await(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三", ControlCenter.getInstance().getBaseInfo().loginResult.getTrueName());
        assertEquals(1, ControlCenter.getInstance().getBaseInfo().loginResult.getAdult());

        // Once verified, the item shows a toast instead of a new dialog, so the first dialog is
        // still the one closed by its own button.
        Dialog again = open("userinfo_id_verify");
        assertEquals("已通过实名认证", ShadowToast.getTextOfLatestToast());
        view(verify, "float_close").performClick();
        assertTrue(!verify.isShowing());
    }

    @Test
    public void aCodeThatCannotBeSentIsShownAndLeavesTheButtonFree() throws Exception {
        openUserCentre();
        Dialog bind = open("userinfo_bind_phone");
        // Marks the phone as bound so the change-password item opens the reset-by-code dialog,
        // letting both code buttons be tried with the server stopped.
        ControlCenter.getInstance().getBaseInfo().loginResult.setIsBindMobile(1);
        Dialog reset = open("userinfo_change_password");
        server.stop();
        for (Object[] c : new Object[][]{{bind, "zw_btn_get_code", "zw_et_phone_number"}, {reset, "btn_get_code", "et_phone"}}) {
            Dialog dialog = (Dialog) c[0];
            type(dialog, (String) c[2], PHONE);
            // Clears earlier toasts so the wait below ends only on the toast from this failed
            // request.
            ShadowToast.reset();
            view(dialog, (String) c[1]).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            // The countdown's next tick, a second on, frees the button.
            await(() -> view(dialog, (String) c[1]).isEnabled());
        }
    }

    @Test
    public void realNameFromTheMenuShowsAFailedReplyAndOpensAfterALogout() throws Exception {
        openUserCentre();
        Dialog verify = open("userinfo_id_verify");
        type(verify, "edit_trueName", "张三");
        type(verify, "edit_idcard", "11010519491231002X");
        // The service's address now answers with no reply at all.
        System.setProperty("sdk.server", server.origin() + "/update");
        view(verify, "submit").performClick();
        await(() -> "实名认证出错!".equals(ShadowToast.getTextOfLatestToast()));

        // After a logout the item builds a new dialog instead of returning the one shown before.
        ControlCenter.getInstance().logout();
        assertTrue(open("userinfo_id_verify") != verify);
    }

    @Test
    public void switchingAccountLogsOut() throws Exception {
        openUserCentre();
        // The switch logs out at once, so no waiting is needed before the checks.
        view(userCentre, "floatview_switchAcount").performClick();
        assertTrue(game.has("onLogout"));
        assertTrue(!ControlCenter.getInstance().isLogin());
    }
}
