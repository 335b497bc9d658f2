// Stand-in for the maker's core library: hands a downloaded APK to the system installer and
// deletes it once the package is installed.
package com.ralvilia.core.utils.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtils {
    private static String lastInstalled;

    public static void install(String taskId, String filePath, Context context) {
        lastInstalled = filePath;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void rmoveInstalledFile(Context context) {
        if (lastInstalled != null) {
            new File(lastInstalled).delete();
            lastInstalled = null;
        }
    }
}
