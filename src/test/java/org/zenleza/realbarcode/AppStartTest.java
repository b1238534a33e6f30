/*
 * Starts the app under Robolectric and checks three things: the running Application is an App,
 * AppContextHolder holds that same instance as its context, and MainActivity has a
 * fragmentContainer view once setup() has created, started and resumed it.
 */
package org.zenleza.realbarcode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import niska.sdk.internal.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndLauncherShowsItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.instance.getContext());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.fragmentContainer));
    }
}
