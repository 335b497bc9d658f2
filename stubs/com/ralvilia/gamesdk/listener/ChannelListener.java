// Stand-in for the game-facing SDK (com.ralvilia.gamesdk): the game's listener type.
package com.ralvilia.gamesdk.listener;

public interface ChannelListener {
}
