/*
 * Removes downloaded installer files when any package-added broadcast arrives, then unregisters
 * itself.
 */
package com.quadelix.inner.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.ralvilia.core.utils.install.InstallUtils;

/**
 * 功能描述：安装及卸载的接收广播者
 */

public class InstallApkBroadCastReceiver extends BroadcastReceiver {
    Context context;
    @Keep
    public InstallApkBroadCastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //安装成功,移除已安装的文件
            InstallUtils.rmoveInstalledFile(context);
            // Unregisters through the stored context, so it must be the one that registered this
            // receiver; the handler runs once, and then the reference is cleared.
            this.context.unregisterReceiver(this);
            this.context = null;
        }

    }

}
