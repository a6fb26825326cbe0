/*
 * The three server calls all go through post. It takes alternating name and value strings, builds
 * a URL-encoded form, and sends it to ZwBaseInfo.gServer_url plus a path. Gson then turns the JSON
 * reply into the class asked for. Each call starts its own thread. Any exception on the way, from
 * connecting, an HTTP status or parsing, reaches onFailed instead of onSuccess.
 */
package com.fenledor.mobile.net.api;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.CardBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Each call posts a form to the SDK server off the main thread, and answers on the main thread.
 */
public class LoginImplAPI {

    public static void getCode(String phone, String type, ZwHttpCallback<BaseResponse> callback) {
        post("user/getcode", BaseResponse.class, callback, "phone", phone, "type", type);
    }

    public static void bindingPhone(String user_id, String phone, String code, ZwHttpCallback<BaseResponse> callback) {
        post("user/bindphone", BaseResponse.class, callback, "user_id", user_id, "phone", phone, "code", code);
    }

    public static void bindingCard(String user_id, String name, String card, ZwHttpCallback<CardBean> callback) {
        post("user/bindcard", CardBean.class, callback, "user_id", user_id, "name", name, "card", card);
    }

    /**
     * params must come in pairs; an odd count throws inside the thread and so ends in onFailed.
     * For example, ("phone", "13800138000", "type", "1") gives "phone=13800138000&type=1". Only
     * values are encoded, not names.
     */
    private static <T> void post(final String path, final Class<T> type, final ZwHttpCallback<T> callback, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(ZwBaseInfo.gServer_url + path).openConnection();
                    // With doOutput set, writing to the output stream makes HttpURLConnection send
                    // a POST.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    // An HTTP error status makes getInputStream throw, which leads to onFailed. A
                    // refusal sent with status 200 arrives through onSuccess, so callers must read
                    // its code.
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    final T data = new Gson().fromJson(reader, type);
                    reader.close();
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // getMessage can be null, so onFailed may receive null.
                            callback.onFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
