package com.fenledor.mobile.platform;

import android.content.Context;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.entity.UserBean;
import com.google.gson.Gson;

public class ZwLoginControl {
    private static final ZwLoginControl instance = new ZwLoginControl();

    public static ZwLoginControl getInstance() {
        return instance;
    }

    /**
     * Reports the logged-in user to the game. With isSave the user is kept for the next login.
     */
    public void callbackCp(Context context, UserBean user, boolean isSave) {
        if (isSave) {
            context.getSharedPreferences("fenledor_sdk", Context.MODE_PRIVATE).edit()
                    .putString("user", new Gson().toJson(user)).apply();
        }
        ZwSDK.getInstance().getLoginListener().onLoginSuccess(user);
    }
}
