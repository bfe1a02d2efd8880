/*
 * Records app events into a stored log list. logApiCall flattens one API call into a text block.
 * saveApiLog and saveChatLog each queue a LogTask on dbExecutor whose background step reads the
 * list from LogStorage, appends a timestamped BeanLog and saves the whole list back. A save is
 * skipped when storage logging is off or when the stored filter excludes that category. API saves
 * also write the raw value to the default Paper book. logException and stackTraceToString turn
 * exceptions into Logcat text, and createExecutor builds a pool that prefers new threads over a
 * long queue.
 */
package com.fenroren.util.log.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenroren.util.log.R;
import com.fenroren.util.log.model.BeanLog;
import com.fenroren.util.log.model.BeanLogAPI;

import io.paperdb.Paper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogUtils {


    /**
     * Pool built by createExecutor, holding one core thread and up to 15 threads in all.
     */
    public static final ExecutorService defaultExecutor = LogUtils.createExecutor();
    public static final ExecutorService backgroundExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * One thread runs API and chat log saves in turn, so each read, append and save of the log list follows
     * the previous one.
     */
    public static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService listExecutor = Executors
            .newSingleThreadExecutor();

    public static HashMap<String, String> cachedValues;

    /**
     * Free text placed between the header and params sections of each message logApiCall builds;
     * when null, that section is an empty line.
     */
    public static String extraInfo;


    public static void removeLog(Context context, String key) {
        LogStorage.getInstance(context).remove(key);
    }


    /**
     * ThreadPoolExecutor queues a task only when its offer succeeds, and starts an extra thread
     * when the offer fails. With one core thread busy, a second task goes into the empty queue. A
     * third arrives while that one still waits, so the offer fails and a new thread (up to 15)
     * takes it. Only past 15 threads does the rejection handler queue the task.
     */
    public static ThreadPoolExecutor createExecutor() {
        LinkedBlockingQueue<Runnable> myqueue = new LinkedBlockingQueue<Runnable>() {

            @Override
            public boolean offer(java.lang.Runnable runnable) {
                // Accepting only into an empty queue keeps at most one task waiting before the
                // pool grows.
                if (this.size() == 0) {
                    return super.offer(runnable);
                } else {
                    return false;
                }

            }
        };
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(1, 15, 60,
                TimeUnit.SECONDS, myqueue);
        tpe.setRejectedExecutionHandler(new RejectedExecutionHandler() {

            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    // The queue has no capacity limit, so put adds the task at once behind any
                    // waiting one. If the thread is interrupted, the task is dropped and the
                    // interrupt flag is set again.
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            }

        });

        return tpe;
    }

    public static void saveApiLog(final Context context, final String title, final String message, final String value, final BeanLogAPI beanLogapi) {
        // Checked on the calling thread, so no task is created while logging is disabled.
        if (!LogStorage.getInstance(context).isEnabled()) return;
        LogTask task = new LogTask(context);
        task.setListener(new LogTask.LogTaskListener() {

            @Override
            public void onBackground() {
                try {
                    ArrayList<BeanLog> beanLogs = null;
                    String searchValue = LogStorage.getInstance(task.getContext()).getFilter();
                    // Only the filter values "Show ALL" or "API" (any case) let an API entry
                    // through. A null filter throws here and the outer catch ends the task without
                    // saving.
                    if (!searchValue.equalsIgnoreCase("Show ALL") && !searchValue.equalsIgnoreCase("API"))
                        return;
                    try {
                        beanLogs = LogStorage.getInstance(task.getContext()).getLogs();
                    } catch (Exception exception) {
                        beanLogs = new ArrayList<BeanLog>();
                    }
                    if (beanLogs == null) {
                        beanLogs = new ArrayList<BeanLog>();
                    }

                    // One Date gives both the display string and the millisecond timestamp, so the
                    // two always match.
                    Date currentDate = new Date();
                    String mDate = String.valueOf(currentDate);


                    BeanLog beanLog = new BeanLog(title, message, mDate);
                    beanLog.setTimestampMilis(currentDate.getTime());
                    beanLog.setBeanLogAPI(beanLogapi);
                    beanLogs.add(beanLog);
                    // The full list is written back on every call, so its cost grows with the
                    // number of stored entries.
                    LogStorage.getInstance(task.getContext()).saveLogs(beanLogs);
                    if (title.equalsIgnoreCase("api")) {
                        // For a message whose first line is "host/v1/items: ok", the slashes and
                        // colons are removed to give "hostv1items ok". The Paper key becomes "api"
                        // plus that text plus mDate. Any other title gives just title plus mDate.
                        String[] summary = message.split("\n", 10);
                        String s = summary[0].replaceAll("/", "").replaceAll(":", "");
                        Paper.book().write(title + s
                                + mDate, value);
                    } else {
                        Paper.book().write(title
                                + mDate, value);
                    }

                } catch (Exception exception) {

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        // dbExecutor runs this after every earlier API or chat save has finished.
        task.executeOnExecutor(dbExecutor);

    }

    public static void saveChatLog(final Context context, final String title, final String message) {
        if (!LogStorage.getInstance(context).isEnabled()) return;
        LogTask task = new LogTask(context);
        task.setListener(new LogTask.LogTaskListener() {

            @Override
            public void onBackground() {
                try {
                    ArrayList<BeanLog> beanLogs = null;
                    String searchValue = LogStorage.getInstance(task.getContext()).getFilter();
                    // Chat entries pass only when the filter is "Show ALL" or "CHAT", in any case.
                    if (!searchValue.equalsIgnoreCase("Show ALL") && !searchValue.equalsIgnoreCase("CHAT"))
                        return;
                    try {
                        beanLogs = LogStorage.getInstance(task.getContext()).getLogs();
                    } catch (Exception exception) {
                        beanLogs = new ArrayList<BeanLog>();
                    }
                    if (beanLogs == null) {
                        beanLogs = new ArrayList<BeanLog>();
                    }

                    Date currentDate = new Date();
                    String mDate = String.valueOf(currentDate);


                    BeanLog beanLog = new BeanLog(title, message, mDate);
                    beanLog.setTimestampMilis(currentDate.getTime());
                    beanLogs.add(beanLog);
                    LogStorage.getInstance(task.getContext()).saveLogs(beanLogs);

                } catch (Exception exception) {

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        task.executeOnExecutor(LogUtils.dbExecutor);

    }

    public static void logApiCall(Context context, BeanLogAPI beanLogapi, String className) {
        try {
            String classNameStr = null;
            try {
                classNameStr = beanLogapi.getShortenClassName().getClass().toString();
                classNameStr = classNameStr.substring(classNameStr.indexOf("$") + 1);
            } catch (Exception e) {
            }

            // Each field is read in its own try block, so a failing getter leaves "N/A" in that
            // field instead of dropping the whole entry.
            String params = "N/A";
            try {
                params = beanLogapi.getParams().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String method = "N/A";
            try {
                method = beanLogapi.getMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String header = "N/A";
            try {
                if (beanLogapi.getHeader() != null)
                    header = beanLogapi.getHeader().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String fileparams = "N/A";
            try {
                fileparams = beanLogapi.getFileparam().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String byteparams = "N/A";
            try {
                byteparams = beanLogapi.getByteparam().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String urlStr = "N/A";
            try {
                urlStr = beanLogapi.getUrl().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dateStr = "N/A";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
                Date date = new Date();
                dateStr = dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            StringBuilder messageBuilder = new StringBuilder();
            // The URL is the first line, so saveApiLog uses it in the Paper key when the title is
            // "api".
            messageBuilder.append(urlStr);
            messageBuilder.append("\nDate : "+dateStr);
            messageBuilder.append("\nMethod : ");
            messageBuilder.append(method);
            messageBuilder.append("\n------------------------------");
            messageBuilder.append("\nHeader : ");
            messageBuilder.append(header);
            messageBuilder.append("\n------------------------------");
            messageBuilder.append("\n");
            messageBuilder.append(extraInfo != null ? extraInfo : "");
            messageBuilder.append("\n------------------------------");
            messageBuilder.append("\nParams : ");
            messageBuilder.append(params);
            messageBuilder.append("\nFile Params : ");
            messageBuilder.append(fileparams);
            messageBuilder.append("\nByte Params : ");
            messageBuilder.append(byteparams);
            messageBuilder.append("\n------------------------------");
            messageBuilder.append("\nStatus Code : ");
            messageBuilder.append(beanLogapi.getStatuscode());
            messageBuilder.append("\n------------------------------");
            messageBuilder.append("\n");

            // className becomes the entry's title. If getContent() returns null, toString throws,
            // and the outer catch skips the save without any trace.
            LogUtils.saveApiLog(context, className,
                    messageBuilder.toString(), beanLogapi.getContent().toString(),
                    beanLogapi);
        } catch (Exception exception) {

        }

    }


    public static void logException(Context context, Exception e) {
        try {
            // A Logcat line appears only in debug mode with a non-null context, tagged with the
            // app name; any failure while logging is ignored.
            if (LogConfig.debugMode && LogConfig.debugMode && context != null) {
                Log.v(context.getString(R.string.app_name),
                        stackTraceToString(e));
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Thin AsyncTask that forwards each lifecycle step to a LogTaskListener, so callers supply the
     * work as a listener.
     */
    public static class LogTask extends AsyncTask<Void, Void, Void> {

        private Context context;  //use context only
        private Activity activity;  //use activity only
        LogTaskListener listener;

        public LogTask(Context context) {
            // Only this constructor sets context, so getContext returns null for tasks built from
            // an Activity or with no argument.
            this.context = new WeakReference<Context>(context).get();
        }

        public LogTask(Activity activity) {
            this.activity = new WeakReference<Activity>(activity).get();
        }

        public LogTask() {
        }

        public Context getContext() {
            return this.context;
        }

        /**
         * The listener is called here, before the background step, so setListener must come before
         * execute or this throws.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        protected void finishTask(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onFinish();
        }

        /**
         * Runs on the executor's thread, so onBackground must not touch views.
         */
        protected Void runBackgroundWork(Void... params) {
            listener.onBackground();
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runBackgroundWork(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background step returns, then calls onFinish.
            finishTask(aVoid);
        }

        public void setListener(LogTaskListener listener) {
            this.listener = listener;
        }

        public interface LogTaskListener {
            void onBackground();

            void onStart();

            void onFinish();
        }

    }

    /**
     * This method is used to get stacktrace of an exception.
     *
     * @param e Exception
     * @return String stacktrace
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter stackTraceWriter = new StringWriter();
        // printStackTrace writes the exception line, its frames and any cause chain into the
        // buffer, which is returned whole.
        PrintWriter printWriter = new PrintWriter(stackTraceWriter, true);
        e.printStackTrace(printWriter);
        return stackTraceWriter.getBuffer().toString();
    }
}
