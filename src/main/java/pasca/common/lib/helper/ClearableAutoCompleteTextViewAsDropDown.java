package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

/**
 * An AutoCompleteTextView used as a drop-down: a touch opens the whole list, the end shows a
 * drop-down arrow, or a clear button while it has text. A touch on the clear button empties it.
 */
public class ClearableAutoCompleteTextViewAsDropDown extends AppCompatAutoCompleteTextView {

    private Drawable dropDownIcon;
    private Drawable clearButton;
    private boolean clearEnabled = true;
    private boolean dropDownEnabled = true;
    private boolean enoughToFilter = true;

    public ClearableAutoCompleteTextViewAsDropDown(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextViewAsDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextViewAsDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dropDownIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.arrow_down_float);
        clearButton = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        setThreshold(0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEndIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
        updateEndIcon();
    }

    private void updateEndIcon() {
        Drawable end = null;
        if (clearEnabled && isEnabled() && getText() != null && getText().length() > 0) {
            end = clearButton;
        } else if (dropDownEnabled) {
            end = dropDownIcon;
        }
        if (end != null) {
            end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
        }
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], end, d[3]);
    }

    @Override
    public boolean enoughToFilter() {
        return enoughToFilter && super.enoughToFilter();
    }

    /** false: typing does not filter the list; it is only shown whole on a touch. */
    public void setEnoughToFilter(boolean enough) {
        this.enoughToFilter = enough;
    }

    /** The drop-down arrow's image. */
    public void setImgSpinner(int drawableRes) {
        dropDownIcon = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        updateEndIcon();
    }

    /** The drop-down arrow's image, tinted with the given color. */
    public void setDropDownIcon(Drawable drawable, int color) {
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        dropDownIcon = drawable;
        updateEndIcon();
    }

    public void disableClearButton() {
        clearEnabled = false;
        updateEndIcon();
    }

    public void disableDropDown() {
        dropDownEnabled = false;
        dismissDropDown();
        updateEndIcon();
    }

    public void enableDropDown() {
        dropDownEnabled = true;
        updateEndIcon();
    }

    private boolean endIconTouched(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end == null || event == null) {
            return false;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int size = end.getBounds().width() + getCompoundDrawablePadding() + (rtl ? getPaddingLeft() : getPaddingRight());
        return rtl ? event.getX() <= size : event.getX() >= getWidth() - size;
    }

    /**
     * The field's own touch handling: when lifted, a touch on the clear button empties the field,
     * any other touch opens the list (while the drop-down is enabled). Returns true only for the
     * clear button's touch, from its press on; other touches are left to the field.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        if (event == null || !isEnabled()) {
            return false;
        }
        if (clearEnabled && getText() != null && getText().length() > 0 && endIconTouched(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && dropDownEnabled) {
            requestFocus();
            if (getAdapter() != null && getWindowToken() != null) {
                showDropDown();
            }
        }
        return false;
    }
}
