package com.lorbelix.glowcamera.foundation.utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static long danmuRequest = 3;

    public static long starStormRequest = 3;


    public static long httpRequest = 60;

    public static long uploadFileTimer = 60 * 60;

    public static long downloadImage = 2000;

    /**
     * 创建一个线程池，需要时才创建线程，空闲时间超过存活时间的线程会被回收，可以接受 Integer.MAX_VALUE 数量线程(不建议)
     *
     * @param second 线程存活时间，单位 秒
     *
     * @return 返回线程池实例
     */
    public static ExecutorService newCachedThreadPool(long second) {
        // SynchronousQueue 不存储任务，没有空闲线程时直接创建新线程执行
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, second, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * 等待
     *
     * @param target 因为对象执行wait或notify前必须拿到该对象的监视器，所以使用target参数
     */
    public static void wait(Object target) {
        synchronized (target) {
            try {
                // An interrupt ends the wait; the interrupt flag is set again so the caller can
                // still see it.
                target.wait();
            } catch (Exception e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 唤醒一个在该对象上等待的线程
     *
     * @param target 因为对象执行wait或notify前必须拿到该对象的监视器，所以使用target参数
     */
    public static void notify(Object target) {
        synchronized (target) {
            target.notify();
        }
    }

    /**
     * 唤醒所有在该对象上等待的线程
     *
     * @param target 因为对象执行wait或notify前必须拿到该对象的监视器，所以使用target参数
     */
    public static void notifyAll(Object target) {
        synchronized (target) {
            target.notifyAll();
        }
    }

    /**
     * 等待
     *
     * @param target 因为对象执行wait或notify前必须拿到该对象的监视器，所以使用target参数
     * @param millis 毫秒
     */
    public static void wait(Object target, long millis) {
        synchronized (target) {
            try {
                // A millis value of 0 waits until notified.
                target.wait(millis);
            } catch (Exception e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 等待
     *
     * @param target 因为对象执行wait或notify前必须拿到该对象的监视器，所以使用target参数
     * @param millis 毫秒
     * @param nanos  纳秒 0 ~ 999999
     */
    public static void wait(Object target, long millis, int nanos) {
        synchronized (target) {
            try {
                target.wait(millis, nanos);
            } catch (Exception e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 睡眠
     *
     * @param millis 毫秒
     */
    public static void sleep(long millis) {
        try {
            // Interruption ends the sleep early and sets the interrupt flag again for the caller.
            Thread.sleep(millis);
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }
    }

    /**
     * 睡眠
     *
     * @param millis 毫秒
     * @param nanos  纳秒 0 ~ 999999
     */
    public static void sleep(long millis, int nanos) {
        try {
            Thread.sleep(millis, nanos);
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }
    }

    /**
     * 当前操作是否在主线程
     *
     * @return true 主线程操作 false 子线程操作
     */
    public static boolean isMain() {
        // True only on the main thread; a thread with no Looper gets null and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
