// Stand-in for the plug-in framework: an Intent naming a component of the plug-in's package.
package com.ralvilia.dynamicload.internal;

import android.content.ComponentName;
import android.content.Intent;

public class DLIntent extends Intent {
    public DLIntent(String pluginPackage, Class<?> cls) {
        setComponent(new ComponentName(pluginPackage, cls.getName()));
    }
}
