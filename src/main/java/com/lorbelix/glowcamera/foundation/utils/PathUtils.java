/*
 * Builds absolute paths for assets and for the cache and storage roots, creates directories and
 * saves bitmaps as JPEG files. The cache and storage roots prefer the app's external directories
 * and fall back to internal ones. Each choice is written back to the default SharedPreferences, so
 * once external storage is missing the stored flag is false and later calls keep using internal
 * storage. Root paths come from the application held by Foundation.shareInstance(), and
 * getStorageAbsolutePath builds on getStorageRootPath under the same class lock.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorbelix.glowcamera.foundation.Foundation;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PathUtils {

    /**
     * Preference keys for the stored external-or-internal choices; both default to true.
     */
    private static final String kUseExternalCacheRootPath = "UseExternalCacheRootPath";
    private static final String kUseExternalStorageRootPath = "UseExternalStorageRootPath";

    public static String getAssetAbsolutePath(String urlPath) {
        String assetUrlPath = "file:///android_asset";
        if (!TextUtils.isEmpty(urlPath)) {
            if (!urlPath.startsWith(File.separator)) {
                assetUrlPath = assetUrlPath.concat(File.separator);
            }

            assetUrlPath = assetUrlPath.concat(urlPath);
        }

        return assetUrlPath;
    }

    // cache directory absolute path, falls back to the internal cache directory when external storage is unavailable
    public synchronized static String getCacheRootPath() {
        String rootPath = null;

        // External cache is used only when media is mounted; on a fresh install the preference
        // default of true lets it be tried.
        boolean isStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File cacheDir = Foundation.shareInstance().currentApplication().getExternalCacheDir();
        // The external directory is used only if media is mounted and the app's external cache
        // directory resolves.
        boolean isCacheDirExists = isStorageMounted && cacheDir != null;

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Foundation.shareInstance().currentApplication());
        boolean useExternalCacheRootPath = defaultSharedPreferences.getBoolean(kUseExternalCacheRootPath, true);
        // The stored flag is combined with current availability and saved below, so one call with
        // external storage unavailable switches every later call to internal storage for good.
        useExternalCacheRootPath = useExternalCacheRootPath && isCacheDirExists;
        if (useExternalCacheRootPath) {
            rootPath = Foundation.shareInstance().currentApplication().getExternalCacheDir().getAbsolutePath();
            // Always ends with a separator, so callers can append file names directly.
            rootPath = String.format("%s%s", rootPath, File.separator);
        } else {
            rootPath = Foundation.shareInstance().currentApplication().getCacheDir().getAbsolutePath();
            rootPath = rootPath.concat("/");
        }

        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean(kUseExternalCacheRootPath, useExternalCacheRootPath);
        edit.apply();

        return rootPath;
    }

    // storage directory absolute path, falls back to the internal files directory when external storage is unavailable
    public synchronized static String getStorageRootPath() {
        String rootPath = null;

        // Same rules as getCacheRootPath, applied to the app's external files directory and the
        // internal files directory.
        boolean isStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File storageDir = Foundation.shareInstance().currentApplication().getExternalFilesDir(null);
        boolean isStorageDirExists = isStorageMounted && storageDir != null;

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Foundation.shareInstance().currentApplication());
        boolean useExternalStorageRootPath = defaultSharedPreferences.getBoolean(kUseExternalStorageRootPath, true);
        // Once this flag is saved as false, later calls keep the internal files directory even
        // after storage is mounted again.
        useExternalStorageRootPath = useExternalStorageRootPath && isStorageDirExists;
        if (useExternalStorageRootPath) {
            rootPath = Foundation.shareInstance().currentApplication().getExternalFilesDir(null).getAbsolutePath();
            rootPath = String.format("%s%s", rootPath, File.separator);
        } else {
            rootPath = Foundation.shareInstance().currentApplication().getFilesDir().getAbsolutePath();
            rootPath = rootPath.concat("/");
        }

        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean(kUseExternalStorageRootPath, useExternalStorageRootPath);
        edit.apply();

        return rootPath;
    }

    public synchronized static String getStorageAbsolutePath(String absolutePath) {
        if (!TextUtils.isEmpty(absolutePath)) {
            // Only one leading slash or backslash is removed, so "/photos/a.jpg" becomes root +
            // "photos/a.jpg". Null or empty input gives just the root.
            if (absolutePath.startsWith("/") || absolutePath.startsWith("\\")) {
                absolutePath = absolutePath.substring(1);
            }

            // Calling getStorageRootPath also rewrites the stored preference.
            absolutePath = getStorageRootPath().concat(absolutePath);
        } else {
            absolutePath = getStorageRootPath();
        }

        return absolutePath;
    }

    // private storage directory of the application
    public static String getPrivateStorageRootPath() {
        // Always the internal files directory, whatever the preferences say, with a trailing "/";
        // the method below returns the same path without it.
        return Foundation.shareInstance().currentApplication().getFilesDir().getAbsolutePath().concat("/");
    }

    public static String getPrivateStorageRootPathNoSeparator() {
        return Foundation.shareInstance().currentApplication().getFilesDir().getAbsolutePath();
    }

    /**
     * ensure directory, create directory if need
     *
     * @param directoryPath directory to check or create
     * @return if directory exist, return 1, if created return 2, otherwise 0
     */
    public static int ensureDirectory(String directoryPath) {
        // Returns 0 for a null or empty path or when mkdirs fails, 2 when the directory and any
        // missing parents are created, and 1 when the path already exists. exists() is also true
        // for a plain file, so 1 does not prove it is a directory.
        if (TextUtils.isEmpty(directoryPath)) return 0;
        File file = new File(directoryPath);

        if (!file.exists()) {
            return file.mkdirs() ? 2 : 0;
        } else {
            return 1;
        }
    }

    public static String formatDirectoryPath(String directoryPath) {
        // directoryPath must not be null. A trailing separator is added first, so "/a//b" becomes
        // "/a//b/" and then "/a/b/".
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath.concat(File.separator);
        }
        // replaceAll makes one pass over non-overlapping matches, so three slashes in a row shrink
        // to two, not one.
        directoryPath = directoryPath.replaceAll(String.format("%s%s", File.separator, File.separator), File.separator);
        return directoryPath;
    }

    // 保存到本地入口
    public static String showLoadingImageForBitmapPath(Context context, Bitmap bitmap, String type) {
        // The name is a millisecond timestamp with .jpg, and type is passed with a leading "/" as
        // the folder argument to PictureFileUtils.createDir.
        String newDirPath = PictureFileUtils.createDir(context, System.currentTimeMillis() + ".jpg", "/" + type);
        File newPicPic = new File(newDirPath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newPicPic);
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
            // Nothing was saved, so there is no path to give.
            return null;
        }

        // The result of compress is ignored, so the path is returned even when encoding failed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//100是图片质量

        try {
            fos.flush();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return "" + newPicPic.getAbsolutePath();
    }


    /**
     * 将图片保存到相册目录并通知媒体库扫描
     */

    public static String showLoadingImage(Context context, Bitmap bitmap, String dirPath) {
        //当前系统时间(作为图片名字)
        String sysTime = System.currentTimeMillis() + ".jpg";
        String sdcard = "";

        // Exact, case-sensitive brand matches save into DCIM/Camera; any other brand saves at the
        // DCIM root.
        if (Build.BRAND.equals("xiaomi")) { // 小米
            sdcard = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + sysTime;
        } else if (Build.BRAND.equals("Huawei")) {
            sdcard = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + sysTime;
        } else {
            sdcard = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + sysTime;
        }

        //要保存的bitmap本地文件名
        String strBitmapFile = sdcard;

        File fileBitmap = new File(strBitmapFile);
        // Removes an existing file with the same timestamp name so the new image replaces it.
        if (fileBitmap.exists()) {
            fileBitmap.delete();
        }

        FileOutputStream fos = null;
        try {
            //bitmap文件输出流
            fos = new FileOutputStream(fileBitmap);
            //bitmap对象压缩成一个jpg格式的图像并写入文件输出流中
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                //刷新文件输出流
                fos.flush();
                //关闭文件输出流
                fos.close();
            }
        } catch (FileNotFoundException e) {
            //抓取异常
            e.printStackTrace();
        } catch (IOException e) {
            //抓取异常
            e.printStackTrace();
        } finally {
            // Closes the stream also when compress fails or flush throws.
            IOUtil.close(fos);
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://"
                        + sdcard)));
        //获取bitmap本地文件，并返回
        File file = new File(strBitmapFile);
        // Returns the target path whether or not the bitmap was written.
        return file.getAbsolutePath()+"";
    }
}
