package com.fenledor.game.sdk;

import com.fenledor.mobile.net.entity.UserBean;

/**
 * Handed in by the game at init: receives the user once the login flow ends.
 */
public interface ZwLoginListener {
    void onLoginSuccess(UserBean user);
}
