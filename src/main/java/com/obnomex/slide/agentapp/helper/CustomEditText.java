/*
 * An edit text that passes every key event it sees before the input method, such as a back press
 * that closes the keyboard, to one optional listener, and never consumes it.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyPreImeEvent(keyCode, event);
        }
        // Returning false leaves the event to the IME and normal handling, so the listener can
        // only observe it.
        return false;
    }

    private KeyImeChangeListener keyImeChangeListener;

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        keyImeChangeListener = listener;
    }

    public interface KeyImeChangeListener {
        public void onKeyPreImeEvent(int keyCode, KeyEvent event);
    }
}
