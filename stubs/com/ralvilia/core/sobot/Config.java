// Stand-in for the maker's core library: folders of the customer-service page's photo upload.
package com.ralvilia.core.sobot;

import android.os.Environment;

public class Config {
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sobot/";
    public static String IMAGE_CACHE_DIR = SD_PATH + "cache/";
}
