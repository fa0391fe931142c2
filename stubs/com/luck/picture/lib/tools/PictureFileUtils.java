package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib), whose served releases lack the API the code calls.
 * PictureFileUtils: where a new picture file goes.
 */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * The path of a new file named fileName under the app's pictures folder plus dirPath; the
     * folders are made, the file is not.
     */
    public static String createDir(Context context, String fileName, String dirPath) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = new File(root, dirPath);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
