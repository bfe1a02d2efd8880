package com.obnomex.slide.agentapp;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plug-in (META-INF/services): before a test's application is set up, the earlier test's
 * background work ends and what it left queued for the main thread is dropped (AppTesting.settle);
 * otherwise a late answer of that test runs in the set-up, where there is no application yet.
 */
public final class SettleBeforeEachTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() != null) {
            AppTesting.settle();
        }
    }
}
