/*
 * Holds the app's Application in one shared instance, so code without a Context can reach it.
 */
package com.lorbelix.glowcamera.foundation;

import android.app.Application;

/**
 * 基础库入口：保存当前应用
 */
public class Foundation {
    /**
     * Created when the class loads, so shareInstance always returns the same object.
     */
    private static final Foundation INSTANCE = new Foundation();

    private Application mApplication;

    public static Foundation shareInstance() {
        return INSTANCE;
    }

    public void setCurrentApplication(Application application) {
        // Each call replaces the stored application; the last one set wins.
        mApplication = application;
    }

    /**
     * Null until the application has set itself.
     */
    public Application currentApplication() {
        return mApplication;
    }
}
