package com.quadelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ralvilia.gamesdk.LoginResult;
import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;
import com.ralvilia.gamesdk.listener.IListener;
import com.ralvilia.gamesdk.protocol.IReportProtocol;
import com.ralvilia.gamesdk.protocol.ISdkProtocol;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.uiState;

import org.robolectric.Robolectric;

import com.u2020.sdk.sched.LoopService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import standin.SdkServer;

/**
 * What each test needs: a fresh plug-in (Robolectric keeps static fields from one test to the
 * next), the stand-in service on a free port, and a game that records what the SDK tells it.
 */
public class SdkTestSupport {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "standin-key-1001";
    private static final String[][] SINGLETONS = {
            {"com.quadelix.inner.platform.ControlCenter", "instance"},
            {"com.quadelix.inner.maneger.FloatMessageManager", "sInstance"},
            {"com.quadelix.inner.maneger.FloatWindowManager", "sInstance"},
            {"com.quadelix.inner.maneger.CheckTimeOutHelper", "singleInstance"},
            {"com.quadelix.inner.database.OrderDatabaseHelper", "sharedDatabase"},
            {"com.quadelix.inner.download.DownLoadService", "downLoadManager"},
    };

    private static SdkServer server;

    /** The game: it logs every callback and host call as one line. */
    public static class Game implements IListener, ISdkProtocol, IReportProtocol {
        public final List<String> events = new CopyOnWriteArrayList<String>();
        public LoginResult login;

        public boolean has(String prefix) {
            for (String event : events) if (event.startsWith(prefix)) return true;
            return false;
        }

        public void onInit() { events.add("onInit"); }
        public void onLoginResult(LoginResult result) { login = result; events.add("onLoginResult " + result.getUser_name()); }
        public void onLogout() { events.add("onLogout"); }
        public void onPayResult(String orderId) { events.add("onPayResult " + orderId); }
        public void onResult(int code, String msg) { events.add("onResult " + code + " " + msg); }
        public void onEnterGameResult() { events.add("onEnterGameResult"); }
        public void startSobotActivity(Activity activity, String url) { events.add("startSobotActivity " + url); }
        public void installApk(Context context, String taskId, String apkPath) { events.add("installApk " + apkPath); }
        public void init(Context context, String platformChannel, String channel) { events.add("report init " + platformChannel); }
        public void login(Context context) { events.add("report login"); }
        public void register(Context context, Object data) { events.add("report register"); }
        public void createRole(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) { events.add("report createRole " + roleName); }
        public void levelUplevelUp(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) { events.add("report levelUp " + roleLV); }
        public void pay(PayParam payParam, Context context, UnionCallBack callBack) { events.add("report pay " + payParam.getOrderId()); callBack.onSuccess(payParam); }
        public void exit() { events.add("report exit"); }
        public void onLaunchApp(Context context) { events.add("report launch"); }
        public void onPause(Context context) { events.add("report pause"); }
        public void onResume(Context context) { events.add("report resume"); }
    }

    /** A fresh plug-in talking to a fresh stand-in service. */
    public static SdkServer reset() throws Exception {
        restartPlugin();
        if (server != null) {
            server.stop();
        }
        server = new SdkServer(0);
        System.setProperty("sdk.server", server.origin());
        return server;
    }

    /** The plug-in loaded anew, as when the game starts again: what it saved on the device stays. */
    public static void restartPlugin() throws Exception {
        Object db = field("com.quadelix.inner.database.OrderDatabaseHelper", "sharedDatabase").get(null);
        if (db != null) {
            ((android.database.sqlite.SQLiteDatabase) db).close();
        }
        for (String[] singleton : SINGLETONS) {
            field(singleton[0], singleton[1]).set(null, null);
        }
        ((Map<?, ?>) field("com.quadelix.inner.database.DaoFactory", "daoCache").get(null)).clear();
        uiState.timeAuth = 0;
        // The loops of the last plug-in end with it.
        Field loop = field("com.ralvilia.core.QuadeLixApi", "loopService");
        Field executor = LoopService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(loop.get(null))).shutdownNow();
        loop.set(null, new LoopService());
    }

    /** The game's activity with the game registered, the way a game starts the SDK. */
    public static Activity startGame(Game game) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ControlCenter.getInstance().registerSdkProtocol(game, game);
        ChannelSDK.getInstance().wdSetListener(game);
        return activity;
    }

    /** Starts the game and waits until init is done. */
    public static Activity initGame(Game game) throws Exception {
        Activity activity = startGame(game);
        ChannelSDK.getInstance().wdInital(activity, APP_ID, APP_KEY);
        await(() -> game.has("onInit"));
        return activity;
    }

    /** Logs the player in with account and password, the way the account screen does. */
    public static void login(Game game, String account, String password) throws Exception {
        ControlUI.getInstance().doLoadingLogin(account, password);
        await(() -> game.login != null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
