/*
 * No behaviour beyond EditText; it is built from layout XML through its two-argument constructor.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginPhoneEditText extends EditText {
    public LoginPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
