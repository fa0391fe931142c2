/*
 * Small file helpers: an existence check that accepts null, copying or reading an asset of the
 * current application, and taking a name's extension.
 */
package com.lorbelix.glowcamera.foundation.utils;

import com.lorbelix.glowcamera.foundation.Foundation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies an asset to destPath; false when it can't.
     */
    public static boolean copyAssetFile(String asset, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = Foundation.shareInstance().currentApplication().getAssets().open(asset);
            out = new FileOutputStream(destPath);
            byte[] buf = new byte[8 * 1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to 8
            // KiB is written as it is read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Removes a partly written destination so a failed copy leaves no truncated file
            // behind.
            new File(destPath).delete();
            return false;
        } finally {
            // Runs on both success and failure and closes whichever streams were opened; either
            // may still be null.
            IOUtil.close(in);
            IOUtil.close(out);
        }
    }

    /**
     * The asset's text, or "" when it can't be read.
     */
    public static String readAssetsFileContent(String asset, String charset) {
        try {
            return IOUtil.stream2String(Foundation.shareInstance().currentApplication().getAssets().open(asset), charset);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The text after the last '.', or "" when there is none; never null.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // Example: "photo.tar.gz" gives "gz", "name." gives "" and ".nomedia" gives "nomedia".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
