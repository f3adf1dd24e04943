/*
 * Subclasses supply onTick and onFinish; the total time and the tick interval, in milliseconds, go
 * straight to CountDownTimer.
 */
package com.galvifen.cupad.widget;

import android.os.CountDownTimer;

/**
 * The wait before a verification code can be asked for again.
 */
public abstract class CodeCountDownTimer extends CountDownTimer {
    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
