/*
 * Ties a button's enabled state to a validator run over a fixed array of EditTexts. A builder
 * collects the button, the fields and the validator. activate attaches one shared TextWatcher to
 * every non-null field, and each edit then reruns the check through afterTextChanged. release
 * detaches that same watcher instance.
 */
package com.wellevia.global.base.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a button enabled only while a validator accepts a group of text fields. After activate()
 * the state is checked at once and again after every text change, until release().
 */
public class ButtonEnableHelper {

    /**
     * Decides from the watched fields whether the button is enabled.
     */
    public interface TextValidator {
        /**
         * Receives the same array given to setTexts, null entries included, and runs after every
         * text change in any watched field.
         */
        boolean isValid(EditText[] texts);
    }

    private final TextView mButton;
    private final EditText[] mTexts;
    private final TextValidator mValidator;

    /**
     * One instance for the helper's whole life, so release removes exactly the listener that
     * activate added.
     */
    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the edit is applied, so the validator sees the new text.
            update();
        }
    };

    private ButtonEnableHelper(TextView button, EditText[] texts, TextValidator validator) {
        mButton = button;
        mTexts = texts;
        mValidator = validator;
    }

    public static ButtonEnableBuilder builder() {
        return new ButtonEnableBuilder();
    }

    /**
     * Starts watching the fields and sets the button state for their current text.
     */
    public void activate() {
        // Null entries are skipped here but still reach the validator.
        for (EditText text : mTexts) {
            if (text != null) {
                text.addTextChangedListener(mWatcher);
            }
        }
        // Sets the initial state without waiting for an edit. For example, empty fields with a
        // validator that needs text disable the button at once.
        update();
    }

    /**
     * Stops watching the fields; the button keeps its last state.
     */
    public void release() {
        for (EditText text : mTexts) {
            if (text != null) {
                text.removeTextChangedListener(mWatcher);
            }
        }
    }

    private void update() {
        // Precondition: build was given a button and a validator, since neither is checked for
        // null before use.
        mButton.setEnabled(mValidator.isValid(mTexts));
    }

    /**
     * Collects the button, the fields and the validator for a ButtonEnableHelper.
     */
    public static class ButtonEnableBuilder {
        private TextView mButton;
        private EditText[] mTexts;
        private TextValidator mValidator;

        public ButtonEnableBuilder setButton(TextView button) {
            mButton = button;
            return this;
        }

        /**
         * The varargs array is stored as given, and later changes to it are seen here. Calling
         * setTexts() with no arguments gives an empty array, and then only the validator decides.
         */
        public ButtonEnableBuilder setTexts(EditText... texts) {
            mTexts = texts;
            return this;
        }

        public ButtonEnableBuilder setValidator(TextValidator validator) {
            mValidator = validator;
            return this;
        }

        /**
         * Nothing is validated here. setTexts must have been called, because activate and release
         * iterate the array.
         */
        public ButtonEnableHelper build() {
            return new ButtonEnableHelper(mButton, mTexts, mValidator);
        }
    }
}
