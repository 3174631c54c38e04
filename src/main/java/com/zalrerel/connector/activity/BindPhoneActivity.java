/*
 * Lets the signed-in user attach a phone number to the account. The code button checks the typed
 * number, starts a 60-second countdown on itself and asks the server for an SMS code. The submit
 * button checks both fields and posts the user id, phone and code. Both requests run on the IO
 * scheduler and report back on the main thread, where the callbacks show toasts. When the bind
 * response code is "0000", the returned user, focus lists and device are stored through
 * UserManager, MainActivity is opened and this screen finishes.
 */
package com.zalrerel.connector.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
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

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvVerifyCode)
    TextView tvVerifyCode;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.btnSubmit)
    TextView btnSubmit;

    /**
     * Countdown bound to tvVerifyCode, running 60000 ms in 1000 ms ticks. A new one is created on
     * every accepted code request.
     */
    private TimeCount countDownTimer;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "绑定");
        // The two actions are independent: submitting needs only a non-empty code field, not a
        // code requested on this screen.
        tvVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
    }

    private void submitBind() {
        // checkInput shows its own toast on failure, so returning early is enough here.
        if (!checkInput()) return;
        // UserManager.getUser() must return a user here, since its id is read directly.
        Map<String, String> params = CommonUtils.createUrlParam(new String[][] {
                new String[] {"userId", String.valueOf(UserManager.getUser().getUserId())},
                new String[] {"phone",etPhone.getText().toString()},
                new String[] {"verifyCode", etVerifyCode.getText().toString()}
        });
        RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                .postBindPhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(@NonNull CommonResponse commonResponse) throws Exception {
                        // equals is called on the code itself, so a response with a null code
                        // makes this callback throw.
                        if (commonResponse.getCode().equals("0000")) {
                            CommonUtils.showToast("绑定成功");
                            // Session data is saved before MainActivity is started, and finish()
                            // drops this screen from the back stack so Back does not return to it.
                            UserManager.doLogin(commonResponse.getUser(),
                                    commonResponse.getFocusGoodsList(),
                                    commonResponse.getFocusBrandList());
                            UserManager.setDevice(commonResponse.getDevice());
                            IntentUtils.skipActivity(BindPhoneActivity.this, MainActivity.class);
                            finish();
                        } else {
                            CommonUtils.showToast(commonResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network and parsing failures go only to ErrorAction.print, and the form
                        // keeps its input for another try.
                        ErrorAction.print(throwable);
                    }
                });
    }

    /**
     * Checks the phone first and reports only the first failure: a 7-character phone with an empty
     * code shows just the phone message. For the phone, only non-emptiness and a length of exactly
     * 11 are checked, not whether the characters are digits.
     */
    boolean checkInput() {
        String err = null;
        String phone = etPhone.getText().toString();
        if (!CommonUtils.isNotEmpty(phone) || phone.length() !=11) {
            err = "请输入正确的手机号";
        } else if (!CommonUtils.isNotEmpty(etVerifyCode.getText().toString())) {
            err = "请输入验证码";
        }
        if (err != null) {
            CommonUtils.showToast(err);
            return false;
        }
        return true;
    }

    private void sendSmsCode() {
        if (CommonUtils.isNotEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
            // The countdown starts before the request is made, so it runs even when sending fails.
            countDownTimer = new TimeCount(60*1000, 1000, tvVerifyCode);
            countDownTimer.start();
            // The request goes to the login SMS endpoint with a fixed smsType of 4.
            Map<String, String> params = CommonUtils.createUrlParam(new String[][]{
                    new String[] {"phone", etPhone.getText().toString()},
                    new String[] {"smsType", "4"}
            });
            RetrofitFactory.getRetrofit().create(IConnectorApi.class)
                    .postLoginSms(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommonResponse>() {
                        @Override
                        public void accept(@NonNull CommonResponse commonResponse) throws Exception {
                            // Either way the user gets one toast: the fixed sent message on
                            // "0000", otherwise the server's own message.
                            CommonUtils.showToast(commonResponse.getCode().equals("0000")
                                    ? "短信验证码已发送，请注意查收。"
                                    : commonResponse.getMessage());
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
}
