/*
 * Holds process-wide SDK state in one shared instance. init keeps the application context and the
 * game's login listener, and copies the game id, partner id and package name into ZwBaseInfo.
 * Resource lookups and login reports read these values, so init must come first. runOnMainThread
 * always posts, so even a caller already on the main thread gets the task later, not inline.
 */
package com.fenledor.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwSDK {
    private static final ZwSDK instance = new ZwSDK();
    private Context context;
    private ZwLoginListener loginListener;

    public static ZwSDK getInstance() {
        return instance;
    }

    public void init(Context context, String gameId, String partnerId, ZwLoginListener loginListener) {
        this.context = context.getApplicationContext();
        this.loginListener = loginListener;
        ZwBaseInfo.gGame_id = gameId;
        ZwBaseInfo.gPartner_id = partnerId;
        ZwBaseInfo.gGame_pkg = context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    public ZwLoginListener getLoginListener() {
        return loginListener;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
