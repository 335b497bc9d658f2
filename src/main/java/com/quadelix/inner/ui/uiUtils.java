package com.quadelix.inner.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables and sizes built in code.
 */
public class uiUtils {

    /** The "get code" button while it can be pressed. */
    public static Drawable createAuthDrawable() {
        return rounded(Color.parseColor("#FF7A00"));
    }

    /** The "get code" button during the countdown. */
    public static Drawable createAuthDrawableN() {
        return rounded(Color.parseColor("#BBBBBB"));
    }

    private static Drawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(4));
        return drawable;
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
