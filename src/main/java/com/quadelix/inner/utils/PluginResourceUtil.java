/*
 * Resolves plug-in resource ids by name and type through the given context's Resources.
 * getIdentifier returns 0 when nothing matches, so a misspelled name gives 0 rather than an
 * exception.
 */
package com.quadelix.inner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadelix.inner.platform.ControlCenter;

/**
 * Finds the plug-in's resources by name; 0 when there is none.
 */
public class PluginResourceUtil {

    private static int find(Context context, String name, String type) {
        // Uses ControlCenter's plug-in package name once it is set. While that name is null or
        // empty, the context's own package is searched.
        String pkg = TextUtils.isEmpty(ControlCenter.mPluginPackageName) ? context.getPackageName() : ControlCenter.mPluginPackageName;
        return context.getResources().getIdentifier(name, type, pkg);
    }

    public static int getIdResIDByName(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getStringResIDByName(Context context, String name) {
        return find(context, name, "string");
    }
}
