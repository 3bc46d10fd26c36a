/*
 * Base TextWatcher that checks a field's text after each edit and reports problems through hooks
 * on the stored view. Subclasses supply isValid and notValid, and may override required, which
 * does nothing by default.
 */
package com.ibm.br.epod.util.validator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public abstract class TextValidate implements TextWatcher {


    private View view;
    private boolean required = false;

    public TextValidate(View view) {
        this.view = view;
    }

    public TextValidate(View view, boolean required) {
        this.view = view;
        this.required = required;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Empty text on a required field calls required and skips isValid. A field that is not
        // required sends empty text to isValid. Valid text triggers no callback.
        if (this.required && TextUtils.isEmpty(text)) {
            this.required(view);
        } else if (!isValid(text)){
            this.notValid(view);
        }
    }

    public abstract boolean isValid(String text);

    public void required(View view) {
    }

    public abstract void notValid(View view);
}
