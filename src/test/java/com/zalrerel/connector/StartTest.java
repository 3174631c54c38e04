package com.zalrerel.connector;

import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.loginNewUser;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalrerel.connector.activity.GuideActivity;
import com.zalrerel.connector.activity.LoginActivity;
import com.zalrerel.connector.activity.MainActivity;
import com.zalrerel.connector.util.CommonUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app started from its launcher, as Android starts it; prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** Starts the launcher activity of the manifest and returns the screen it opens after its 2 s. */
    @SuppressWarnings("unchecked")
    private static String launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0
                || shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String reached = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        System.out.println(type.getSimpleName() + " reached " + reached);
        return reached;
    }

    /** First launch: asks for the phone state, pulls the id, gets a token, then opens the guide. */
    @Test
    public void firstLaunchGetsTokenThenOpensGuide() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(GuideActivity.class.getName(), launch());
        assertNotNull(CommonUtils.getDeviceId());
    }

    /** With a device id and the guide seen, the login state picks LoginActivity or MainActivity. */
    @Test
    public void laterLaunchRoutesByLoginState() throws Exception {
        CommonUtils.pullDeviceId();
        CommonUtils.setGuide();
        assertEquals(LoginActivity.class.getName(), launch());
        loginNewUser();
        assertEquals(MainActivity.class.getName(), launch());
    }
}
