/*
 * Gathers static queries and actions on the Android system, mostly through the application context
 * from Foundation. These cover manifest meta-data, running activities, services and processes,
 * screen and keyboard state, network state, settings screens, locale, and system properties read
 * by running getprop. Nothing is cached except the two ROM checks, which store their answer in
 * static fields after the first call. The keyboard-hiding method without arguments takes the
 * foreground activity from the app's own ActivityManager, which is distinct from the
 * android.app.ActivityManager imported here.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorbelix.glowcamera.foundation.Foundation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SystemUtil {

    /**
     * 获取应用的meta-data字符串
     *
     * @param key 对应key值
     *
     * @return 字符串内容
     */
    public static String getMetaDataString(String key) {
        // Missing meta-data, or a failed lookup, yields null.
        Bundle b = getMetaDataBundle();
        return b != null ? b.getString(key) : null;
    }

    public static int getMetaDataInt(String key) {
        Bundle b = getMetaDataBundle();
        // Absence and failure both give 0, so a stored 0 cannot be told apart from a missing key.
        return b != null ? b.getInt(key) : 0;
    }


    public static Bundle getMetaDataBundle() {
        Bundle b = null;
        try {
            // Looks up this application's own package with GET_META_DATA, without which the
            // metaData bundle is not filled in. Any exception is printed and leaves the result
            // null.
            ApplicationInfo info = Foundation.shareInstance().currentApplication().getPackageManager().getApplicationInfo(Foundation.shareInstance().currentApplication().getPackageName(), PackageManager.GET_META_DATA);
            b = info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * 判断activity是否在运行
     *
     * @param className 判断的Activity的名字
     *
     * @return 运行结果
     */
    public static boolean isActivityRunning(String className) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) Foundation.shareInstance().currentApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Examines at most 100 tasks and compares the exact class name with each task's top and
        // base activity. On recent Android versions, getRunningTasks reports only the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (info.topActivity.getClassName().equals(className) || info.baseActivity.getClassName().equals(className)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 判断Android手机service是否正在运行
     *
     * @param className service名字
     *
     * @return 运行结果
     */
    public static boolean isServiceWork(String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) Foundation.shareInstance().currentApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are examined, and the name must equal the service
        // component's full class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (className.equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 判断进程是否存在
     *
     * @param processName 进程名字
     *
     * @return 进程状态，true 存在 false 不存在
     */
    public static boolean isProcessWork(String processName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) Foundation.shareInstance().currentApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> serviceList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : serviceList) {
            // The first process whose name exactly equals processName decides the answer.
            if (TextUtils.equals(info.processName, processName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取当前进程的进程名字
     *
     * @return 返回进程名字
     */
    public static String getCurrentProcessName() {
        Context context = Foundation.shareInstance().currentApplication();
        //获取当前的进程ID
        int pid = android.os.Process.myPid();
        //获取进程名称
        String processName = "";
        //获得ActivityManager服务的对象
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得正在运行的进程列表
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            // Matches this process's pid against the running list. If no entry matches, the empty
            // name set above is returned.
            if (appProcess.pid == pid) {//匹配当前的进程的ID
                processName = appProcess.processName;//获取进程的名称
                break;
            }
        }
        return processName;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Reads the framework's status_bar_height dimension from system resources, in pixels for
        // this device's density. It is the system default, not a value measured from the current
        // window.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕的高度
     */
    public static int getScreenHeight() {
        // Uses the default display's reported height, which can exclude system decorations such as
        // the navigation bar, so it may be smaller than the physical screen.
        return ((WindowManager) Foundation.shareInstance().currentApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕的宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        return ((WindowManager) Foundation.shareInstance().currentApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 收起软键盘
     */
    public static boolean hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) Foundation.shareInstance().currentApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the top activity's decor view, so a foreground activity must
        // exist when this is called.
        return imm.hideSoftInputFromWindow(com.lorbelix.glowcamera.foundation.app.ActivityManager.getActivityManager().getTopActivity().getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * 隐藏软键盘
     *
     * @param editText 编辑框
     */
    public static boolean hideSoftInputFromWindow(EditText editText) {
        return ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 打开软键盘
     *
     * @param editText 编辑框
     */
    public static boolean showSoftInput(EditText editText) {
        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus();
        return ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * 判断屏幕是否开启
     *
     * @return 开关状态
     */
    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) Foundation.shareInstance().currentApplication().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * 判断屏幕是否锁屏
     *
     * @return true 锁屏， false 没有锁屏
     */
    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) Foundation.shareInstance().currentApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not locked.
        return km != null ? km.inKeyguardRestrictedInputMode() : false;
    }

    /**
     * 唤醒手机屏幕
     */
    public static void lightenScreen() {
        PowerManager pm = (PowerManager) Foundation.shareInstance().currentApplication().getSystemService(Context.POWER_SERVICE);
        // Acts only while the screen is off. The wake lock turns the screen on bright and releases
        // itself after 5000 ms, so no explicit release is needed.
        if (!pm.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire(5000);
        }
    }

    /**
     * 判断手机网络是否可用
     *
     * @return true 网络可用
     */
    public static boolean isNetworkConnected() {
        Context context = Foundation.shareInstance().currentApplication();
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // No application context, or no active network, yields false.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 打开网络设置页面
     */
    public static void openNetSettingActivity() {
        Context context = Foundation.shareInstance().currentApplication();
        Intent intent = null;
        //判断手机系统的版本  即API大于10 就是3.0或以上版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openManagerUnknownAppSourceActivity(){
        Context context = Foundation.shareInstance().currentApplication();
        Intent intent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//大于等于8.0系统
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        }else {
            // Below 8.0, this branch opens the same wireless settings component as
            // openNetSettingActivity's fallback.
            intent = new Intent();
            ComponentName compont = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(compont);
            intent.setAction("android.intent.action.VIEW");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static String getLocaleLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, uses the first entry of the user's locale list; otherwise, the
            // single default locale.
            return LocaleList.getDefault().get(0).getLanguage();
        }

        return Locale.getDefault().getLanguage();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static String getLocaleCountry() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0).getCountry();
        }

        return Locale.getDefault().getCountry();
    }

    public static String getSystemProperty(String propName) {
        try {
            String line;
            // Without a name, getprop prints every property; with one, it prints that property's
            // value.
            String cmd = TextUtils.isEmpty(propName) ? "getprop" : "getprop " + propName;
            // Runs getprop as a separate process. An IOException returns null.
            Process p = Runtime.getRuntime().exec(cmd);
            line = IOUtil.stream2String(p.getInputStream());
            // Ends the process and closes its other streams once its output is read.
            p.destroy();
            return line;
        } catch (IOException ex) {
            return null;
        }
    }

    private static Boolean mIsMIUI = null;

    // 是否是MIUI系统
    public static boolean isMIUI() {
        if (mIsMIUI == null) {
            String property = getSystemProperty("ro.miui.ui.version.name");
            // A null or empty result, or a lone newline, counts as not MIUI; any other output
            // counts as MIUI. The answer is cached after the first call.
            if (TextUtils.isEmpty(property)
                    || "\n".equals(property)) {
                mIsMIUI = false;
            } else {
                mIsMIUI = true;
            }
        }
        return mIsMIUI;
    }

    private static Boolean mIsMeiZu = null;

    public static boolean isMeiZu() {
        if (mIsMeiZu == null){
            // Compares the build manufacturer case-insensitively and caches the answer after the
            // first call.
            mIsMeiZu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return mIsMeiZu;
    }

}
