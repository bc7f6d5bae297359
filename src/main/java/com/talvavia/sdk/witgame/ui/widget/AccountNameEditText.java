/*
 * Account-name input that takes focus on creation. After every change it rewrites its whole text
 * through StringUtil.filterAccountName and moves the cursor to the end.
 */
package com.talvavia.sdk.witgame.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.talvavia.sdk.witgame.util.StringUtil;

public class AccountNameEditText extends EditText {
    public AccountNameEditText(Context context) {
        this(context, null);
    }

    public AccountNameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInputFilter(context);
    }

    private void setupInputFilter(final Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaching first stops the setText below from calling afterTextChanged again,
                // which would recurse without end; the watcher is re-added once the text is
                // replaced.
                removeTextChangedListener(this);

                String filteredStr = StringUtil.filterAccountName(s.toString());
                AccountNameEditText.this.setText(filteredStr);
                // The cursor always lands at the end, even when the edit was made in the middle of
                // the text.
                AccountNameEditText.this.setSelection(AccountNameEditText.this.length());

                addTextChangedListener(this);
            }
        });
    }
}
