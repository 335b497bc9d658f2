// Stand-in for an ad platform's channel reader, which no registry serves: it finds no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class a {
    public static String e(Context context) {
        return null;
    }

    public static String g() {
        return "stand-in";
    }
}
