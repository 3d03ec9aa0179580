/*
 * A CountDownTimer whose tick and finish callbacks do nothing, so running it alone has no visible
 * effect.
 */
package app.util;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
}
