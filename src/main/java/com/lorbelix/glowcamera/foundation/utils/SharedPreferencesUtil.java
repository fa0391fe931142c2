/*
 * Wraps SharedPreferences access in static helpers. One preferences file, named by
 * PREFERENCES_VAR, is opened lazily by initSharedPreferences or getInstance and cached.
 * getSharededit caches a single editor on that file, so it must be called after the file is
 * opened. The put, get and delete helpers ignore the cache, open the file named by the caller in
 * private mode, and commit writes synchronously.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基本数据的保存封装类 可以保存String/long等类型
 *
 */
public class SharedPreferencesUtil {
    private static SharedPreferences mySharedPreferences;
    private static final String PREFERENCES_VAR = "NUMB"; //SharedPreferences文件名
    private static SharedPreferences.Editor editor;
    private static String activeTimesSP = "CalendarActiveDaysSP";


    /**
     * 初始化参数
     */
    public static void initSharedPreferences(Context context, int mode) {
        // Double-checked so that concurrent first calls open the file once. Only the first call's
        // mode takes effect; later modes are ignored.
        if (mySharedPreferences == null) {
            synchronized (SharedPreferences.class) {
                if (mySharedPreferences == null) {
                    mySharedPreferences = context.getSharedPreferences(PREFERENCES_VAR, mode);
                }
            }
        }
    }

    /**
     * 获取对象
     */
    public static SharedPreferences getInstance(Context context) {
        initSharedPreferences(context, Context.MODE_PRIVATE);
        return mySharedPreferences;
    }

    public static SharedPreferences.Editor getSharededit(){
        if(editor ==null){
            synchronized (SharedPreferences.Editor.class){
                if(editor ==null){
                    // Every caller receives this same editor, so edits made through it by
                    // different callers share one pending batch until someone commits or applies
                    // it.
                    editor= mySharedPreferences.edit();
                }
            }
        }
        return editor;
    }

    public static void putStringSp(Context context,String tablename,String K, String V){
        // commit writes on the calling thread, and its success result is discarded.
        context.getSharedPreferences(tablename, Context.MODE_PRIVATE).edit().putString(K,V).commit();
    }

    public static void putLongSp(Context context,String tablename,String K, long V){
        context.getSharedPreferences(tablename, Context.MODE_PRIVATE).edit().putLong(K,V).commit();
    }

    public static long getLongSp(Context context,String tableName,String K){
        // A missing key reads as 0.
        return context.getSharedPreferences(tableName, Context.MODE_PRIVATE).getLong(K,0L);
    }

    public static void deleSp(Context context,String tableName){
        context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String getStringSp(Context context,String tablename,String K){
        return context.getSharedPreferences(tablename, Context.MODE_PRIVATE).getString(K,"");
    }

    public static void cleaerCache(Context context){
        // Clears only the file named by activeTimesSP, not the cached PREFERENCES_VAR file.
        deleSp(context, activeTimesSP);
    }

}
