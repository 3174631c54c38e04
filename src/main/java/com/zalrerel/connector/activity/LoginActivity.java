/*
 * Runs the phone-number login screen in two modes, password and SMS code. Both modes share one
 * input field, and the switch link swaps its label, hint, input type and buttons. isUserPhone
 * records the mode and decides which request btnLogin sends. initContent wires the text watchers
 * and routes every click to onClick, which dispatches on view id. verifyInput gates both logins;
 * login and verifyCodeLogin post the form and, on a "0000" code, pass the user and focus lists to
 * UserManager and open MainActivity. verifyCode requests an SMS and starts the inner TimeCount,
 * which locks the code link for 60 seconds.
 */
package com.zalrerel.connector.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Countdown started by verifyCode; a new one is created for every code request.
     */
    private TimeCount time;

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.btnClearInput)
    Button btnClearInput;
    @BindView(R.id.tvPassword)
    TextView tvPassword;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.btnClearInput2)
    Button btnClearInput2;
    @BindView(R.id.tvVerifyCode)
    TextView tvVerifyCode;
    @BindView(R.id.btnShowPassword)
    Button btnShowPassword;
    @BindView(R.id.tvForget)
    TextView tvForget;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.ivWechat)
    ImageView ivWechat;
    @BindView(R.id.ivQQ)
    ImageView ivQQ;
    @BindView(R.id.tvContact)
    TextView tvContact;
    @BindView(R.id.tvSwitchType)
    TextView tvSwitchType;

    /**
     * Tracks whether etPassword currently shows its text; the eye button flips it, and switching
     * modes forces it to match the input type that the switch sets.
     */
    private boolean isShowPassword = false;
    /**
     * True in password mode and false in SMS-code mode; only the tvSwitchType case changes it,
     * after it has rebuilt the form.
     */
    private boolean isUserPhone = true;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initContent() {
        super.initContent();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone clear button shows only while the field has text; GONE also frees its
                // layout space, unlike the INVISIBLE used for the second clear button.
                if (CommonUtils.isEmpty(editable.toString())) {
                    btnClearInput.setVisibility(View.GONE);
                } else {
                    btnClearInput.setVisibility(View.VISIBLE);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE keeps the button's space, so the password row does not shift as text
                // comes and goes.
                if (CommonUtils.isEmpty(editable.toString())) {
                    btnClearInput2.setVisibility(View.INVISIBLE);
                } else {
                    btnClearInput2.setVisibility(View.VISIBLE);
                }
            }
        });
        // The activity handles all these taps itself in onClick, so any view not registered here
        // never reaches its case there.
        btnClearInput2.setOnClickListener(this);
        tvVerifyCode.setOnClickListener(this);
        btnShowPassword.setOnClickListener(this);
        tvSwitchType.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        btnClearInput.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Created on every tap, but only the register and forget cases fill it and pass it on.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btnClearInput:
                etPhone.setText("");
                break;
            case R.id.btnClearInput2:
                etPassword.setText("");
                break;
            case R.id.btnLogin:
                // Both login paths need the same check, an 11-character phone and a non-empty
                // second field; the current mode then picks which request follows.
                if (verifyInput()) {
                    if (isUserPhone) {
                        login();
                    } else {
                        verifyCodeLogin();
                    }
                }
                break;
            case R.id.btnRegister:
                // ACCOUNT_REGISTER and ACCOUNT_FORGET both open RegisterActivity; this value is the
                // only thing that tells them apart there.
                bundle.putInt("type", AppConstants.ACCOUNT_REGISTER);
                IntentUtils.skipActivity(this, RegisterActivity.class, bundle);
                break;
            case R.id.btnShowPassword:
                // Shows or hides the typed text by swapping the input type between
                // visible-password and password, with the eye icon changed to match.
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_open);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_close);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.ivQQ:
                CommonUtils.showToast("QQ登陆");
                break;
            case R.id.ivWechat:
                CommonUtils.showToast("微信登陆");
                break;
            case R.id.tvContact:
                IntentUtils.enterCallWithoutAgree(this, "4000000000");
                break;
            case R.id.tvForget:
                bundle.putInt("type", AppConstants.ACCOUNT_FORGET);
                IntentUtils.skipActivity(this, RegisterActivity.class, bundle);
                break;
            case R.id.tvSwitchType:
                // Entering code mode shows the get-code link, hides the eye button and makes the
                // code readable, and sets isShowPassword to true so it agrees with the visible
                // input type.
                if (isUserPhone) {
                    tvVerifyCode.setVisibility(View.VISIBLE);
                    btnShowPassword.setVisibility(View.GONE);
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_close);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                    tvSwitchType.setText("使用密码登陆");
                    etPassword.setHint("请输入手机验证码");
                    // The field is cleared on every switch so that text typed as a password is
                    // never sent as a code, or the reverse.
                    etPassword.setText("");
                    tvPassword.setText("验证码");
                } else {
                    // Returning to password mode hides the text again, closes the eye icon and
                    // sets isShowPassword to false, so the next eye tap shows the text.
                    tvVerifyCode.setVisibility(View.GONE);
                    btnShowPassword.setVisibility(View.VISIBLE);
                    btnShowPassword.setBackgroundResource(R.mipmap.ic_eye_close);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                    tvSwitchType.setText("使用短信验证码登陆");
                    etPassword.setHint("请输入密码");
                    etPassword.setText("");
                    tvPassword.setText("密码");
                }
                // Flipped last, because the branch above reads the old mode to decide which way to
                // rebuild the form.
                isUserPhone = !isUserPhone;
                break;
            case R.id.tvVerifyCode:
                verifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the phone is non-empty with exactly 11 characters and the second
     * field is non-empty; only the length of the phone is checked here. Each failure shows a
     * single toast, and the empty-field toast names password or code according to the mode.
     */
    private boolean verifyInput() {
        if (CommonUtils.isNotEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
            if (!CommonUtils.isNotEmpty(etPassword.getText().toString())) {
                if (isUserPhone) {
                    CommonUtils.showToast("请输入密码");
                } else {
                    CommonUtils.showToast("请输入验证码");
                }
                return false;
            } else {
                return true;
            }
        } else {
            CommonUtils.showToast("请输入正确的手机号");
        }
        return false;
    }

    private void login() {
        // createUrlParam turns each {key, value} pair into a map entry for the form post.
        String[][] strings = { { "phone", etPhone.getText().toString()}, {"password", etPassword.getText().toString()}};
        Map<String, String> param = CommonUtils.createUrlParam(strings);
        // The request runs on the IO scheduler and its results arrive on the main thread, where
        // the callbacks update views and start activities.
        RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                .postLogin(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(@NonNull CommonResponse response) throws Exception {
                        // Only a "0000" code logs in: UserManager stores the user and both focus
                        // lists before MainActivity opens, and any other code shows the server's
                        // message.
                        if (response.getCode().equals("0000")) {
                            UserManager.doLogin(response.getUser(), response.getFocusGoodsList(), response.getFocusBrandList());
                            IntentUtils.skipActivity(LoginActivity.this, MainActivity.class);
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parse failures go only to ErrorAction.print, and the screen
                        // shows no toast for them.
                        ErrorAction.print(throwable);
                    }
                });
    }

    /**
     * Requests an SMS code for the phone, using the same 11-character check as verifyInput.
     */
    private void verifyCode() {
        if (CommonUtils.isNotEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
            // The countdown of 60000 ms with 1000 ms ticks starts before the request, so the link
            // stays locked for the full minute even if sending fails.
            time = new TimeCount(60000, 1000);
            time.start();
            String[][] strings = { { "phone", etPhone.getText().toString()}, {"smsType", "1"}};
            Map<String, String> param = CommonUtils.createUrlParam(strings);
            RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                    .postLoginSms(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommonResponse>() {
                        @Override
                        public void accept(@NonNull CommonResponse commonResponse) throws Exception {
                            // A successful reply needs no action here; only a reply whose code is
                            // not "0000" shows its message.
                            if (!commonResponse.getCode().equals("0000")) {
                                CommonUtils.showToast(commonResponse.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            ErrorAction.print(throwable);
                        }
                    });
        } else {
            CommonUtils.showToast("请输入正确的手机号");
        }
    }

    private void verifyCodeLogin() {
        // Follows the same flow as login but posts the field's content as verifyCode to the
        // code-login endpoint.
        String[][] strings = { { "phone", etPhone.getText().toString()}, {"verifyCode", etPassword.getText().toString()}};
        Map<String, String> param = CommonUtils.createUrlParam(strings);
        RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                .postLoginVaild(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(@NonNull CommonResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            UserManager.doLogin(response.getUser(), response.getFocusGoodsList(), response.getFocusBrandList());
                            IntentUtils.skipActivity(LoginActivity.this, MainActivity.class);
                        } else {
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

    /**
     * Drives tvVerifyCode during the SMS cooldown; it is an inner class because it touches the
     * activity's views.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            // Disabling clicks on each tick keeps the link from sending another code in the middle
            // of the countdown.
            tvVerifyCode.setClickable(false);
            // Integer division rounds the remaining time down: 59999 ms left shows 59, and 1000 ms
            // shows 1.
            tvVerifyCode.setText(millisUntilFinished / 1000 + " 秒再试");
        }

        public void onFinish() {
            // Re-enables the link so that another code can be requested.
            tvVerifyCode.setText("重新获取");
            tvVerifyCode.setClickable(true);
        }
    }
}
