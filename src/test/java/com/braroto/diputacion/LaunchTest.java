package com.braroto.diputacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.braroto.diputacion.activities.SplashActivity;
import com.braroto.diputacion.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartAndAnalyticsGetReleaseKeyAndVersion() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertEquals("1.0.1", App.getApplication().getVersion());
        List<String> flurry = ShadowLog.getLogsForTag("FlurryAgent").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertTrue(flurry.contains("init " + Configuration.FLURRY_API_KEY));
        assertTrue(flurry.contains("setVersionName 1.0.1"));
    }
}
