package com.quadelix.inner.utils;

/**
 * The SDK's service addresses. Not final: BackupHostLoader moves them to a backup host.
 */
public class Constants {
    public static String HOST = "gamesdk.example";
    public static String BACKUP_HOST = "";
    public static String BASE_URL_ZW = "https://mp." + HOST + "/";
    public static String WX_REFER_URL = "https://mp." + HOST + "/";
    public static String REWARD_URL = "https://reward." + HOST + "/api.php";
    public static String BACKUP_CONFIG_URL = "https://config." + HOST + "/backup.json";
    public static boolean IS_CHECKACC = false;
    public static String SCREEN_SHOT_FILE = "";
}
