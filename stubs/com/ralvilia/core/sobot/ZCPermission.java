// Stand-in for the maker's core library: checks and requests runtime permissions.
package com.ralvilia.core.sobot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ZCPermission {
    private final Context context;
    private String[] permissions = new String[0];

    public interface ZCPermissionCallback {
        void permissionSuccess(int requestCode);

        void permissionFail(int requestCode);
    }

    private ZCPermission(Context context) {
        this.context = context;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static ZCPermission with(Context context) {
        return new ZCPermission(context);
    }

    public ZCPermission permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(ZCPermissionCallback callback) {
        if (checkPermissions(context, permissions)) {
            callback.permissionSuccess(0);
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, 0);
        } else {
            callback.permissionFail(0);
        }
    }
}
