package com.braroto.diputacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braroto.diputacion.activities.SplashActivity;
import com.braroto.diputacion.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartAndAnalyticsGetReleaseKeyAndVersion() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // getNextStartedActivity removes the intent it returns, so the splash's single start is
        // read here once and only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertEquals("1.0.1", App.getApplication().getVersion());
        List<String> flurry = Screens.analytics();
        assertTrue(flurry.contains("init " + Configuration.FLURRY_API_KEY));
        assertTrue(flurry.contains("setVersionName 1.0.1"));
    }
}
