/*
 * Makes a ClearableEditText multi-line, with text starting at the top-start corner; each
 * constructor runs the base setup first, then this one.
 */
package pasca.common.lib.helper;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A ClearableEditText for longer text: several lines, text from the top.
 */
public class CustomClearableEditTextTwo extends ClearableEditText {

    public CustomClearableEditTextTwo(Context context) {
        super(context);
        init();
    }

    public CustomClearableEditTextTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Private, so it does not override the superclass's own private init; both run.
     */
    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setSingleLine(false);
        setGravity(Gravity.TOP | Gravity.START);
    }
}
