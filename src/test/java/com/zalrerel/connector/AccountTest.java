/*
 * Robolectric tests that drive the account screens by typing into views and clicking them. Each
 * result is checked in three places: the activity started next, the toast shown, and state read
 * from the BackendServer or UserManager. Server answers arrive asynchronously, so steps that need
 * one wait with TestSupport.waitUntil, while assertRefused polls for a fixed time to show no
 * request went out. The rule tests check that each form refuses bad input locally, in a fixed
 * order of checks.
 */
package com.zalrerel.connector;

import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.call;
import static com.zalrerel.connector.TestSupport.loginNewUser;
import static com.zalrerel.connector.TestSupport.newPhone;
import static com.zalrerel.connector.TestSupport.register;
import static com.zalrerel.connector.TestSupport.start;
import static com.zalrerel.connector.TestSupport.started;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zalrerel.connector.activity.BindPhoneActivity;
import com.zalrerel.connector.activity.GuideActivity;
import com.zalrerel.connector.activity.LoginActivity;
import com.zalrerel.connector.activity.MainActivity;
import com.zalrerel.connector.activity.PrivacyPolicyActivity;
import com.zalrerel.connector.activity.RegisterActivity;
import com.zalrerel.connector.pojo.CommonResponse;
import com.zalrerel.connector.pojo.vo.Device;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.UserManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Guide, login (password, SMS code), register, reset, privacy policy, bind phone, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test takes its BackendServer from TestSupport.backend() first; its lastSmsCode,
        // userIdByPhone and boundUserId show what the app actually sent.
        backend = backend();
    }

    // ---- helpers

    private static TextView text(Activity a, int id) {
        // findViewById is generic, so this one helper serves EditText, Button and plain TextView
        // ids alike, since all of them extend TextView.
        return a.findViewById(id);
    }

    private static void type(Activity a, int id, String value) {
        text(a, id).setText(value);
    }

    private static void tap(Activity a, int id) {
        // performClick runs the click listener at once on the test thread; anything the listener
        // posts, and any server answer, runs only when the main looper is idled.
        a.findViewById(id).performClick();
    }

    /** Taps: the form's own toast shows at once; after a wait no answer's toast came and no screen opened. */
    private static void assertRefused(Activity a, int id, String toast) throws InterruptedException {
        // Counting from the toasts already shown lets the check work whatever earlier steps did:
        // with 2 before, exactly 3 must exist right after the tap and still 3 after the wait.
        int before = ShadowToast.shownToastCount();
        tap(a, id);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        // For 300 ms the loop sleeps 10 ms at a time and idles the main looper. Any answer
        // reaching the app in that window would run its callback and show a second toast or open a
        // screen.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private String waitForCode(String phone) throws InterruptedException {
        // Polls until the server has recorded a code for this phone, then reads it again to return
        // it.
        waitUntil(() -> backend.lastSmsCode(phone) != null);
        return backend.lastSmsCode(phone);
    }

    private static Intent registerIntent(int type) {
        // Type 1 opens the register mode and type 2 the forget-password mode, as the title checks
        // below show.
        return new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", type);
    }

    // ---- jobs

    /** Leaving the guide records it and goes to login, or to main when logged in. */
    @Test
    public void guideRecordsItselfAndGoesOnByLoginState() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Tapping start must both set the guide flag and replace the guide with the login screen.
        tap(guide, R.id.btnStart);
        assertTrue(CommonUtils.isGuide());
        started(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());

        loginNewUser();
        // After a login, leaving the guide by back press goes to MainActivity instead of login.
        GuideActivity again = Robolectric.setupActivity(GuideActivity.class);
        again.onBackPressed();
        started(again, MainActivity.class);
    }

    /** Password login (shown as text) opens main and logs the user in, kept across a restart. */
    @Test
    public void passwordLoginOpensMain() throws Exception {
        String phone = newPhone();
        register(phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "pw123456");
        // Showing the password switches the field's input class to plain text; TYPE_MASK_CLASS
        // keeps only the class bits of the input type.
        tap(login, R.id.btnShowPassword);
        assertEquals(InputType.TYPE_CLASS_TEXT, text(login, R.id.etPassword).getInputType() & InputType.TYPE_MASK_CLASS);
        tap(login, R.id.btnLogin);
        started(login, MainActivity.class);
        // The logged-in id must equal the id the server holds for this phone.
        assertEquals(backend.userIdByPhone(phone).intValue(), UserManager.getUserId());

        // doLogin is called again with the same user and focus goods but brand list [7], so the
        // restart below has a known value to read back.
        UserManager.doLogin(UserManager.getUser(), UserManager.getFocusGoodsList(), Arrays.asList(7));
        backend(); // the app starts again: what UserManager held is read back from the preferences
        assertEquals(Integer.valueOf(7), UserManager.getFocusBrandList().get(0));
    }

    /** Code mode sends an SMS code (smsType 1), counts down, and logs in with login/valid. */
    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        String phone = newPhone();
        register(phone);
        // The code sent at registration is kept so the wait below ends only once a newer code has
        // been recorded for this phone.
        String registerCode = backend.lastSmsCode(phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        tap(login, R.id.tvSwitchType);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvVerifyCode).getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT, text(login, R.id.etPassword).getInputType() & InputType.TYPE_MASK_CLASS);
        tap(login, R.id.tvVerifyCode);
        waitUntil(() -> !registerCode.equals(backend.lastSmsCode(phone)));
        // Idling the main looper runs the countdown's first tick, which writes the seconds-left
        // label through TimeCount.onTick.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(login, R.id.tvVerifyCode).getText().toString().endsWith("秒再试"));
        type(login, R.id.etPassword, backend.lastSmsCode(phone));
        tap(login, R.id.btnLogin);
        started(login, MainActivity.class);
        assertEquals(backend.userIdByPhone(phone).intValue(), UserManager.getUserId());
    }

    /** Login's register button opens RegisterActivity type 1, which registers and opens main. */
    @Test
    public void registerFromLoginOpensMain() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.btnRegister);
        // The intent returned by started carries type 1; the same intent is then passed to start
        // to open the register screen as the app would.
        Intent intent = started(login, RegisterActivity.class);
        assertEquals(1, intent.getIntExtra("type", 0));

        RegisterActivity reg = start(RegisterActivity.class, intent);
        assertEquals("注册", text(reg, R.id.tvTitle).getText().toString());
        String phone = newPhone();
        type(reg, R.id.etPhone, phone);
        tap(reg, R.id.tvVerifyCode);
        // waitForCode blocks until the server has a code for the new phone, which only the tap
        // above could have triggered.
        type(reg, R.id.etVerifyCode, waitForCode(phone));
        type(reg, R.id.etPassword, "secret1");
        tap(reg, R.id.btnShowPassword);
        assertEquals(InputType.TYPE_CLASS_TEXT, text(reg, R.id.etPassword).getInputType() & InputType.TYPE_MASK_CLASS);
        tap(reg, R.id.btnSubmit);
        started(reg, MainActivity.class);
        assertTrue(reg.isFinishing());
        assertNotNull(backend.userIdByPhone(phone));
        assertEquals(backend.userIdByPhone(phone).intValue(), UserManager.getUserId());
    }

    /** Forget (type 2) resets the password; the new one then logs in at the server. */
    @Test
    public void resetPasswordThenNewPasswordLogsIn() throws Exception {
        String phone = newPhone();
        register(phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.tvForget);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", 0));

        RegisterActivity reset = start(RegisterActivity.class, intent);
        assertEquals("忘记密码", text(reset, R.id.tvTitle).getText().toString());
        // register(phone) already left a code for this phone, so the wait below looks for a
        // different one.
        String oldCode = backend.lastSmsCode(phone);
        type(reset, R.id.etPhone, phone);
        tap(reset, R.id.tvVerifyCode);
        waitUntil(() -> !oldCode.equals(backend.lastSmsCode(phone)));
        type(reset, R.id.etVerifyCode, backend.lastSmsCode(phone));
        type(reset, R.id.etPassword, "newpw789");
        tap(reset, R.id.btnSubmit);
        started(reset, MainActivity.class);
        // A direct server call with the new password must succeed; the test treats code "0000" as
        // success.
        assertEquals("0000", call("login/dologin", "phone", phone, "password", "newpw789").get("code").getAsString());
    }

    /** The register screen's privacy link opens the policy with its title and text. */
    @Test
    public void privacyPolicyOpensFromRegister() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, registerIntent(1));
        tap(reg, R.id.tvPrivacyPolicy);
        Intent intent = started(reg, PrivacyPolicyActivity.class);
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, intent);
        assertEquals("隐私政策", text(policy, R.id.tvTitle).getText().toString());
        String content = text(policy, R.id.tvContent).getText().toString();
        // The shown text must be exactly the privacy_policy string resource and must begin with
        // the expected prefix.
        assertEquals(policy.getString(R.string.privacy_policy), content);
        assertTrue(content.startsWith("51连接器隐私政策"));
    }

    /** A logged-in user binds a new phone (code smsType 4) and goes to main. */
    @Test
    public void bindPhoneBindsAndOpensMain() throws Exception {
        // loginNewUser returns the login answer; its user id is later compared with the server's
        // owner of the bound phone.
        CommonResponse r = loginNewUser();
        BindPhoneActivity bind = Robolectric.setupActivity(BindPhoneActivity.class);
        String phone = newPhone();
        type(bind, R.id.etPhone, phone);
        tap(bind, R.id.tvVerifyCode);
        // The code request is answered asynchronously; the success toast marks when the server has
        // stored the code.
        waitUntil(() -> "短信验证码已发送，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.etVerifyCode, backend.lastSmsCode(phone));
        tap(bind, R.id.btnSubmit);
        started(bind, MainActivity.class);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding must attach the new phone to the same user on the server and update the mobile
        // kept by UserManager.
        assertEquals(r.getUser().getUserId(), backend.userIdByPhone(phone));
        assertEquals(phone, UserManager.getUser().getMobile());
    }

    /** The app start registers for push and binds the push device to the logged-in user. */
    @Test
    public void appStartBindsPushDeviceToUser() throws Exception {
        int userId = loginNewUser().getUser().getUserId();
        // pullDeviceId runs first so the requests sent during app start carry a deviceId.
        CommonUtils.pullDeviceId();
        // Calling the application's onCreate again replays app start, which registers for push.
        RuntimeEnvironment.getApplication().onCreate();
        String deviceToken = PushServiceFactory.getCloudPushService().getDeviceId();
        // The server-side binding can lag the push registration, so the wait polls until that
        // device token maps to this user.
        waitUntil(() -> Integer.valueOf(userId).equals(backend.boundUserId(deviceToken)));
        assertNotNull(UserManager.getToken());
    }

    // ---- rules

    /** Login form: short phone, empty password, empty code, code for a short phone: each a toast, nothing sent. */
    @Test
    public void loginFormChecksSendNothing() throws Exception {
        String phone = newPhone();
        register(phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A seven-digit phone is refused even though a password is filled in, so the phone check
        // comes before the password check.
        type(login, R.id.etPhone, "1390000");
        type(login, R.id.etPassword, "pw123456");
        assertRefused(login, R.id.btnLogin, "请输入正确的手机号");
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "");
        assertRefused(login, R.id.btnLogin, "请输入密码");
        // Switching to code mode with the same empty field changes the refusal to the code
        // message.
        tap(login, R.id.tvSwitchType);
        assertRefused(login, R.id.btnLogin, "请输入验证码");
        type(login, R.id.etPhone, "1390000");
        // The label is saved so the refused code request can be shown not to have started the
        // countdown.
        String label = text(login, R.id.tvVerifyCode).getText().toString();
        assertRefused(login, R.id.tvVerifyCode, "请输入正确的手机号");
        assertEquals(label, text(login, R.id.tvVerifyCode).getText().toString());
    }

    /** Register form: short phone, empty code, empty password, unchecked privacy box. */
    @Test
    public void registerFormChecksSendNothing() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, registerIntent(1));
        type(reg, R.id.etPhone, "1390000");
        assertRefused(reg, R.id.tvVerifyCode, "请输入正确的手机号");
        // With a password present but no code, the refusal still names the phone, so the phone is
        // checked before the code.
        type(reg, R.id.etPassword, "secret1");
        assertRefused(reg, R.id.btnSubmit, "请输入正确的手机号");
        String phone = newPhone();
        type(reg, R.id.etPhone, phone);
        assertRefused(reg, R.id.btnSubmit, "请输入验证码");
        // A real code is requested and entered so that the later refusals test only the password
        // and the privacy box.
        tap(reg, R.id.tvVerifyCode);
        waitUntil(() -> "短信验证码已发送，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.etVerifyCode, backend.lastSmsCode(phone));
        type(reg, R.id.etPassword, "");
        assertRefused(reg, R.id.btnSubmit, "请输入密码");
        type(reg, R.id.etPassword, "secret1");
        ((CheckBox) reg.findViewById(R.id.cbAllow)).setChecked(false);
        assertRefused(reg, R.id.btnSubmit, "请同意用户隐私政策");
        // No user exists for the phone afterwards, so none of the refused submits reached
        // registration.
        assertNull(backend.userIdByPhone(phone));
    }

    /** Bind form: short phone (code and submit), empty code. */
    @Test
    public void bindPhoneFormChecksSendNothing() throws Exception {
        loginNewUser();
        BindPhoneActivity bind = Robolectric.setupActivity(BindPhoneActivity.class);
        type(bind, R.id.etPhone, "1390000");
        // A code is filled in so both refusals for the short phone come from the phone check
        // alone.
        type(bind, R.id.etVerifyCode, "123456");
        assertRefused(bind, R.id.tvVerifyCode, "请输入正确的手机号");
        assertRefused(bind, R.id.btnSubmit, "请输入正确的手机号");
        String phone = newPhone();
        type(bind, R.id.etPhone, phone);
        type(bind, R.id.etVerifyCode, "");
        assertRefused(bind, R.id.btnSubmit, "请输入验证码");
        // No code was ever recorded for the valid phone, so the empty-code submit requested
        // nothing.
        assertNull(backend.lastSmsCode(phone));
    }

    /** A wrong password shows the server's message and stays on the login screen, logged out. */
    @Test
    public void wrongPasswordShowsMessageAndStays() throws Exception {
        String phone = newPhone();
        register(phone);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "wrong");
        tap(login, R.id.btnLogin);
        // The first toast of this test is the server's answer to the login.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
    }

    /** createUrlParam: null pairs left out, deviceId when known, token except on the token request. */
    @Test
    public void createUrlParamAddsCommonFieldsAndDropsNulls() throws Exception {
        String[][] pairs = {{"a", "1"}, {"b", null}};
        // Before any device id or token exists, only the pair with a value remains and {b, null}
        // is dropped; Map equality ignores the LinkedHashMap's insertion order.
        assertEquals(Map.of("a", "1"), CommonUtils.createUrlParam(pairs));
        CommonUtils.pullDeviceId();
        String deviceId = CommonUtils.getDeviceId();
        Device device = new Device();
        device.setToken("tk1");
        // Setting a Device on UserManager supplies the token that createUrlParam appends.
        UserManager.setDevice(device);
        assertEquals(Map.of("a", "1", "deviceId", deviceId, "token", "tk1"), CommonUtils.createUrlParam(pairs));
        // With isTokenRequest true the token is left out while deviceId stays.
        assertEquals(Map.of("a", "1", "deviceId", deviceId), CommonUtils.createUrlParam(true, pairs));
        // A null pairs array is allowed and yields the common fields alone.
        assertEquals(Map.of("deviceId", deviceId), CommonUtils.createUrlParam(true, (String[][]) null));
    }
}
