/*
 * Exposes the proxy Service held in the inherited `that` field and forwards system-service lookups
 * to it instead of to this plugin instance.
 */
package com.quadelix.inner.service;

import android.app.Service;
import android.support.annotation.Keep;

import com.ralvilia.dynamicload.DLBasePluginService;

@Keep
public class DLBaseService extends DLBasePluginService {

    @Keep
    public Service getProxyService() {
        return that;
    }

    @Override
    @Keep
    public Object getSystemService(String paramString) {
        return that.getSystemService(paramString);
    }
}
