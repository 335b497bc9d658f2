/*
 * Checks the request helpers directly, without UI: the GET query building in RequestHelper,
 * ParamEncryptor's handling of a failed encryption, and CallbackTask's binding to its callback.
 * The tests run against the reset test server; the encryption test logs in first.
 */
package com.quadelix.inner.utils;

import static com.quadelix.SdkTestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadelix.SdkTestSupport;
import com.quadelix.SdkTestSupport.Game;
import com.quadelix.inner.encrypt.ParamEncryptor;
import com.quadelix.inner.utils.task.CallbackTask;
import com.quadelix.inner.utils.task.TaskCallback;
import com.ralvilia.core.net.HttpResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** The helpers every request goes through: the query, the encrypted form and the background task. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.reset();
    }

    @Test
    public void aGetSendsEachValueWhole() {
        Map<String, String> params = new HashMap<String, String>();
        // The value holds & and a space. If these were sent unencoded, the & would end the value,
        // the server would see order "a", and the echoed page would not contain "order a&b c".
        params.put("order", "a&b c");
        String page = RequestHelper.getInstance().httpGet(server.origin() + "/wxpay", params);
        // The page is passed as the message so that a failure shows what the server returned.
        assertTrue(page, page.contains("order a&b c"));
    }

    @Test
    public void aFailedEncryptionSendsNothingOfTheLastRequest() throws Exception {
        server.addAccount("alice01", "secret1");
        Game game = new Game();
        SdkTestSupport.initGame(game);
        // After login an encryption with one pair yields a d field, so the fields are known to
        // exist in this state before the failing call.
        SdkTestSupport.login(game, "alice01", "secret1");
        assertNotNull(ParamEncryptor.encryptParams(Collections.singletonMap("a", "1")).get("d"));
        // An empty map with the second argument false is the failing case; neither d nor t may
        // appear, so nothing from the successful call just before is carried over.
        Map<String, String> failed = ParamEncryptor.encryptParamsOptionalEncode(new HashMap<String, String>(), false);
        assertNull(failed.get("d"));
        assertNull(failed.get("t"));
    }

    /**
     * Logs each callback by name; the CopyOnWriteArrayList lets the task's thread append while the
     * test thread polls the list.
     */
    private static class Recorder implements TaskCallback {
        final List<String> events = new CopyOnWriteArrayList<String>();
        public void onStart() { events.add("start"); }
        public void onProgress(int progress) { events.add("progress"); }
        /**
         * Returns an empty result; the test cares only about which callbacks run.
         */
        public HttpResultData fetchData() { events.add("fetch"); return new HttpResultData(); }
        public void onFinish(HttpResultData resultData) { events.add("finish"); }
    }

    @Test
    public void eachTaskReportsToItsOwnCallback() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        CallbackTask task = new CallbackTask(first);
        // The second task is built but never executed; if building a task changed which callback
        // an earlier task reports to, the first task's events would end up here.
        new CallbackTask(second);
        task.execute();
        await(() -> first.events.contains("finish"));
        assertTrue(second.events.isEmpty());
    }
}
