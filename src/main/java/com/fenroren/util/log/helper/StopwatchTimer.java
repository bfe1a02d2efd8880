package com.fenroren.util.log.helper;

import android.os.Handler;

/**
 * Timer which Shows Stopwatch type timer<br/>
 * Usage:<pre><code>
 StopwatchTimer stopwatchTimer = new StopwatchTimer();
 stopwatchTimer.setListener(new StopwatchTimer.TickListener() {

 @Override
 public void onTick(long millisUntilFinished, String stopTime) {
 }
 });
 stopwatchTimer.start();

 stopwatchTimer.stop();
 </code></pre>
 */
public class StopwatchTimer {

    /**
     * Never reset, so calling start after stop resumes the count.
     */
    private int elapsedMillis = 0;
    private long intervalMillis = 1000;

    private TickListener listener;

    /**
     * Binds to the constructing thread's Looper, so ticks and listener calls run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Static, so it is shared by all instances and set by whichever one last started or stopped.
     */
    public static boolean running;

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += intervalMillis;
            handler.postDelayed(this, intervalMillis);
            // A listener must be set before start. With the default 1000 ms the third tick gives
            // 3000 and "00:00:03"; seconds are truncated, so 1500 ms ticks show 1, 3, 4.
            listener.onTick(elapsedMillis, formatTime(elapsedMillis / 1000));
        }
    };

    /**
     * Default Constructor with elapsed interval of 1000 millis
     */
    public StopwatchTimer() {
    }

    /**
     * @param millis elapsed interval of millis
     */
    public StopwatchTimer(long millis) {
        intervalMillis = millis;
    }

    /**
     * Starts the timer
     */
    public void start() {
        // Clearing a pending tick first keeps a second start from doubling the tick rate.
        this.handler.removeCallbacks(this.tickTask);
        this.handler.postDelayed(tickTask, this.intervalMillis);
        running = true;
    }

    /**
     * Stops the timer
     */
    public void stop() {
        this.handler.removeCallbacks(tickTask);
        running = false;
    }

    /**
     * 3725 seconds gives "01:02:05"; hours above 99 keep all their digits.
     */
    private String formatTime(int seconds) {

        int secondsLeft = seconds;
        int mm = secondsLeft / 60;
        int hh = mm / 60;
        // Minutes beyond a full hour are carried into the hours part
        mm %= 60;
        String sHh;
        String sMM;
        String sSS;

        if (seconds >= 60) {
            secondsLeft = seconds % 60;
        }

        // Convert each into String value
        if (hh < 0) {
            sHh = "00";
        } else if (hh < 10) {
            sHh = "0" + hh;
        } else {
            sHh = String.valueOf(hh);
        }

        if (mm < 0) {
            sMM = "00";
        } else if (mm < 10) {
            sMM = "0" + mm;
        } else {
            sMM = String.valueOf(mm);
        }

        if (secondsLeft < 10) {
            sSS = "0" + secondsLeft;
        } else {
            sSS = String.valueOf(secondsLeft);
        }

        return sHh + ":" + sMM + ":" + sSS;
    }

    /**
     * Sets the listener to the timer
     *
     * @param listener receives the ticks of the timer
     */
    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Listener for interacting with timer
     */
    public interface TickListener {
        /**
         * Called for every tick of the stopwatch
         *
         * @param millisUntilFinished Elapsed millis since start
         * @param stopTime            Elapsed time formatted as HH:mm:ss
         */
        void onTick(long millisUntilFinished, String stopTime);
    }
}
