/*
 * Runs the pay flow end to end against the test server. It covers the PayActivity page and its
 * channel list, wallet payment, the WeChat page shown in a WebView, the pending-order checks run
 * by ControlCenter, failures reported to the game as onResult -3, and H5 pay. loginWithRole must
 * come before any successful payment: it logs in, submits role data and clears queued activity
 * starts. payPage then calls wdPay, waits for the start it causes and builds PayActivity from that
 * intent. Pending orders are counted in the order table through DaoFactory, and each test expects
 * its first order to be SO1.
 */
package com.quadelix.inner.utils.task;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadelix.ChannelSDK;
import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.bean.PayChannelBean;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.PayService;
import com.quadelix.inner.ui.adapter.PayListAdapter;
import com.quadelix.inner.ui.activity.PayActivity;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.ralvilia.gamesdk.PayParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkServer server;
    private final Game game = new Game();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.addAccount("alice01", "secret1");
        activity = SdkTestSupport.initGame(game);
    }

    private void loginWithRole() throws Exception {
        SdkTestSupport.login(game, "alice01", "secret1");
        // Role data is submitted through the public call; onEnterGameResult reaching the game
        // shows that the call has finished.
        ChannelSDK.getInstance().wdSubExtraData("1", "1", "S1", "9", "hero", "3", "0", 0, 0, 0, "", "", "", "", "", "", "", "", "", "");
        await(() -> game.has("onEnterGameResult"));
        // After the login's delayed work runs, any queued starts (such as the automatic menu) are
        // dropped, so the next start seen is the pay page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(activity).clearNextStartedActivities();
    }

    private void pay(String price) {
        ChannelSDK.getInstance().wdPay(price, "S1", "1", "hero", "9", "3", "gem", "60 gems", "g1", "cp-1", "ext", "");
    }

    /** The pay page the SDK opens for a purchase, with its channel list. */
    private ActivityController<PayActivity> payPage(String price) throws Exception {
        pay(price);
        // wdPay starts the page asynchronously, so the test waits until a start is queued and then
        // builds the activity from exactly that intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private static View view(Activity page, String name) {
        return page.findViewById(PluginResourceUtil.getIdResIDByName(page, name));
    }

    private static ListView channels(Activity page) {
        ListView list = (ListView) view(page, "lv_paylist");
        // The list is given a size of 600 by 800 so that it lays out its rows before rows are
        // clicked or read.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        return list;
    }

    private static String rowText(ListView list, int position, String name) {
        // A null convertView makes the adapter build a new row, so the text comes straight from
        // that position's data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(PluginResourceUtil.getIdResIDByName(list.getContext(), name))).getText().toString();
    }

    private int storedOrders() {
        // The selection "1=1" matches every row, so this counts all stored orders.
        return DaoFactory.getOrderDao(activity).query("1=1", null).size();
    }

    @Test
    public void theWalletPaysAtOnceAndTheGameGetsTheOrder() throws Exception {
        // The balance is set before login so that the wallet row shows 10元.
        server.setBalance("alice01", 10);
        loginWithRole();
        PayActivity page = payPage("6").get();
        assertEquals("6元", ((TextView) view(page, "pay_charge_price")).getText().toString());
        assertEquals("gem", ((TextView) view(page, "pay_charge_productname")).getText().toString());
        ListView list = channels(page);
        // Three channels: WeChat at position 0 and the wallet at position 2, which shows the
        // current balance.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("微信支付", rowText(list, 0, "tv_pay_name"));
        assertEquals("需足够余额，当前余额：10元", rowText(list, 2, "tv_pay_balance"));

        // Choosing the wallet and submitting pays at once, with no outside page.
        list.performItemClick(null, 2, 2);
        view(page, "pay_submit").performClick();
        await(() -> game.has("onPayResult"));
        assertTrue(game.has("onPayResult SO1"));
        assertTrue(game.has("report pay SO1"));
        assertTrue(server.isPaid("SO1"));
        assertTrue(page.isFinishing());
        // Reported, so the order is no longer pending.
        assertEquals(0, storedOrders());
    }

    @Test
    public void anEmptyWalletAndAnUnpaidOrderFailWithMinusThree() throws Exception {
        // No balance is set, so the wallet fails with 余额不足.
        loginWithRole();
        PayActivity page = payPage("6").get();
        ListView list = channels(page);
        list.performItemClick(null, 2, 2);
        view(page, "pay_submit").performClick();
        await(() -> game.has("onResult -3 余额不足"));

        page = payPage("6").get();
        // The channel at position 1 is answered by the server as unpaid for SO1, so it also ends
        // in -3; no onPayResult is sent for either attempt.
        channels(page).performItemClick(null, 1, 1);
        view(page, "pay_submit").performClick();
        await(() -> game.has("onResult -3 订单SO1未支付"));
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onPayResult")));
    }

    @Test
    public void wechatOpensItsPayPageAndThePendingCheckReportsItOncePaid() throws Exception {
        loginWithRole();
        PayActivity page = payPage("6").get();
        // No row is chosen before submitting, so the page's default choice is used, and here it
        // leads to the WeChat page.
        view(page, "pay_submit").performClick();
        // A ProgressDialog shows while the order is being made, so the wait skips it and stops at
        // the dialog that holds the WebView.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The page gets the order number in its query and the server origin plus "/" as its
        // Referer.
        assertEquals(server.origin() + "/wxpay?order=SO1", shadowOf(web).getLastLoadedUrl());
        assertEquals(server.origin() + "/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(page.isFinishing());
        // The order stays stored as pending until a check finds it paid.
        assertEquals(1, storedOrders());

        server.markPaid("SO1");
        // A delay of 0 makes ControlCenter check the stored order now; once it finds the order
        // paid it reports to the game and deletes the row.
        ControlCenter.getInstance().checkOrderDelayed(0);
        await(() -> game.has("report pay SO1"));
        await(() -> storedOrders() == 0);
    }

    @Test
    public void anUnpaidOrderIsDroppedAfterTwoChecks() throws Exception {
        loginWithRole();
        PayActivity page = payPage("6").get();
        view(page, "pay_submit").performClick();
        // Submitting stores the WeChat order as pending.
        await(() -> storedOrders() == 1);
        // The first unpaid answer marks the order checked once (the login's own scan may come first).
        ControlCenter.getInstance().checkOrderDelayed(0);
        // The first unpaid answer raises checkTimes above 0, so no row with checkTimes 0 remains.
        await(() -> DaoFactory.getOrderDao(activity).query("checkTimes=?", new String[]{"0"}).isEmpty());
        ControlCenter.getInstance().checkOrderDelayed(0);
        // The second unpaid answer deletes the order without any report to the game.
        await(() -> storedOrders() == 0);
        assertTrue(!game.has("report pay"));
    }

    @Test
    public void payingNeedsALoginAndAReachableServiceAndAnOpenPage() throws Exception {
        // Without a login the balance lookup gives null.
        assertNull(new PayService().getYouBiBalance());
        pay("6");
        assertTrue(game.has("onResult -3 账号未登录"));
        loginWithRole();
        ActivityController<PayActivity> page = payPage("6");
        page.pause().stop().destroy();
        // Destroying the open pay page reports a cancelled payment, the second -3 result.
        assertTrue(game.has("onResult -3 取消支付"));
        server.stop();
        pay("6");
        // With the server stopped, the third pay attempt fails as well, which brings the number of
        // -3 results to three.
        await(() -> game.events.stream().filter(e -> e.startsWith("onResult -3")).count() == 3);
    }

    @Test
    public void anOrderReplyWithoutStateClosesThePayPage() throws Exception {
        loginWithRole();
        // The wallet's order, then another channel's.
        for (int position : new int[]{2, 1}) {
            // sdk.server keeps each request's path and query but swaps its origin; this points
            // requests back at the working server before the page is opened.
            System.setProperty("sdk.server", server.origin());
            PayActivity page = payPage("6").get();
            channels(page).performItemClick(null, position, position);
            // The service's address now answers with no reply at all.
            System.setProperty("sdk.server", server.origin() + "/update");
            view(page, "pay_submit").performClick();
            await(page::isFinishing);
        }
        // Both the wallet's order and the other channel's order end with the same 支付错误 result.
        assertEquals(2, game.events.stream().filter(e -> e.equals("onResult -3 支付错误")).count());
    }

    @Test
    public void aChannelWithoutItsOwnRowShowsItsName() throws Exception {
        loginWithRole();
        PayActivity page = payPage("6").get();
        // Two channel beans are built by hand, with types and names only and no balance.
        List<PayChannelBean> beans = new ArrayList<PayChannelBean>();
        for (String[] c : new String[][]{{"101", "红包余额支付"}, {"21", "游币支付"}}) {
            PayChannelBean bean = new PayChannelBean();
            bean.setType(c[0]);
            bean.setName(c[1]);
            beans.add(bean);
        }
        ListView list = channels(page);
        PayListAdapter adapter = new PayListAdapter(page, 0, beans);
        // Row 0's view is handed back as the convertView for row 1, so the check covers a reused
        // row: it must show row 1's name and hide the balance line.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("游币支付", ((TextView) row.findViewById(PluginResourceUtil.getIdResIDByName(page, "tv_pay_name"))).getText().toString());
        assertEquals(View.GONE, row.findViewById(PluginResourceUtil.getIdResIDByName(page, "tv_pay_balance")).getVisibility());
    }

    @Test
    public void h5PayKeepsTheOrderAndOpensItsPage() throws Exception {
        loginWithRole();
        // H5Pay takes a full PayParam that includes the uid from the game's login result and a
        // notify address.
        ControlCenter.getInstance().H5Pay(new PayParam(game.login.getUid(), "alice01", "6", "S1", "1", "hero", "9", "3",
                "gem", "60 gems", "g1", "cp-2", "ext", "https://game.example/notify", ""));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // H5 pay opens the same /wxpay page as a VIEW intent and keeps the order stored as
        // pending.
        assertEquals(server.origin() + "/wxpay?order=SO1", page.getDataString());
        assertEquals(1, storedOrders());
    }
}
