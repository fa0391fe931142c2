/*
 * Handles uncaught exceptions by ending the app instead of passing the crash on. Any exception
 * that is not null finishes all activities and kills the process. The default handler that was
 * stored at construction is called only when the exception is null.
 */
package com.lorbelix.glowcamera.app;

/**
 * 非重启的异常处理
 */
public class NotRestartUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /* ******************************************************************************************
     *
     * 属性字段
     *
     * ******************************************************************************************/
    /**
     * 系统默认的异常处理
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /* ******************************************************************************************
     *
     * 构造函数
     *
     * ******************************************************************************************/
    public NotRestartUncaughtExceptionHandler() {
        // Captures whatever default handler is installed when this object is created. That handler
        // is the one used for delegation later.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /* ******************************************************************************************
     *
     * 异常事件函数
     *
     * ******************************************************************************************/
    /**
     * 捕获到未处理异常
     * @param t 产生未处理异常的线程
     * @param e 未处理异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Example: for a thrown exception, handleException returns true, so the else branch calls
        // exit(true). With e null and a stored default handler, the stored handler runs instead.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            AppApplication.getInstance().exit(true);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Every exception that is not null counts as handled, so delegation happens only for null.
        return true;
    }
}
