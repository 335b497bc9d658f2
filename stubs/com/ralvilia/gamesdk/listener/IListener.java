// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): the callbacks the game implements.
package com.ralvilia.gamesdk.listener;

import com.ralvilia.gamesdk.LoginResult;

public interface IListener extends ChannelListener {
    void onInit();

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(String orderId);

    void onResult(int code, String msg);

    void onEnterGameResult();
}
