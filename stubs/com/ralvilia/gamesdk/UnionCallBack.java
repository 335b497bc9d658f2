// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): a success-or-failure callback.
package com.ralvilia.gamesdk;

public interface UnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
