/*
 * Application subclass that sets up process-wide services at startup and hands out shared ones.
 * The constructor records the instance for getInstance. attachBaseContext installs MultiDex before
 * onCreate sets up debugging, the camera module, fonts, logging and Firebase messaging.
 * getJobManager builds the job queue lazily under the object's lock, and getAnalyticsTracker
 * builds a tracker from the id AppUtils supplies.
 */
package com.obnomex.slide.agentapp.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.service.MyGcmJobService;
import com.obnomex.slide.agentapp.service.MyJobService;
import com.orhanobut.logger.Logger;
import com.yalantis.cameramodule.ManagerInitializer;

public class SlideApplication extends MultiDexApplication {

    public static String defaultLocale = "en-GB";

    private static SlideApplication instance;

    /**
     * Android creates the Application before any component, so instance is set before other app
     * code can call getInstance; before that it is null.
     */
    public SlideApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);
        ManagerInitializer.i.init(getApplicationContext());
        com.ivankocijan.magicviews.MagicViews.setFontFolderPath(this, "fonts");

        initLogger();
        initMessaging();
    }

    public static SlideApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before classes from secondary dex files are loaded on
        // devices without native multidex support.
        MultiDex.install(base);
    }

    /**
     * Each call asks GoogleAnalytics for a new Tracker rather than reusing one; synchronized
     * serialises concurrent callers.
     */
    synchronized public Tracker getAnalyticsTracker() {
        return GoogleAnalytics.getInstance(this).newTracker(AppUtils.getTrackerId(getApplicationContext()));
    }

    private JobManager jobManager;

    /**
     * Returns null until the manager is built, and stays null below API 26 because it is only
     * created from 26 up; once built, later calls return the same instance, and synchronized stops
     * two threads from building two.
     */
    synchronized public JobManager getJobManager() {
        if (jobManager == null && Build.VERSION.SDK_INT >= 26) {
            createJobManager();
        }
        return jobManager;
    }

    /**
     * Job queue log output goes to the "JOBS" tag with debug always enabled; messages passed to v
     * are dropped.
     */
    private void createJobManager() {
        // Runs between 1 and 3 consumer threads, adds a consumer per 3 waiting jobs, and keeps
        // idle consumers alive for 3 seconds.
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d("JOBS", String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e("JOBS", String.format(text, args), t);

                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e("JOBS", String.format(text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {
                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(3);

        // Uses the framework job scheduler on API 21 and up, otherwise the GCM scheduler only when
        // Play services report SUCCESS; with neither, no scheduler is set, and true turns on
        // batching of scheduler requests.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
        } else {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, MyGcmJobService.class), true);
        }

        jobManager = new JobManager(builder.build());

    }

    private void initLogger() {
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());
    }

    private void initMessaging() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }
}
