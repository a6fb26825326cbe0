/*
 * Adds nothing to EditText; the two-argument constructor is the one layout inflation calls.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginCardEditText extends EditText {
    public LoginCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
