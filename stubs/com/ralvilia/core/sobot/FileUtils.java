// Stand-in for the maker's core library: file helpers of the customer-service page.
package com.ralvilia.core.sobot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static File compressFile(String srcPath, String dstPath) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        FileOutputStream out = new FileOutputStream(dstPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        out.close();
        return new File(dstPath);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
