// Stand-in for the maker's core library: the game's WeChat app id, from the meta-data WX_APPID.
package com.ralvilia.core.utils;

import android.content.Context;

public class CommonFunctionUtils {
    public static String getWXAppId(Context context) {
        return SDKTools.getMetaData(context, "WX_APPID");
    }
}
