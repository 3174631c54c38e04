/*
 * Drives one form that either creates an account or resets a forgotten password, chosen by the
 * type value read from the intent data. The same phone, SMS code and password fields feed both
 * modes. Tapping the code link validates the phone, starts a 60-second countdown and requests an
 * SMS. Submitting validates all inputs before posting to the register or reset endpoint. On
 * success either mode logs the user in with the returned user and focus lists, opens MainActivity
 * and closes this screen.
 */
package com.zalrerel.connector.activity;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IConnectorApi;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.CommonResponse;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.TimeCount;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.tvLeft)
    TextView          tvLeft;
    @BindView(R.id.tvTitle)
    TextView          tvTitle;
    @BindView(R.id.tvRight)
    TextView          tvRight;
    @BindView(R.id.llRegister)
    LinearLayout      llRegister;
    @BindView(R.id.etPhone)
    EditText          etPhone;
    @BindView(R.id.tvVerifyCode)
    TextView          tvVerifyCode;
    @BindView(R.id.etVerifyCode)
    EditText          etVerifyCode;
    @BindView(R.id.etPassword)
    EditText          etPassword;
    @BindView(R.id.btnShowPassword)
    Button            btnShowPassword;
    @BindView(R.id.cbAllow)
    CheckBox          cbAllow;
    @BindView(R.id.tvPrivacyPolicy)
    TextView          tvPrivacyPolicy;
    @BindView(R.id.btnSubmit)
    TextView          btnSubmit;
    @BindView(R.id.ivLogo)
    ImageView         ivLogo;

    //是否同意隐私政策
    private boolean  isAllow              = true;
    //是否显示密码状态
    private boolean  isShowPassword       = false;

    /**
     * Countdown bound to tvVerifyCode; a new one is created on each valid code request.
     */
    private TimeCount time;
    /**
     * Mode read once in initContent and consulted again in registerAccount to pick the endpoint.
     */
    private int type;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initContent() {
        super.initContent();
        // The title stays empty when type matches neither constant, leaving the header untitled
        // and llRegister and the logo as the layout defines them.
        String title = "";
        type = getIntentData().getInt("type");
        if (type == AppConstants.ACCOUNT_REGISTER) {
            title = "注册";
            llRegister.setVisibility(View.VISIBLE);
            ivLogo.setBackgroundResource(R.mipmap.ic_register_logo);
        } else if (type == AppConstants.ACCOUNT_FORGET) {
            title = "忘记密码";
            llRegister.setVisibility(View.GONE);
            ivLogo.setBackgroundResource(R.mipmap.ic_forget_logo);

        }
        initHeader(tvLeft, tvTitle, tvRight, title);
        cbAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAllow = !isAllow;
            }
        });
        // All four clickable views share this activity as listener, so every tap lands in onClick
        // below.
        tvVerifyCode.setOnClickListener(this);
        btnShowPassword.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then handles only these four ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvVerifyCode:
                verifyCode();
                break;
            case R.id.btnShowPassword:
                // The flag flips on each tap and the input type follows it. The visible-password
                // variation shows the characters, the password variation masks them, and the eye
                // icon matches.
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_open);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_close);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tvPrivacyPolicy:
                IntentUtils.skipActivity(this, PrivacyPolicyActivity.class);
                break;
            case R.id.btnSubmit:
                // Nothing is posted unless every check in verifyInput passes.
                if (verifyInput()) {
                    registerAccount();
                }
                break;
        }
    }

    /**
     * 输入框验证方法
     */
    private boolean verifyInput() {
        // Checks run in a fixed order and stop at the first failure with one toast: phone, then
        // SMS code, then password, then the checkbox. A phone passes only with exactly 11
        // characters, so a 10-character entry is rejected before the code field is looked at.
        if (CommonUtils.isNotEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
            if (!CommonUtils.isNotEmpty(etVerifyCode.getText().toString())) {
                CommonUtils.showToast("请输入验证码");
                return false;
            }
        } else {
            CommonUtils.showToast("请输入正确的手机号");
            return false;
        }
        if (!CommonUtils.isNotEmpty(etPassword.getText().toString())) {
            CommonUtils.showToast("请输入密码");
            return false;
        }
        // Consent is read from the checkbox itself at submit time.
        if (!cbAllow.isChecked()) {
            CommonUtils.showToast("请同意用户隐私政策");
            return false;
        }
        return true;
    }

    /**
     * 请求验证码
     */
    private void verifyCode() {
        // The phone must be non-empty and exactly 11 characters long before anything else happens.
        if (CommonUtils.isNotEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
            // The 60000 ms countdown with 1000 ms steps starts before the request is sent, and the
            // reply handlers below do not stop it, even on failure.
            time = new TimeCount(60000, 1000, tvVerifyCode);
            time.start();
        } else {
            CommonUtils.showToast("请输入正确的手机号");
            return;
        }
        String[][] pairs = {
                {"phone", etPhone.getText().toString()},
                {"smsType", "0"}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        // The same SMS endpoint is called in both register and forget modes.
        RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                .postLoginSms(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(@NonNull CommonResponse commonResponse) throws Exception {
                        // Only code "0000" confirms sending; any other code shows the server's
                        // message instead.
                        if (commonResponse.getCode().equals("0000")) {
                            CommonUtils.showToast("短信验证码已发送，请注意查收。");
                        } else {
                            CommonUtils.showToast(commonResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }

    /**
     * 注册请求
     */
    private void registerAccount() {
        // Both modes send the same three fields; only the endpoint differs.
        String[][] pairs = {
                {"phone", etPhone.getText().toString()},
                {"verifyCode", etVerifyCode.getText().toString()},
                {"password", etPassword.getText().toString()}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        // Any type other than ACCOUNT_FORGET, including an unknown one, goes to the register
        // endpoint.
        if (type == AppConstants.ACCOUNT_FORGET) {
            RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                    .postPasswordReset(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommonResponse>() {
                        @Override
                        public void accept(@NonNull CommonResponse response) throws Exception {
                            if (response.getCode().equals("0000")) {
                                CommonUtils.showToast("密码重置成功");
                                // A reset logs the user straight in, just as registration does, so
                                // they land on MainActivity without a separate login.
                                UserManager.doLogin(response.getUser(), response.getFocusGoodsList(), response.getFocusBrandList());
                                IntentUtils.skipActivity(RegisterActivity.this, MainActivity.class);
                                // finish removes this screen, so going back does not return to the
                                // form.
                                finish();
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Errors are only passed to ErrorAction.print, and the form stays
                            // filled for another attempt.
                            ErrorAction.print(throwable);
                        }
                    });
        } else {
            RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                    .postRegister(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommonResponse>() {
                        @Override
                        public void accept(@NonNull CommonResponse response) throws Exception {
                            if (response.getCode().equals("0000")) {
                                CommonUtils.showToast("注册成功");
                                UserManager.doLogin(response.getUser(), response.getFocusGoodsList(), response.getFocusBrandList());
                                IntentUtils.skipActivity(RegisterActivity.this, MainActivity.class);
                                finish();
                            } else {
                                // A non-success code keeps the user on the form with the server
                                // message.
                                CommonUtils.showToast(response.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            ErrorAction.print(throwable);
                        }
                    });
        }
    }
}
