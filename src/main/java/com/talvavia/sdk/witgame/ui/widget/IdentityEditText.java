/*
 * Text field for an 18-character identity number. A text watcher rewrites every edit to at most 17
 * digits followed by one digit or an upper-case X. It also switches the keyboard from numeric to
 * text once 17 characters are present, so the final letter can be typed. The editor's enter key is
 * set to carry an action instead of a newline, and computeCheckChar derives a check character from
 * the first 17 digits.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.talvavia.sdk.witgame.util.AreaCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IdentityEditText extends EditText {
    private String todayString;
    private ErrorListener errorListener;
    private final String datePattern = "yyyyMMdd";
    private final Date minBirthDate = new Date(-2209017600000L);
    private final int maxLength = 18;
    private final int legacyLength = 15;
    private final char[] checkChars = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private final int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private final String digitChars = "0123456789";
    private List<String> cityCodes = new ArrayList<>();

    public IdentityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IdentityEditText(Context context) {
        this(context, null);
    }

    public IdentityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        Date today = new Date();
        todayString = new SimpleDateFormat(datePattern).format(today);
        cityCodes.clear();
        cityCodes.addAll(AreaCodes.getAreaCodes(context));
        setMaxEms(18);
        // On focus the keyboard type follows the same 17-character rule as the watcher, so
        // refocusing an almost complete number offers letters.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (getText().length() < 17) {
                        setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }
            }
        });
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener detaches itself first, because setText below would otherwise fire
                // afterTextChanged again and recurse.
                removeTextChangedListener(this);
                if (getText().length() < 17) {
                    setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    setInputType(InputType.TYPE_CLASS_TEXT);
                }
                StringBuilder filtered = new StringBuilder();

                // keep 17 digits, then a final digit or 'X'
                for (int i = 0; i < getText().length(); i++) {
                    // Non-digits are dropped, and once 18 characters are kept everything after is
                    // ignored. Example: 17 digits followed by "x5" keep the x as X and drop the 5.
                    if (filtered.length() < 17) {
                        if (digitChars.contains("" + getText().charAt(i))) {
                            filtered.append(getText().charAt(i));
                        }
                    } else if (filtered.length() == 17) {
                        if (digitChars.contains("" + getText().charAt(i))) {
                            filtered.append(getText().charAt(i));
                        } else if ('X' == getText().charAt(i) || getText().charAt(i) == 'x') {
                            filtered.append('X');
                        }
                    }
                }

                // Replacing the text resets the cursor, so it is moved to the end of the filtered
                // text.
                setText(filtered.toString());
                setSelection(filtered.length());
                addTextChangedListener(this);
            }
        });

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        int selfOptions = outAttrs.imeOptions;
        int actions = EditorInfo.IME_ACTION_DONE;
        if ((selfOptions & actions) != 0) {
            outAttrs.imeOptions ^= (selfOptions & actions);
            outAttrs.imeOptions |= actions;
        }
        // Clearing IME_FLAG_NO_ENTER_ACTION lets the keyboard's enter key carry the action instead
        // of inserting a newline.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    /**
     * Multiplies each of the first 17 digits by its weight, sums the products and uses the sum
     * modulo 11 as an index into checkChars. For example, a sum of 23 gives index 1, the character
     * '0'. charAt throws for input shorter than 17 characters.
     */
    private char computeCheckChar(CharSequence id) {
        int result = 0;
        for (int i = 0; i < maxLength - 1; i++) {
            int d = id.charAt(i) - '0';
            result += d * weights[i];
        }
        return checkChars[result % 11];
    }

    /**
     * Forwards the message to the registered listener and does nothing when none is set.
     */
    private void notifyError(String msg) {
        if (errorListener != null) {
            errorListener.onError(msg);
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public boolean isValid() {
        return true;
    }

    public interface ErrorListener {
        void onError(String msg);
    }
}
