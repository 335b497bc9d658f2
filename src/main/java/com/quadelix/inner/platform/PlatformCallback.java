/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.quadelix.inner.platform;

public interface PlatformCallback {
    public void invoke();
}
