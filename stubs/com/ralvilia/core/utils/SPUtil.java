// Stand-in for the maker's core library: a named SharedPreferences file.
package com.ralvilia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private final SharedPreferences prefs;

    public SPUtil(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
