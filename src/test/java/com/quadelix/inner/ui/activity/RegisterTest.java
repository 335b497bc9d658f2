/*
 * Tests the register screen and the success screen after it, against a server with no accounts.
 * submit types an account and password, always ticks the agreement and presses submit. A
 * successful registration starts RegSuccessActivity on the game's activity. That screen shows the
 * account and password, saves a screenshot after a second and logs the new account in a few
 * seconds later. The remaining tests cover a screenshot that fails to save, a taken account, the
 * screen's own input checks and random registration.
 */
package com.quadelix.inner.ui.activity;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SdkServer server;
    private final Game game = new Game();
    private Activity gameActivity;
    private RegActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        gameActivity = SdkTestSupport.initGame(game);
        screen = Robolectric.buildActivity(RegActivity.class).setup().get();
    }

    /**
     * Takes the activity as a parameter because views are looked up on both the register screen
     * and the success screen.
     */
    private View view(Activity activity, String name) {
        return activity.findViewById(PluginResourceUtil.getIdResIDByName(activity, name));
    }

    private void submit(String account, String password) {
        ((EditText) view(screen, "dialog_layout_login_acount_editacount")).setText(account);
        ((EditText) view(screen, "dialog_layout_login_acount_psd")).setText(password);
        ((CheckBox) view(screen, "dialog_checkbox")).setChecked(true);
        view(screen, "submit").performClick();
    }

    @Test
    public void registeringShowsTheNewAccountThenLogsItIn() throws Exception {
        submit("dave001", "secret123");
        // The success screen is started on the game's activity, not on the register screen, so
        // that is where the test waits for it.
        await(() -> shadowOf(gameActivity).peekNextStartedActivity() != null);
        Intent next = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(RegSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(server.accounts.get("dave001"));
        assertTrue(game.has("report register"));

        // Cleared so that the file checked below must have been written by this success screen.
        Constants.SCREEN_SHOT_FILE = null;
        RegSuccessActivity success = Robolectric.buildActivity(RegSuccessActivity.class, next).setup().get();
        // The success screen repeats the account and password typed at registration.
        assertEquals("账号：dave001", ((TextView) view(success, "layout_acount_txt")).getText().toString());
        assertEquals("密码：secret123", ((TextView) view(success, "layout_psd_text")).getText().toString());
        // The screen is saved a second into it, on the thread that draws it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(Constants.SCREEN_SHOT_FILE).length() > 0);
        // Five more seconds pass before the login with the new account reaches the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> game.login != null);
        assertEquals("dave001", game.login.getUser_name());
    }

    @Test
    public void aScreenshotThatCannotBeSavedSaysSo() throws Exception {
        // A file stands where the pictures' folder would be made.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/belnoTec");
        // Creates the parent Pictures folder and places an empty file at the folder's own path, so
        // creating the screenshot folder fails.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        submit("dave001", "secret123");
        await(() -> shadowOf(gameActivity).peekNextStartedActivity() != null);
        Robolectric.buildActivity(RegSuccessActivity.class, shadowOf(gameActivity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("截图保存失败，请记下账号密码", ShadowToast.getTextOfLatestToast());
        // Removes the blocking file at the end of the test.
        folder.delete();
    }

    @Test
    public void aTakenAccountFailsWithMinusSeven() throws Exception {
        // Registers dave001 on the server first, so the submission is refused with -7.
        server.addAccount("dave001", "other1");
        submit("dave001", "secret123");
        await(() -> game.has("onResult -7"));
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScreenChecksWhatIsTyped() throws Exception {
        // Each row is an account, a password and the expected toast. For example, abc has 3
        // characters, under the minimum of 4, and abcdefghijklmnop has 16, over the maximum of 15.
        String[][] cases = {
                {"", "secret123", "账号或密码都不能为空！"},
                {"abc", "secret123", "账号不能低于4位字符"},
                {"abcdefghijklmnop", "secret123", "账号不能多于15位字符"},
                {"dave001", "12345", "密码不能低于6位字符"},
                {"dave0001", "dave0001", "账号和密码不能一样！"},
                {"大卫dave", "secret123", "账号密码中不能包含中文"},
                {"dave 001", "secret123", "账号或密码中不能包含空格"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1]);
            // The account is used as the assertion message, so a failure names the case.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        // No case reached the server, since no account was created.
        assertTrue(server.accounts.isEmpty());
    }

    @Test
    public void randomRegistrationFillsTheScreenWithTheGeneratedAccount() throws Exception {
        // Random registration starts the register screen with a generated account in the intent's
        // account extra.
        com.quadelix.inner.platform.ControlUI.getInstance().startUI(gameActivity, com.quadelix.inner.platform.ControlUI.LOGIN_TYPE.REG_RANDOM);
        Intent intent = shadowOf(gameActivity).getNextStartedActivity();
        screen = Robolectric.buildActivity(RegActivity.class, intent).setup().get();
        String account = ((EditText) view(screen, "dialog_layout_login_acount_editacount")).getText().toString();
        assertEquals(intent.getStringExtra("account"), account);
        ((CheckBox) view(screen, "dialog_checkbox")).setChecked(true);
        // No password is typed, so the submission uses what the screen filled in itself, and the
        // server ends up with the generated account.
        view(screen, "submit").performClick();
        await(() -> server.accounts.containsKey(account));
    }
}
