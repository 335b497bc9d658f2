/*
 * Drives the update that init offers, from the screen it opens to a finished APK on disk. setUp
 * resets the SDK, sets the APK the server advertises, and initialises the game. bindDownloads
 * binds DownLoadService through DLPluginManager and waits for its DownLoadManager. listen turns
 * one task's callbacks into strings in events, and has() matches them by prefix. Tests add, start,
 * stop and resume tasks, then compare the saved file byte for byte with what the server serves.
 */
package com.quadelix.inner.download;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.file2.DbHelper;
import com.quadelix.inner.file2.FileUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.ui.activity.UpdateActivity;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** The update that init offers, downloaded through DownLoadService and handed to the game to install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK = "game-2.0.apk";
    private SdkServer server;
    private final Game game = new Game();
    private Activity activity;
    private DownLoadManager manager;
    private ServiceConnection connection;
    /**
     * Filled from the listener callbacks and read by await on the test thread. A copy-on-write
     * list can be iterated while it is being appended to.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
        server.updateApk = APK;
        activity = SdkTestSupport.initGame(game);
    }

    /** Binds the download service the way the update screen does, and takes its manager. */
    private void bindDownloads() throws Exception {
        FileUtil.initCacheDir(activity);
        // Cleared so that the await below waits for this binding's manager, not one left over from
        // an earlier bind. This matters when the paused-download test binds a second time.
        manager = null;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                manager = ((DownLoadService.DownloadBinder) service).getDownloadManager();
                // With breakpoints on, recoverData reloads tasks saved in the database. This is
                // how a rebound manager finds the half-finished task again.
                manager.setSupportBreakpoint(true);
                manager.recoverData(activity);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // ControlCenter.mPluginPackageName is filled in by init, which setUp has already run.
        DLPluginManager.getInstance(activity).bindPluginService(activity,
                new DLIntent(ControlCenter.mPluginPackageName, DownLoadService.class), connection, Context.BIND_AUTO_CREATE);
        await(() -> manager != null);
    }

    private void listen(String taskId) {
        manager.setSingleTaskListener(taskId, new DownLoadListener() {
            public void onProgress(SQLDownLoadInfo info, boolean status) { events.add("progress " + info.getDownloadSize()); }
            public void onStart(SQLDownLoadInfo info) { events.add("start"); }
            public void onStop(SQLDownLoadInfo info, boolean status) { events.add("stop"); }
            public void onSuccess(SQLDownLoadInfo info) { events.add("success"); }
            public void onError(SQLDownLoadInfo info) { events.add("error"); }
            public void onDestroy(SQLDownLoadInfo info) { events.add("destroy"); }
        });
    }

    private boolean has(String event) {
        // A prefix match, so has("progress") is true for any "progress N" entry.
        return events.stream().anyMatch(e -> e.startsWith(event));
    }

    @Test
    public void initOffersTheUpdateAndOpensItsScreen() {
        // setUp's init already started the update screen, so it is the first started activity. Its
        // apk_url is the origin plus "/update/" plus the APK name, and force_level is 1.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(server.origin() + "/update/" + APK, update.getStringExtra("apk_url"));
        assertEquals(1, update.getIntExtra("force_level", 0));
    }

    @Test
    public void theServiceDownloadsTheApkAndTheGameInstallsIt() throws Exception {
        bindDownloads();
        String url = server.origin() + "/update/" + APK;
        // addTask returns 0 for a new id. After the download finishes, adding the same id "v2"
        // again returns -1.
        assertEquals(0, manager.addTask("v2", url, APK));
        listen("v2");
        manager.startTask("v2");
        await(() -> has("success"));
        // getFilePath is static and keyed by task id and file name, so the file can be found
        // without the manager.
        File apk = new File(DownLoadManager.getFilePath("v2", APK));
        assertArrayEquals(server.apk(APK), Files.readAllBytes(apk.toPath()));
        assertEquals(-1, manager.addTask("v2", url, APK));

        // On this Android the game installs the file; nothing is started that no app could open.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With the check on, Robolectric throws for a started intent that nothing resolves.
        // Reaching the assertion means the install went through the game's installApk callback.
        ApkUtil.install(activity, apk);
        assertTrue(game.has("installApk " + apk.getPath()));
    }

    @Test
    public void aPausedDownloadGoesOnFromWhereItStoppedAfterTheServiceIsBack() throws Exception {
        // A 40 ms pause per chunk slows the transfer so stopTask lands mid-download. The await
        // waits for a nonzero progress so some bytes are stored first.
        server.apkChunkDelayMs = 40;
        bindDownloads();
        manager.addTask("v2", server.origin() + "/update/" + APK, APK);
        listen("v2");
        manager.startTask("v2");
        await(() -> events.stream().anyMatch(e -> e.startsWith("progress") && !e.equals("progress 0")));
        manager.stopTask("v2");
        await(() -> has("stop"));
        // The stopped task's database row keeps its partial size, strictly between zero and the
        // full APK size. The resume continues from this size.
        long kept = new DbHelper(activity).getAllDownLoadInfo().get(0).getDownloadSize();
        assertTrue(kept > 0 && kept < server.apkSize);

        // Unbinding and binding again yields a fresh manager that gets the task back via
        // recoverData. The chunk delay is dropped so the rest finishes quickly.
        activity.unbindService(connection);
        server.apkChunkDelayMs = 0;
        bindDownloads();
        listen("v2");
        manager.startTask("v2");
        await(() -> has("success"));
        // The last request the server logged carries a Range value, so the second start resumed
        // rather than restarting. Once the download is complete, the task's row is gone from the
        // database.
        assertTrue(server.apkRanges.get(server.apkRanges.size() - 1).startsWith("bytes="));
        assertArrayEquals(server.apk(APK), Files.readAllBytes(new File(DownLoadManager.getFilePath("v2", APK)).toPath()));
        assertTrue(new DbHelper(activity).getAllDownLoadInfo().isEmpty());
    }

    @Test
    public void anAnswerWithoutALengthOrCutShortStillGivesTheWholeApk() throws Exception {
        bindDownloads();
        String url = server.origin() + "/update/" + APK;
        // With no Content-Length there is no total to compare against, and the task must still
        // finish when the stream ends.
        server.apkLengthSent = false;
        manager.addTask("v4", url, APK);
        listen("v4");
        manager.startTask("v4");
        await(() -> has("success"));
        assertArrayEquals(server.apk(APK), Files.readAllBytes(new File(DownLoadManager.getFilePath("v4", APK)).toPath()));

        // The first answer ends early without an error: the rest is asked for from there.
        events.clear();
        server.apkLengthSent = true;
        // The answer breaks after 64 * 1024 = 65536 bytes, so the follow-up request asks for
        // "bytes=65536-", the first byte not yet received. Waiting on error as well ends the wait
        // on failure, and the byte comparison then shows it.
        server.apkBreakAfter = 64 * 1024;
        manager.addTask("v5", url, APK);
        listen("v5");
        manager.startTask("v5");
        await(() -> has("success") || has("error"));
        assertEquals("bytes=65536-", server.apkRanges.get(server.apkRanges.size() - 1));
        assertArrayEquals(server.apk(APK), Files.readAllBytes(new File(DownLoadManager.getFilePath("v5", APK)).toPath()));
    }

    @Test
    public void theUpdateHelpersKnowAnInstalledAppAndPostInTheirChannel() throws Exception {
        FileUtil.initCacheDir(activity);
        // The package name passed is the test app's own, which is installed, and
        // checkDownloadState returns 101 for it.
        assertEquals(101, DownloadController.getInstance().checkDownloadState(activity, "m", activity.getPackageName(), server.origin() + "/update/" + APK));
        new DownloadNotifier(activity).showPaused();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // showPaused posts notification id 1, and Robolectric's shadow of NotificationManager
        // keeps posted notifications by id.
        assertEquals(DownloadNotifier.CHANNEL_ID, shadowOf(notifications).getNotification(1).getChannelId());
    }

    @Test
    public void aDownloadThatCannotBeHadEndsInAnError() throws Exception {
        bindDownloads();
        manager.addTask("v3", server.origin() + "/update/missing.apk", "missing.apk");
        listen("v3");
        manager.startTask("v3");
        await(() -> has("error"));
        // A task whose URL the server cannot serve reports error and leaves no file at its path.
        assertTrue(!new File(DownLoadManager.getFilePath("v3", "missing.apk")).exists());
    }
}
