/*
 * Startup work for AppApplication, run on a worker thread. In the main process it checks the
 * subscription, copies the bundled database from the assets into private storage if it is not
 * there yet, and opens five tables on it. After that the task sleeps for one second. Back in
 * onPostExecute it calls initializeCompleted, which sets the application's flag and posts the
 * sticky completion event.
 */
package com.lorbelix.glowcamera.app;

import com.lorbelix.glowcamera.db.ActivitiesTable;
import com.lorbelix.glowcamera.db.CaloriesTable;
import com.lorbelix.glowcamera.db.FoodsTable;
import com.lorbelix.glowcamera.db.FrequentTable;
import com.lorbelix.glowcamera.db.RecentTable;
import com.lorbelix.glowcamera.foundation.thread.BackgroundTask;
import com.lorbelix.glowcamera.foundation.utils.FileUtil;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;
import com.lorbelix.glowcamera.foundation.utils.ThreadUtils;
import com.lorbelix.glowcamera.pay.PurchaseHelper;

public class AppAsyncInitializer extends BackgroundTask<AppApplication, AppApplication> {
    @Override
    protected AppApplication doInBackground(AppApplication appApplication) {
        asyncInitialize(appApplication);

        if (appApplication.isMainProcess()) {
            asyncInitializeForMainProcess(appApplication);
        }else{
            asyncInitializeForOtherProcess(appApplication);
        }

        // Holds back the completion event by at least one second after the setup work ends.
        ThreadUtils.sleep(1000);
        return appApplication;
    }

    @Override
    protected void onPostExecute(AppApplication appApplication) {
        appApplication.initializeCompleted();
    }

    private void asyncInitialize(AppApplication appApplication) {
    }

    /**
     * 主进程才需要执行的初始化操作（异步）
     */
    private void asyncInitializeForMainProcess(AppApplication appApplication) {

        // 检查订阅是否过期
        PurchaseHelper.instance().checkSubscription();

        // 拷贝内置的数据库到私有目录
        String path = PathUtils.getPrivateStorageRootPath() + "db";
        // The db directory must exist before the copy can write the file into it.
        PathUtils.ensureDirectory(path);
        path += "/magiccastle.db";
        // The asset is copied only when the file is missing, so a database already in private
        // storage is never overwritten.
        if (!FileUtil.isExists(path)) {
            FileUtil.copyAssetFile("magiccastle.db", path);
        }

        // 打开数据库
        FoodsTable.table().open();
        // All tables are opened only after the copy step, so they always find the database file in
        // place.
        ActivitiesTable.table().open();
        FrequentTable.table().open();
        RecentTable.table().open();
        CaloriesTable.table().open();
    }

    /**
     * 非主进程才需要执行的初始化操作（异步）
     */
    private void asyncInitializeForOtherProcess(AppApplication appApplication) {
    }
}
