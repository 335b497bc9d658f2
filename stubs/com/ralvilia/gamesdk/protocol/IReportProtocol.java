// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): the host game's reporting hooks.
package com.ralvilia.gamesdk.protocol;

import android.content.Context;

import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;

public interface IReportProtocol {
    void init(Context context, String platformChannel, String channel);

    void login(Context context);

    void register(Context context, Object data);

    void createRole(String type, String serverID, String serverName, String roleID, String roleName, String roleLV,
                    String payLevel, String extendstr);

    void levelUplevelUp(String type, String serverID, String serverName, String roleID, String roleName, String roleLV,
                        String payLevel, String extendstr);

    void pay(PayParam payParam, Context context, UnionCallBack callBack);

    void exit();

    void onLaunchApp(Context context);

    void onPause(Context context);

    void onResume(Context context);
}
