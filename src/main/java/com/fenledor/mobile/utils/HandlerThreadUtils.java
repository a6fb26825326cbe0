/*
 * startThread starts a new looper thread and schedules one task check_ts seconds later. That task
 * sets ZwBaseInfo.restricted_login and posts a toast of the user's sign-out message to the main
 * thread. Only the handler from the latest call is kept, and removeCallbacks quits that thread's
 * looper.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;

/**
 * Signs a minor out when the play time allowed is over.
 */
public class HandlerThreadUtils {
    private static final HandlerThreadUtils instance = new HandlerThreadUtils();
    private Handler handler;

    public static HandlerThreadUtils getInstance() {
        return instance;
    }

    public void startThread(final Context context, long check_ts) {
        HandlerThread thread = new HandlerThread("fenledor_minor_check");
        thread.start();
        handler = new Handler(thread.getLooper());
        // check_ts is in seconds, so 5 gives a delay of 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ZwBaseInfo.restricted_login = true;
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // gUser is read when the task fires, not when it is scheduled, so it must
                        // still be set then.
                        ToastUtil.showShort(context, ZwBaseInfo.gUser.getSign_out_msg());
                    }
                });
            }
        }, check_ts * 1000);
    }

    /** Drops a pending sign-out, with its thread. */
    public void removeCallbacks() {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }
}
