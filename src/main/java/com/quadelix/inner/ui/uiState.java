package com.quadelix.inner.ui;

/**
 * State shared by the screens: when the last SMS code was asked for (ms), for the countdown.
 */
public class uiState {
    public static long timeAuth = 0;
}
