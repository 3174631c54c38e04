package com.zalrerel.connector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalrerel.connector.pojo.CommonResponse;
import com.zalrerel.connector.util.ActivityUtils;
import com.zalrerel.connector.util.SharedPreferencesUtils;
import com.zalrerel.connector.util.UserManager;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shared by the tests: the backend stand-in started once in-process on a free port with the app's
 * base-URL setting pointed at it, a fresh app state per test, and the main looper run until a
 * condition holds.
 */
public final class TestSupport {
    private static BackendServer backend;
    private static final AtomicInteger phones = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the stand-in once, points the app at it and clears what a new process would not hold. */
    public static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("connector.baseUrl", "http://127.0.0.1:" + backend.getPort() + "/");
        }
        // Statics outlive a test's application: drop them as a fresh process would.
        clearStatic(SharedPreferencesUtils.class, "instance");
        clearStatic(ActivityUtils.class, "activityUtils");
        clearStatic(UserManager.class, "user");
        clearStatic(UserManager.class, "device");
        clearStatic(UserManager.class, "focusGoodsList");
        clearStatic(UserManager.class, "focusBrandList");
        return backend;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (answers arrive from Retrofit's io thread). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts a screen with the intent its caller builds, through onCreate, onStart and onResume. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and checks which. */
    public static Intent started(Activity from, Class<?> expected) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A phone number no earlier test used. */
    public static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Posts to the stand-in as another client would (pairs of name, value). */
    public static JsonObject call(String path, String... pairs) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + backend.getPort() + "/" + path + query).openConnection();
        connection.setRequestMethod("POST");
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** Registers a user at the stand-in (password "pw123456") and returns its login answer. */
    public static CommonResponse register(String phone) throws Exception {
        call("login/sms", "phone", phone, "smsType", "0");
        JsonObject answer = call("login/register", "phone", phone, "verifyCode", backend.lastSmsCode(phone),
                "password", "pw123456");
        return new Gson().fromJson(answer, CommonResponse.class);
    }

    /** Registers a new user and logs the app in as it (what LoginActivity does on success). */
    public static CommonResponse loginNewUser() throws Exception {
        CommonResponse r = register(newPhone());
        UserManager.doLogin(r.getUser(), r.getFocusGoodsList(), r.getFocusBrandList());
        return r;
    }
}
