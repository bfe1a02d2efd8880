package pasca.common.lib.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread once a second between start() and stop(), telling the TickListener
 * the tick count (from 1) and that count as text.
 */
public class ScanTimer {

    public interface TickListener {
        void onTick(long tick, String label);
    }

    private static final long INTERVAL_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener listener;
    private long tick;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            tick++;
            if (listener != null) {
                listener.onTick(tick, String.valueOf(tick));
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void setTickListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        running = true;
        tick = 0;
        handler.postDelayed(ticker, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }
}
