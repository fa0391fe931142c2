/*
 * Gives an EditText focus and asks the InputMethodManager to show the soft keyboard for it. The
 * focus steps run first because showSoftInput acts on the view that has focus.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputManagerUtil {
    public static void popupInputKeyboard(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.performClick();

        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);

    }
}
