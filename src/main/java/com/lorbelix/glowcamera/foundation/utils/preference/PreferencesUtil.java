/*
 * Static helpers that read and write typed values in the app-private SharedPreferences file named
 * by PREFERENCE_NAME, plus a second private file named "ERROR" that holds string entries under
 * their own keys. Each write commits a single change, so it runs synchronously, and all writes
 * except removeErrorKey return whether the change reached storage. Reads without a default fall
 * back to "", -1, -1, -1 or false. A string list is stored as the text of one JSON array under a
 * single key and is parsed back element by element.
 */
package com.lorbelix.glowcamera.foundation.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferencesUtil {
    /**
     * Name of the main preferences file, used by every typed getter and setter except the three
     * error helpers.
     */
    public static final String PREFERENCE_NAME = "MGTVCommon";
    /**
     * Equal to the literal file name that the error helpers pass, so error entries live in a
     * preferences file of this name.
     */
    public static final String ERROR_LIST="ERROR";

    // 用来获取appversion的key
    public final static String APPVERSION = "versionCode";

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false when the write fails, so a caller on the
        // main thread waits for the disk write.
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(key, value);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key) {
        // With -1 as the default, a stored -1 cannot be told apart from an absent key; getLong and
        // getFloat have the same rule.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return pref.getInt(key, value);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return pref.getLong(key, value);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return pref.getFloat(key, value);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        // A null context yields false even when the caller passed true as the default.
        if (context == null) {
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, value);
    }

    public static boolean putErrorString(Context context, String key,  String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ERROR", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static void removeErrorKey(Context context,String key){
        // The commit result is dropped, so callers cannot see whether the removal was stored.
        context.getSharedPreferences("ERROR", Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static Map getAllErrorKey(Context context){
        // Returns every key in the error file with its stored value, or an empty map when nothing
        // has been written there.
        return context.getSharedPreferences("ERROR", Context.MODE_PRIVATE).getAll();
    }

    public static boolean putStringList(Context context, String key,
                                        List<String> value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // The list becomes JSON text, so for example the list a, b is stored as ["a","b"].
        JSONArray ids = new JSONArray(value);
        SharedPreferences.Editor sp_editor = sp.edit();
        sp_editor.putString(key, ids.toString());
        return sp_editor.commit();
    }

    public static List<String> getStringList(Context context, String key) {
        // An empty list is passed as the default, so absent or unreadable data gives an empty list
        // rather than null.
        return getStringList(context, key, new ArrayList<String>());
    }

    public static List<String> getStringList(Context context, String key,
                                      List<String> localList) {
        // A null default is replaced by an empty list, so this method never returns null.
        if (localList == null) {
            localList = new ArrayList<String>();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        JSONArray lidArray;
        try {
            // An absent key yields the empty default string, which the JSONArray constructor
            // rejects, so the caller's list comes back; any other text that is not a JSON array
            // ends the same way.
            lidArray = new JSONArray(sp.getString(key, ""));
            List<String> result = new ArrayList<String>();
            // once parsed, a failing element still yields the items read so far
            localList = result;
            // Each element is read as a string, so the stored text ["x","y"] gives a two-item list
            // of x and y.
            for (int i = 0; i < lidArray.length(); i++) {
                result.add(lidArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return localList;
    }


}
