package com.quadelix.inner.ui.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quadelix.inner.utils.PluginResourceUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Finds the float ball on the game's window. */
class FloatBallTestAccess {
    /** The ball's image, while the ball is on the game's window; null when it is not. */
    static View ball(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            View image = view.findViewById(PluginResourceUtil.getIdResIDByName(activity, "zw_imgBtn_float_window"));
            if (image != null && view.isAttachedToWindow()) return image;
        }
        return null;
    }
}
