/*
 * Phone-number EditText: each constructor sets the phone input type, getRightPhone keeps only the
 * digits 0 to 9, and isValidPhone tests those digits. A country code stays in, so "+86 138 0013
 * 8000" becomes "8613800138000" and fails the check.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone number input. getRightPhone gives the digits only, so "138 0013 8000" is "13800138000".
 */
public class PhoneEditText extends EditText {

    public PhoneEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public String getRightPhone() {
        return getText().toString().replaceAll("[^0-9]", "");
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public boolean isValidPhone() {
        // matches must cover the whole string, so 10 or 12 digits fail.
        return getRightPhone().matches("1[0-9]{10}");
    }
}
