package com.fenledor.mobile.net;

/**
 * Both methods run on the main thread.
 */
public interface ZwHttpCallback<T> {
    void onSuccess(T data);

    void onFailed(String error);
}
