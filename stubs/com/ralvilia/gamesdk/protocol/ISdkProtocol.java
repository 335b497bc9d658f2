// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): what the host game does for the plug-in.
package com.ralvilia.gamesdk.protocol;

import android.app.Activity;
import android.content.Context;

public interface ISdkProtocol {
    void startSobotActivity(Activity activity, String url);

    void installApk(Context context, String taskId, String apkPath);
}
