/*
 * Counts down on a button. Each tick disables it and shows the whole seconds left; the end enables
 * it again with the get-code label.
 */
package com.fenledor.mobile.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CodeCountDownUtils extends CountDownTimer {
    private final Button button;

    public CodeCountDownUtils(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors, so 59500 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
