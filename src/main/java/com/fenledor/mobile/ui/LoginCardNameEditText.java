/*
 * A bare EditText subclass with only the constructor that XML layout inflation needs.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginCardNameEditText extends EditText {
    public LoginCardNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
