/*
 * Checks the menu screen that the ball opens (FloatHomeActivity): the account rows, the ICP link,
 * the message list and unread counts, the official-account dialog, customer service and logout.
 * openMenu logs in, advances the main looper three seconds so the login's follow-ups run, and then
 * builds FloatHomeActivity directly rather than through the ball. The view helpers resolve plug-in
 * ids by resource name through PluginResourceUtil. Dialogs are read with
 * ShadowDialog.getLatestDialog, so each lookup sees whichever dialog opened last.
 */
package com.quadelix.inner.ui.floatmenu;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.ui.activity.AccountLoginActivity;
import com.quadelix.inner.ui.activity.FloatHomeActivity;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.SdkServer;

/** The menu the ball opens: account, messages, official account, customer service, logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    /**
     * The reset test server; tests seed it (accounts, messages) and read back the uid and origin
     * it assigns.
     */
    private SdkServer server;
    private final Game game = new Game();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setUp does not log in: openMenu does that, so a test can first prepare the server or the
        // preferences, or visit the login screen while still logged out.
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        activity = SdkTestSupport.initGame(game);
    }

    private ActivityController<FloatHomeActivity> openMenu() throws Exception {
        SdkTestSupport.login(game, "alice01", "secret1");
        // Three seconds lets the login's delayed work run before the menu is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Built with no intent, so the menu reads everything it shows from the SDK's state after
        // login.
        return Robolectric.buildActivity(FloatHomeActivity.class).setup();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(PluginResourceUtil.getIdResIDByName(activity, name));
    }

    /**
     * A dialog's ids are resolved with the dialog's own context.
     */
    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(PluginResourceUtil.getIdResIDByName(dialog.getContext(), name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    @Test
    public void theMenuShowsTheAccountTheIcpRowAndLogsOut() throws Exception {
        FloatHomeActivity home = openMenu().get();
        assertEquals("账号：alice01", text(home, "floatview_title_account"));
        // The uid comes from the server's record of the account, not from a fixed value.
        assertEquals("用户ID：" + server.accounts.get("alice01").uid, text(home, "floatview_title_uid"));
        assertEquals("ICP备案号：ICP备00000000号", text(home, "tv_icp"));
        view(home, "tv_icp").performClick();
        // The ICP row opens a VIEW intent for the server origin plus /icp.
        Intent icp = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, icp.getAction());
        assertEquals(server.origin() + "/icp", icp.getDataString());

        // The exit button reports onLogout to the game and finishes the menu.
        view(home, "float_btn_exit").performClick();
        assertTrue(game.has("onLogout"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void messagesOpenUnreadAndReadingThemClearsTheCountAndDots() throws Exception {
        // One server message, with id 11, title, body and time.
        server.messages.add(new String[]{"11", "活动公告", "周末双倍经验。", "2026-12-12 12:00:00"});
        // Both preferences are stored under keys that end in the account name and are written
        // before openMenu. The menu is then expected to count three unread entries in all, only
        // one of which comes from the server.
        PluginCommonFunctionUtils.setSharePreferences(activity, "BINGPHONE_COUNTER" + "alice01", 3);
        PluginCommonFunctionUtils.setSharePreferences(activity, "WX_GONGZHONGHAO" + "alice01", false);
        ActivityController<FloatHomeActivity> controller = openMenu();
        FloatHomeActivity home = controller.get();
        assertEquals(3, FloatMessageManager.getInstance().getNewMessageSize());
        // The menu's message row shows its red dot while anything is unread.
        assertEquals(View.VISIBLE, view(home, "float_icon_message_red").getVisibility());

        // With unread messages the list opens by itself.
        Dialog list = ShadowDialog.getLatestDialog();
        ListView listView = (ListView) view(list, "zw_lv_message");
        assertEquals(3, listView.getAdapter().getCount());
        // Position 2 is message 11; opening it shows its title and body in a new dialog and lowers
        // the unread count from 3 to 2.
        listView.performItemClick(null, 2, 2);
        Dialog content = ShadowDialog.getLatestDialog();
        assertEquals("活动公告", ((TextView) view(content, "zw_message_title")).getText().toString());
        assertEquals("周末双倍经验。", ((TextView) view(content, "zw_tv_message_content")).getText().toString());
        // Reading message 11 leaves message 1 unread.
        assertEquals(2, FloatMessageManager.getInstance().getNewMessageSize());
        // Opening the other two rows brings the count to 0.
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 1, 1);
        assertEquals(0, FloatMessageManager.getInstance().getNewMessageSize());
        content.dismiss();
        list.dismiss();
        await(() -> true);
        // The menu is only paused and stopped, not destroyed, before the ball's dot is checked.
        controller.pause().stop();
        // The ball is an image, and its dot is a sibling under the same parent, so it is looked up
        // from the parent.
        View ballDot = ((View) ((View) FloatBallTestAccess.ball(activity)).getParent())
                .findViewById(PluginResourceUtil.getIdResIDByName(activity, "bx_floatview_icon_red"));
        assertEquals(View.GONE, ballDot.getVisibility());
    }

    @Test
    public void theOfficialAccountShowsItsNameAndQrAndCopiesTheName() throws Exception {
        FloatHomeActivity home = openMenu().get();
        view(home, "rl_menu_gzh").performClick();
        Dialog gzh = ShadowDialog.getLatestDialog();
        assertEquals("官方公众号", ((TextView) view(gzh, "tv_gzh_name")).getText().toString());
        // The QR picture arrives asynchronously, so the test waits until the image holds a bitmap.
        await(() -> ((ImageView) view(gzh, "iv_qrcode")).getDrawable() instanceof BitmapDrawable);
        // Copying puts the name on the clipboard, shows the 复制成功 toast, and hides the menu's own
        // dot for this row.
        view(gzh, "gongzhonghao_click_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("官方公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(home, "float_icon_gongzhonghao_red").getVisibility());
    }

    @Test
    public void customerServiceGoesToTheGameWithTheServicesUrl() throws Exception {
        // The login screen is built while logged out; its forget-password text sends the game
        // startSobotActivity with the server's /kefu address.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        view(login, "dialog_layout_forget_pass_txt").performClick();
        assertTrue(game.has("startSobotActivity " + server.origin() + "/kefu"));
        // The events are cleared so the next check proves that the menu's service row sends the
        // same call again on its own.
        game.events.clear();
        FloatHomeActivity home = openMenu().get();
        view(home, "rl_menu_service").performClick();
        assertTrue(game.has("startSobotActivity " + server.origin() + "/kefu"));
    }
}
