// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): the game's answer to the exit dialog.
package com.ralvilia.gamesdk.callback;

public interface SHExitCallback {
    void onContinue();
}
