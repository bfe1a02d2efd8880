/* Stand-in for ShowHidePasswordEditText (com.scottyab:showhidepasswordedittext; the registries this build
 * reaches do not serve it): a password field; the app only reads and flags its text. */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private boolean passwordVisible;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        applyVisibility();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyVisibility();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyVisibility();
    }

    private void applyVisibility() {
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0 && getText() != null && selection <= getText().length()) setSelection(selection);
    }
}
