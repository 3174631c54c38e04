package com.zalrerel.connector.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of a "get code" view: locks it and shows the seconds left, then unlocks it.
 */
public class TimeCount extends CountDownTimer {

    private final TextView view;

    public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        view.setText(millisUntilFinished / 1000 + " 秒再试");
    }

    @Override
    public void onFinish() {
        view.setText("重新获取");
        view.setClickable(true);
    }
}
