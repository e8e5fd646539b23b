package com.mibetia.translator.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when the soft keyboard is dismissed with back.
 */
public class CustomEditText extends EditText {

    public interface KeyboardListener {
        void onKeyboardHidden();
    }

    private KeyboardListener mKeyboardListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back reaches the view before the input method closes the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mKeyboardListener != null) {
            mKeyboardListener.onKeyboardHidden();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
