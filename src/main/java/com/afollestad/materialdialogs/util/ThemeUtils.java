/*
 * Static helpers that read single attributes from a Context's theme (colors, color state lists,
 * strings, gravity, drawables, dimensions, booleans), pick API-level-specific calls for colors and
 * backgrounds, and show or hide the soft keyboard for a MaterialDialog's input field. Each theme
 * read obtains a one-element TypedArray for the attribute, reads index 0 with a fallback, and
 * recycles the array in a finally block. For plain color attributes, getThemeColorStateList
 * returns an enabled/disabled color pair that createTextColorList builds with adjustAlpha.
 */
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtils {

    public static int adjustAlpha(int color, float factor) {
        // Only the alpha channel is scaled and rounded; RGB is kept as is. Example: opaque alpha
        // 255 with factor 0.4 gives Math.round(102.0) = 102.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getThemeColor(Context context, int attr) {
        // Fallback 0 is returned when the attribute is absent; createTextColorList treats 0 as no
        // color and substitutes textColorPrimary.
        return resolveColor(context, attr, 0);
    }

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // Recycling in finally returns the array to the framework pool even if getColor throws, so
        // the array must not be read after this method returns.
        try {
            return arr.getColor(0, fallback);
        } finally {
            arr.recycle();
        }
    }

    //?attr/someColor: Not a color file
    public static ColorStateList getThemeColorStateList(Context context, int attr,
                                                        ColorStateList def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // peekValue returns null when the theme does not define the attribute, and that case
            // yields def.
            TypedValue value = a.peekValue(0);
            if (value == null) return def;
            // A literal color, as opposed to a reference to a state-list resource, is expanded
            // into a two-state list: the color when enabled and 40% of its alpha when disabled. A
            // literal 0 is replaced by textColorPrimary there.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
                return createTextColorList(context, value.data);

            // Otherwise the value is resolved as a color state list resource; if that yields null,
            // def is returned.
            ColorStateList csl = a.getColorStateList(0);
            if (csl != null) return csl;
            return def;
        } finally {
            a.recycle();
        }
    }


    public static int getColor(Context context, int ressourceId) {

        // Resources.getColor is used through API 22; Context.getColor exists from API 23 on.
        if( android.os.Build.VERSION.SDK_INT <= 22)
            return context.getResources().getColor(ressourceId);
        else return context.getColor(ressourceId);

    }

    public static String getThemeString(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        // get the attribute from the theme
        context.getTheme().resolveAttribute(attr, outValue, true);
        // resolveAttribute is called with resolveRefs true so references are followed;
        // outValue.string stays null when the attribute is missing or is not a string, and null is
        // then returned.
        return (String) outValue.string;
    }

    /**
     * Maps GravityEnum to the integer codes getThemeGravity reads: 0 start, 1 center, 2 end; any
     * other constant maps to 0.
     */
    private static int toGravityValue(GravityEnum g) {
        switch (g) {
            case CENTER:
                return 1;
            case END:
                return 2;
            default:
                return 0;
        }
    }

    public static GravityEnum getThemeGravity(Context context, int attr, GravityEnum def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The default passed to getInt is def's code, so a missing attribute returns def,
            // while an unknown stored value falls to default and yields START. Example: attribute
            // absent and def END gives getInt 2, which returns END.
            switch (a.getInt(0, toGravityValue(def))) {
                default:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        return resolveDrawable(context, attr, null);
    }

    private static Drawable resolveDrawable(Context context, int attr,
                                            Drawable fallback) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable d = arr.getDrawable(0);
            // With a null fallback, as passed by getThemeDrawable, a missing drawable returns
            // null.
            if (d == null && fallback != null) return fallback;
            return d;
        } finally {
            arr.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, int attr) {
        // Callers get -1 when the theme does not define the attribute.
        return resolveDimensionPixelSize(context, attr, -1);
    }

    private static int resolveDimensionPixelSize(Context context, int attr, int fallback) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return arr.getDimensionPixelSize(0, fallback);
        } finally {
            arr.recycle();
        }
    }

    public static boolean getThemeBoolean(Context context, int attr,
                                          boolean def) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return arr.getBoolean(0, def);
        } finally {
            arr.recycle();
        }
    }

    public static boolean getThemeFlag(Context context, int flag) {
        // Attributes that are absent read as false.
        return getThemeBoolean(context, flag, false);
    }

    public static boolean isDarkColor(int color) {
        // Darkness is 1 minus the weighted luminance 0.299R + 0.587G + 0.114B scaled to 0..1;
        // alpha is ignored. Example: gray 128 gives luminance 0.502 and darkness 0.498, so not
        // dark; pure red gives darkness 0.701, so dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        // setBackground exists from API 16 (JELLY_BEAN); earlier releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    public static void showKeyboard(DialogInterface dialogInterface, final MaterialDialog.Builder builder) {
        // The DialogInterface must be a MaterialDialog or the cast throws; dialogs without an
        // input field are left alone.
        final MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) return;
        // Posting runs the body later from the input view's message queue; focus is requested
        // before showSoftInput because the input method shows for the focused view, and
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        dialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                dialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void hideKeyboard(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // dialog.getCurrentFocus() can be null if the dialog has no interactive views (for example, only a ProgressBar)
            View v = dialog.getCurrentFocus();
            IBinder token;
            // The focused view's window token is preferred, the dialog root view's token is the
            // fallback, and a null token, as for a view not attached to a window, skips the hide
            // call.
            if (v != null) {
                token = v.getWindowToken();
            } else {
                token = dialog.getView().getWindowToken();
            }
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    public static ColorStateList createTextColorList(Context context, int textColor) {
        if (textColor == 0) {
            textColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        }
        // ColorStateList uses the first matching state set, so the disabled entry must come before
        // the empty set, which matches every state. Example: textColor 0xFF000000 gives disabled
        // 0x66000000 and enabled 0xFF000000.
        int[][] states = {{-android.R.attr.state_enabled}, new int[0]};
        int[] colors = {ThemeUtils.adjustAlpha(textColor, 0.4f), textColor};
        return new ColorStateList(states, colors);
    }
}
