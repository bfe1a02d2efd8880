/* Stand-in for CountdownView (cn.iwgang.countdownview; the registries this build reaches do not serve it): a
 * text view counting down to zero as HH:mm:ss, with the members the app calls. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.iwgang.countdownview.d.a_2;

import java.util.Locale;

/** a(millis) starts counting down from millis; a(config) sets the look. */
public class CountdownView extends AppCompatTextView {

    private CountDownTimer timer;
    private long remaining;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a_2 config) {
        if (config.getTimeTextColor() != null) setTextColor(config.getTimeTextColor());
    }

    public void a(long millis) {
        if (timer != null) timer.cancel();
        show(Math.max(0L, millis));
        if (millis <= 0) return;
        timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0L);
            }
        }.start();
    }

    private void show(long millis) {
        remaining = millis;
        setText(String.format(Locale.US, "%02d:%02d:%02d", getHour(), getMinute(), getSecond()));
    }

    public int getHour() {
        return (int) (remaining % 86400000L / 3600000L);
    }

    public int getMinute() {
        return (int) (remaining % 3600000L / 60000L);
    }

    public int getSecond() {
        return (int) (remaining % 60000L / 1000L);
    }
}
