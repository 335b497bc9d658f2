/*
 * Reports a role entering the game through GameEventService on a new background thread, then calls
 * ControlCenter.onEnterGameResult on the UI thread of the Activity passed in. The callback runs
 * whenever the reply has an int code, whatever its value. A null reply throws when read; the
 * exception is caught and printed, and the callback is skipped.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.GameEventService;

public class EnterGameTask {

    /**
     * Must be an Activity, because it is cast for runOnUiThread.
     */
    private final Context context;

    public EnterGameTask(Context context) {
        this.context = context;
    }

    public void enterGame(final GameRoleInfo gameRoleInfo) {

        Thread thread = new Thread() {
            @Override
            public void run() {

                GameEventService eventService = new GameEventService();
                final HttpResultData data = eventService.reportEnterGame(gameRoleInfo);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // throws when the response has no code, skipping the callback
                            data.state.getInt("code");

                            ControlCenter.getInstance().onEnterGameResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        };
        thread.start();
    }
}
