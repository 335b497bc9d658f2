/*
 * Fetches a JSON config from Constants.BACKUP_CONFIG_URL and, when it carries a non-empty
 * "hostname", stores it as the backup host. If its "switch" flag is also true, it repoints the
 * shared host and every URL built from it. Any network or parse failure is caught and printed,
 * leaving Constants untouched.
 */
package com.quadelix.inner.maneger;

import android.text.TextUtils;
import android.util.Log;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.Constants;

import org.json.JSONObject;

public class BackupHostLoader {


    public void requestBackupUrl() {
        try {
            String jsonStr = HttpConnectionUtil.httpGet(Constants.BACKUP_CONFIG_URL, null);
            JSONObject object = new JSONObject(jsonStr);
            String hostName = object.optString("hostname");
            boolean backupSwitch = object.optBoolean("switch");
            // The switch is stored before the hostname check, so ControlCenter can hold true while
            // the hosts stay unchanged because the hostname was empty.
            ControlCenter.getInstance().mBackupSwitch = backupSwitch; // 记录开关
            if (!TextUtils.isEmpty(hostName)) {
                Constants.BACKUP_HOST = hostName;
                if (backupSwitch) {
                    // switch==true：切换到备用域名
                    Constants.HOST = hostName;
                    Constants.BASE_URL_ZW = "https://mp." + Constants.HOST + "/";
                    Constants.WX_REFER_URL = "https://mp." + Constants.HOST + "/";
                    Constants.REWARD_URL = "https://reward." + Constants.HOST + "/api.php";
                }
            }
            Log.i("gameSDK:", "switch = " + backupSwitch + " requestBackupUrl:" + hostName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
