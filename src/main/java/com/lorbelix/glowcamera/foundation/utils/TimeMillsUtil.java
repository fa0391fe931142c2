package com.lorbelix.glowcamera.foundation.utils;

import android.os.Handler;
import android.os.Message;

import com.lorbelix.glowcamera.foundation.app.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that, about once a second, forwards an empty message with what 0 to the
 * most recently supplied Handler, but only while the activity supplied with it is still
 * reachable.
 */
public class TimeMillsUtil {

    /**
     * Overwritten on every getInstance call; the constructor reads it for the first caller, and
     * getInstance points the weak reference at each later caller's activity.
     */
    private static BaseActivity activity;

    private final int TIME_WHAT = 1000;

    private MyHandler handler;

    /**
     * Static and assigned in the MyHandler constructor and by getInstance; it holds the activity
     * weakly so the tick loop does not keep the activity alive.
     */
    private static WeakReference<BaseActivity> weakReference;

    private static TimeMillsUtil millsCurrent;

    private static Handler mHandler;

    class MyHandler extends Handler {


        /**
         * The implicit Handler() constructor binds to the calling thread's Looper, so the first
         * getInstance call must come from a thread that has one, normally the main thread.
         */
        public MyHandler(BaseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void  handleMessage(Message msg){
            super.handleMessage(msg);

            BaseActivity activity = weakReference.get();
            // Once the watched activity has been collected, ticks are silently dropped until a
            // later getInstance call supplies another.
            if(activity == null){
                return;
            }
            switch(msg.what){

                case TIME_WHAT:
                    try {
                        // mHandler is read at delivery time, so a later getInstance call redirects
                        // ticks to the newest handler.
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public TimeMillsUtil(){
        handler = new MyHandler(activity);
        new TimeThread().start();
    }

    /**
     * Always replaces the target handler and the watched activity, and the instance and its tick
     * thread are created only on the first call.
     */
    public static TimeMillsUtil getInstance(BaseActivity baseActivity,Handler handler){
        activity = baseActivity;
        weakReference = new WeakReference<>(baseActivity);
        mHandler = handler;
        if(millsCurrent == null){
            millsCurrent = new TimeMillsUtil();
        }
        return millsCurrent;
    }

    public class TimeThread extends Thread{
        @Override
        public void run() {
            // keeps ticking even after an interrupt
            while(true){
                try {
                    while(true){
                        // Ticks drift, because each one is sent 1000 ms after the previous send,
                        // not on a fixed schedule.
                        Thread.sleep(1000);
                        if(handler != null){
                            Message message = handler.obtainMessage();
                            message.what = TIME_WHAT;
                            handler.sendMessage(message);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
