/*
 * Application object that runs startup in two stages. The constructor publishes the singleton.
 * onCreate then sets up the foundation layer, the network observer and activity lifecycle
 * tracking, runs the synchronous init for the main or a secondary process, and posts
 * AppAsyncInitializer to the worker queue. When that task finishes, initializeCompleted sets the
 * completed flag and posts a sticky AppInitCompletedEvent. The object also holds state shared
 * across the app: the list of records loaded by readVoiceDb and the current user.
 */
package com.lorbelix.glowcamera.app;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.lorbelix.glowcamera.activity.vo.location.User;
import com.lorbelix.glowcamera.db.ActivitiesTable;
import com.lorbelix.glowcamera.db.CalorieRecord;
import com.lorbelix.glowcamera.db.RecordItem;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.net.NetworkStatusObserver;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.utils.MyLifecycleHandler;
import com.lorbelix.glowcamera.foundation.utils.SystemUtil;
import com.lorbelix.glowcamera.pay.FacebookHelper;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目应用类的基类
 */
public class AppApplication extends MultiDexApplication  {
    /* ******************************************************************************************
     *
     * 属性字段
     *
     * ******************************************************************************************/
    private ArrayList<RecordItem> itemsSoundsDataList;
    public static int randomBranch;
    /**
     * 应用初始化完毕
     */
    private boolean mInitializationCompleted = false;

    /**
     * Stays null until setUser is called, so getCurrentUser may return null.
     */
    private User user = null;
    /* ******************************************************************************************
     *
     * 构造函数
     *
     * ******************************************************************************************/
    public AppApplication() {
        // Set in the constructor rather than in onCreate, so getInstance already works while
        // onCreate runs and in anything it triggers.
        INSTANCE = this;
    }


    private static AppApplication INSTANCE;

    public static AppApplication getInstance() {
        return INSTANCE;
    }

    /**
     * 是否是创建的主进程
     * @return true表示是主进程
     */
    public boolean isMainProcess() {
        // The main process is the one whose process name equals the package name. Secondary
        // processes of the app have other names, so this returns false for them.
        return getApplicationInfo().packageName.equals(SystemUtil.getCurrentProcessName());
    }

    /* ******************************************************************************************
     *
     * Application事件函数
     *
     * ******************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
        Foundation.shareInstance().setCurrentApplication(this);
        NetworkStatusObserver.initialize(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // This runs before the process-specific setup, and everything in this method runs on the
        // main thread before any work is posted.
        syncInitialize();

        if (isMainProcess()) {
            syncInitializeForMainProcess();
        }else{
            syncInitializeForOtherProcess();
        }

        // Slower setup runs off the main thread. AppAsyncInitializer.onPostExecute later calls
        // initializeCompleted, which marks the end of startup.
        GlobalThreadQueue.shareInstance().postToWork(this,new AppAsyncInitializer());
        GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
            @Override
            public void run() {
            }
        },5000);
        FacebookHelper.init(this);

    }

    public void readVoiceDb () {
        // Loads the activity records asynchronously and stores them through loadComplete.
        // AppAsyncInitializer opens this table, and only in the main process.
        ActivitiesTable.table().load(
                CalorieRecord.DATA_TYPE_ACTIVITIES, null
        ).addCompletedListener(future -> loadComplete(future));
    }

    private void loadComplete (GFuture courseDataList) {
        // A failed load returns here and keeps any list stored earlier.
        if (!courseDataList.isSuccessful()) {
            return;
        }

        List _data = (List) courseDataList.peek();

        // An empty result also keeps the previous list. getItemsSoundsDataList therefore returns
        // null until some load returns at least one row.
        if (_data.size() > 0) {
            itemsSoundsDataList = (ArrayList<RecordItem>) _data;
        }
    }

    private void syncInitialize() {
    }

    public ArrayList<RecordItem> getItemsSoundsDataList() {
        return itemsSoundsDataList;
    }

    /**
     * 主进程才需要执行的初始化操作（同步）
     */
    private void syncInitializeForMainProcess() {
        Branch.getAutoInstance(this);
    }

    /**
     * 非主进程才需要执行的初始化操作（同步）
     */
    private void syncInitializeForOtherProcess() {
    }

    /**
     应用初始化完毕
     */
    void initializeCompleted() {
        mInitializationCompleted = true;
        // The event is sticky, so a subscriber that registers after startup has finished still
        // receives it when it registers.
        EventBus.getDefault().postSticky(new AppInitCompletedEvent());
    }

    /**
     * 应用初始化是否完毕
     */
    public boolean isInitializationCompleted() {
        return mInitializationCompleted;
    }

    /**
     * 退出进程
     */
    public void exit(boolean killProcess) {
        // Finishes every activity the ActivityManager tracks. If no manager exists, nothing
        // happens, and the process is not killed even when killProcess is true.
        ActivityManager activityManager = ActivityManager.getActivityManager();
        if (activityManager != null) {
            List<Activity> activityList = activityManager.getActivities();
            if (activityList != null) {
                for (Activity activity : activityList) {
                    activity.finish();
                }
            }

            if (killProcess) {
                // Kills the process right after finish() has been requested for each activity.
                System.exit(0);
            }
        }
    }

    public User getCurrentUser () {
        return user;
    }

    public void setUser (User user) {
        this.user = user;
    }
}
