/*
 * Behaves as EditText; its one constructor takes the attributes inflated from a layout.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginCodeEditText extends EditText {
    public LoginCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
