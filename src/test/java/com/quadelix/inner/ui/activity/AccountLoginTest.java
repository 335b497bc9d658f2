/*
 * Tests the account-and-password login screen against a server holding alice01, with the screen
 * built and resumed fresh before each test. submit fills both fields, sets the agreement box and
 * presses submit, finding each view by its resource name. Results are read from three places: the
 * Game recorder's events and login, the latest toast, and the saved login history kept by
 * PluginCommonFunctionUtils. The later tests cover the history popup and the agreement and privacy
 * pages, whose addresses come from the server's origin.
 */
package com.quadelix.inner.ui.activity;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.ui.web.WebDialog;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private SdkServer server;
    private final Game game = new Game();
    private AccountLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        SdkTestSupport.initGame(game);
        screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
    }

    /**
     * Ids are resolved by name at run time through PluginResourceUtil, so every lookup in these
     * tests depends on the layout keeping these exact id names.
     */
    private View view(String name) {
        return screen.findViewById(PluginResourceUtil.getIdResIDByName(screen, name));
    }

    private void submit(String account, String password, boolean agree) {
        ((EditText) view("dialog_layout_login_acount_editacount")).setText(account);
        ((EditText) view("dialog_layout_login_acount_psd")).setText(password);
        ((CheckBox) view("dialog_checkbox")).setChecked(agree);
        view("submit").performClick();
    }

    @Test
    public void accountLoginGivesTheGameTheServicesUidAndName() throws Exception {
        submit("alice01", "secret1", true);
        // The login answer comes back asynchronously, so the test waits for the game's login
        // callback instead of reading it right after the click.
        await(() -> game.login != null);

        assertEquals(server.accounts.get("alice01").uid, game.login.getUid());
        assertEquals("alice01", game.login.getUser_name());
        assertTrue(ControlCenter.getInstance().isLogin());
        assertTrue(game.has("report login"));
        // A successful login closes the screen and puts the account at the head of the saved
        // history.
        assertTrue(screen.isFinishing());
        assertEquals("alice01", PluginCommonFunctionUtils.get_loginList(screen).get(0).getU());
    }

    @Test
    public void aWrongPasswordShowsTheServicesMessageAndFailsWithMinusTwo() throws Exception {
        submit("alice01", "wrong-password", true);
        await(() -> game.has("onResult -2"));
        assertTrue(game.has("onResult -2 账号或密码错误"));
        // The server's message goes both to the game's failure callback and to a toast.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(game.login);
    }

    @Test
    public void aLoginAnswerLackingAFieldFailsWithMinusTwo() throws Exception {
        // The service leaves out the real name: the answer says 1 but the login cannot be read.
        server.accounts.get("alice01").trueName = null;
        submit("alice01", "secret1", true);
        await(() -> game.has("onResult -2"));
        // The answer reports success, but the parse fails, so the game gets -2 with a generic
        // message instead of a login.
        assertTrue(game.has("onResult -2 登录异常"));
        assertNull(game.login);
    }

    @Test
    public void theScreenChecksTheAgreementAndLengthsBeforeAsking() throws Exception {
        // Each of the three submissions is stopped on the screen before any request is made. The
        // first has no agreement, the second a two-letter account and the third a three-character
        // password.
        submit("alice01", "secret1", false);
        assertEquals("请勾选同意用户协议及隐私协议，即可进入游戏", ShadowToast.getTextOfLatestToast());
        submit("al", "secret1", true);
        assertEquals("账号应为4–20个数字，字母或下划线", ShadowToast.getTextOfLatestToast());
        submit("alice01", "abc", true);
        assertEquals("密码应至少为4个字符，区分大小写", ShadowToast.getTextOfLatestToast());
        // The sleep gives any request started by mistake time to answer before the events are
        // checked for a result or a login.
        Thread.sleep(200);
        await(() -> true);
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onResult") || e.startsWith("onLogin")));
    }

    @Test
    public void theHistoryListsSavedAccountsAndDeletesOne() throws Exception {
        // Saves bob0001 and then carol01, so carol01 is the newest entry.
        PluginCommonFunctionUtils.update_loginList(screen, ControlCenter.getInstance().getBaseInfo().loginList, "bob0001", "pw0001");
        PluginCommonFunctionUtils.update_loginList(screen, ControlCenter.getInstance().getBaseInfo().loginList, "carol01", "pw0002");
        view("zw_iv_login_more_account").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The popup's list has no window to size it here, so it is measured and laid out by hand
        // at 600 by 600 before rows are taken from its adapter.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // The newest account comes first; tapping the row's delete asks before deleting.
        ((android.widget.LinearLayout) newest).getChildAt(2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete only happens once the confirmation dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        // Confirming removes carol01, the first row, leaving bob0001 both in memory and in the
        // saved history.
        assertEquals(1, ControlCenter.getInstance().getBaseInfo().loginList.size());
        assertEquals("bob0001", PluginCommonFunctionUtils.get_loginList(screen).get(0).getU());
    }

    @Test
    public void theAgreementAndPrivacyLinksShowTheInitPages() throws Exception {
        view("login_textview_xieyi").performClick();
        // The agreement opens in a WebDialog whose address is the server origin plus /agreement.
        WebDialog agreement = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertEquals(server.origin() + "/agreement", agreement.getUrl());
        // Lets the dialog lay out before its window is compared with the screen, which it must
        // fill in both width and height.
        await(() -> true);
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, agreement.getWindow().getDecorView().getWidth());
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, agreement.getWindow().getDecorView().getHeight());
        view("login_textview_privacy").performClick();
        assertEquals(server.origin() + "/privacy", ((WebDialog) ShadowDialog.getLatestDialog()).getUrl());
    }
}
