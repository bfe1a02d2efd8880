/*
 * Builds the loading overlay in code as a FrameLayout holding two centred boxes: one with a
 * spinner and a text, and one for errors with a title, a message and a retry button. At most one
 * box is visible at a time. Callers switch it with showLoading, showError or showNoConnection and
 * clear it with hideLoading or reset. Each switch sets the loading flag, the two boxes' visibility
 * and the overlay's own visibility together. A retry tap goes back to the spinner before it calls
 * the listener, so the screen's new request starts under it.
 */
package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading overlay that screens put over their content: a spinner with a text while a request
 * runs, or an error with a title, a message and a retry button that calls the
 * OnStartLoadingListener. Hidden when neither is shown.
 */
public class LoadingCompound extends FrameLayout {

    /** Called when the user asks to load again from the error state. */
    public interface OnStartLoadingListener {
        void onStartLoading();
    }

    private final LinearLayout loadingBox;
    private final TextView tvLoading;
    private final LinearLayout errorBox;
    private final TextView tvErrorTitle;
    private final TextView tvErrorMessage;
    private final Button retryButton;
    private OnStartLoadingListener onStartLoadingListener;
    /**
     * True only between showLoading and the next hideLoading, showError or reset; the fade's end
     * action reads it to tell whether loading started again meanwhile.
     */
    private boolean loading;

    public LoadingCompound(Context context) {
        this(context, null);
    }

    public LoadingCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps on the overlay stop there and do not reach the content under it.
        setClickable(true);
        setBackgroundColor(Color.WHITE);

        loadingBox = new LinearLayout(context);
        loadingBox.setOrientation(LinearLayout.VERTICAL);
        loadingBox.setGravity(Gravity.CENTER);
        loadingBox.addView(new ProgressBar(context));
        tvLoading = new TextView(context);
        tvLoading.setGravity(Gravity.CENTER);
        loadingBox.addView(tvLoading);
        addView(loadingBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorBox = new LinearLayout(context);
        errorBox.setOrientation(LinearLayout.VERTICAL);
        errorBox.setGravity(Gravity.CENTER);
        tvErrorTitle = new TextView(context);
        tvErrorTitle.setGravity(Gravity.CENTER);
        tvErrorMessage = new TextView(context);
        tvErrorMessage.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        // The retry button shows the platform's OK text.
        retryButton.setText(android.R.string.ok);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the overlay turns to the spinner first and then asks for the new
                // load; with none, a tap just hides the overlay.
                if (onStartLoadingListener != null) {
                    showLoading();
                    onStartLoadingListener.onStartLoading();
                } else {
                    reset();
                }
            }
        });
        errorBox.addView(tvErrorTitle);
        errorBox.addView(tvErrorMessage);
        errorBox.addView(retryButton);
        addView(errorBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Starts hidden, with neither box shown.
        reset();
    }

    public void setOnStartLoadingListener(OnStartLoadingListener listener) {
        this.onStartLoadingListener = listener;
    }

    /** Whether the error state offers the retry button. */
    public void setRetryEnabled(boolean enabled) {
        retryButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public TextView getTvLoading() {
        return tvLoading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showLoading() {
        loading = true;
        errorBox.setVisibility(GONE);
        loadingBox.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Raised above its siblings so the overlay is drawn over, and takes touches for, views
        // added to the same parent after it.
        bringToFront();
    }

    public void hideLoading() {
        hideLoading(false);
    }

    /** Hides the overlay; animate fades it out. */
    public void hideLoading(boolean animate) {
        loading = false;
        // Fades only when the overlay shows; when it is hidden, or animate is false, it is reset
        // at once.
        if (animate && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setAlpha(1f);
                    // A showLoading called during the 200 ms fade sets loading again, and then the
                    // overlay stays shown; the alpha goes back to 1 either way.
                    if (!loading) {
                        reset();
                    }
                }
            });
        } else {
            reset();
        }
    }

    /** The error state with a title and a message (either may be empty). */
    public void showError(String title, String message) {
        loading = false;
        // Stops a running fade, whose end action would otherwise reset and hide this error; the
        // alpha goes back to 1 because the fade may have been part way.
        animate().cancel();
        setAlpha(1f);
        tvErrorTitle.setText(title);
        // An empty or null title drops the title line, while the message line stays even when
        // empty.
        tvErrorTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        tvErrorMessage.setText(message);
        loadingBox.setVisibility(GONE);
        errorBox.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** The error state with the general error text. */
    public void showError() {
        // Passes an empty title, so only the message line shows.
        showError("", getContext().getString(pasca.common.lib.R.string.loading_compound_error));
    }

    public void showNoConnection() {
        showError("", getContext().getString(pasca.common.lib.R.string.loading_compound_no_connection));
    }

    /** Back to nothing shown. */
    public void reset() {
        loading = false;
        loadingBox.setVisibility(GONE);
        errorBox.setVisibility(GONE);
        setVisibility(GONE);
    }
}
