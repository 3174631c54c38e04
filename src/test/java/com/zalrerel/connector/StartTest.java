package com.zalrerel.connector;

import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.zalrerel.connector.activity.GuideActivity;
import com.zalrerel.connector.activity.SplashActivity;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.UserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** Job 1: a first launch asks for the phone state, pulls the id, gets a token, then opens the guide. */
    @Test
    public void firstLaunchGetsTokenThenOpensGuide() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNotNull(CommonUtils.getDeviceId());
        waitUntil(() -> UserManager.getDevice() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
