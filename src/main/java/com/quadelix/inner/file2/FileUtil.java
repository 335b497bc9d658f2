/*
 * File helpers for the update cache. Temp directories are built from a base path that starts on
 * external storage and is replaced by the app cache directory once initCacheDir runs, so the
 * directory getters return different paths depending on that call. The other methods copy, read
 * and write files, total file sizes, and clean file names by dropping illegal characters or a
 * leading bracketed prefix.
 */
package com.quadelix.inner.file2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * @desc:  文件相关的工具类
 */
public class FileUtil {

    //文件的缓存目录
    private static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sh_update/";

    // 非法字符
    private static String[] illegalChars = new String[]{"/", "\\", "*", "?", "<", ">", "\"", "|"};

    /**
     * 复制单个文件
     *
     * @param oldFilePath String 原文件路径 如：c:/fqf.txt
     * @param newFilePath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) {
        // Returns false when the source is missing or any read or write throws; in the throwing
        // case the destination may already hold a partial copy. Both streams are closed in finally
        // whichever way it ends.
        boolean isSuccess = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                int byteread;
                inputStream = new FileInputStream(oldFilePath);
                fileOutputStream = new FileOutputStream(newFilePath);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((byteread = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteread);
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 替换非法字符
     */
    public static String removeIllegalChars(String src) {
        // A null input returns null. Example: "a/b?c" loses '/' and '?' and becomes "abc".
        String rs = src;
        if (rs != null) {
            for (int i = 0, len = illegalChars.length; i < len; i++) {
                String illegalChar = illegalChars[i];
                if (rs.contains(illegalChar)) {
                    // 按字面替换，这些字符多为正则元字符
                    rs = rs.replace(illegalChar, "");
                }
            }
        }
        return rs;
    }

    /**
     * 文件的临时目录
     */
    public static String getFileTempDir() {
        return baseDir + "/FILETEMP/";
    }

    /**
     * 去掉开头的"()"符号
     */
    public static String stripLeadingBracket(String src) {
        if (src == null || "".equals(src)) {
            return src;
        }
        boolean isIndexFirst = src.startsWith("(");
        int endIndex = src.indexOf(")");
        // Strips through the first ')' only when the text starts with '(' and something follows
        // it: "(1)app.apk" gives "app.apk", while "(1)" and "a(1)b" come back unchanged.
        if (isIndexFirst && endIndex != -1 && endIndex + 1 < src.length()) {
            src = src.substring(endIndex + 1, src.length());
        }
        return src;
    }

    /**
     * 获取所有文件的总大小
     *
     * @return 返回文件总大小
     */
    public static double getTotalSizeMb(List<String> files) {
        // 1048576 is 1024 * 1024, so 3145728 bytes gives 3.0.
        return getTotalSize(files) / 1048576.0D;
    }

    /**
     * 获取所有文件的大小
     *
     * @return 返回文件总大小
     */
    public static long getTotalSize(List<String> files) {
        long totalSize = 0L;
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            // Missing paths and directories add nothing; an empty list gives 0.
            if (file.exists() && file.isFile()) {
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    /**
     * 获得临时文件的缓存目录
     */
    public static String getTempDir() {
        return baseDir + "/TEMPDir/";
    }

    /**
     * 保证文件夹是存在的
     */
    public static void ensureDirExists(File file) {
        // The result of mkdirs is ignored, so a folder that cannot be made goes unreported.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 初始化缓存目录
     */
    public static void initCacheDir(Context context) {
        // Only paths built after this call use the cache directory.
        baseDir = context.getCacheDir().getAbsolutePath() + "/sh_update/";
    }

    /**
     * 判断文件是否存在，不存在就创建一个
     */
    public void createFileIfMissing(File file) {
        // createNewFile needs the parent folder to exist; otherwise the IOException is printed and
        // no file is made.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            // The buffer is sized from the file's length at open time. The loop keeps reading
            // because one read may return fewer bytes, stops early if the file ends sooner, and
            // only the bytes actually read are decoded.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            in.close();
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the file's text, creating its folder; a failure is only printed.
     */
    public static void writeFile(String path, String content) {
        try {
            File file = new File(path);
            ensureDirExists(file.getParentFile());
            FileOutputStream out = new FileOutputStream(file);
            // FileOutputStream truncates an existing file, so earlier content is replaced, not
            // appended.
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
