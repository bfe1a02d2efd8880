package com.obnomex.slide.agentapp.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts: Robolectric builds SlideApplication from the manifest and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class SlideApplicationTest {

    @Test
    public void applicationStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SlideApplication);
        assertSame(RuntimeEnvironment.getApplication(), SlideApplication.getInstance());
    }
}
