/*
 * Counts down on a Button. While ticking, the button is unclickable and shows the remaining
 * seconds plus a suffix in the tick colors. At finish it becomes clickable and shows the finish
 * text and colors. configure must be called before start, because both callbacks read the button
 * through buttonRef.
 */
package app.ads.widget;

import android.os.CountDownTimer;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class ButtonCountdownTimer extends CountDownTimer {
    public String tickSuffix;
    public int tickBackground;
    public int tickTextColor;
    public String finishText;
    public int finishBackground;
    public int finishTextColor;
    public WeakReference<Button> buttonRef;

    public ButtonCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ButtonCountdownTimer configure(Button button, String suffix,
                                          int bgRes, int txtColor,
                                          String doneText, int doneBg, int doneTxtColor) {
        // Held weakly so the timer does not keep the button alive; once the button is gone, the
        // callbacks cancel the timer instead of updating it.
        this.buttonRef = new WeakReference<>(button);
        this.tickSuffix = suffix;
        this.tickBackground = bgRes;
        this.tickTextColor = txtColor;
        this.finishText = doneText;
        this.finishBackground = doneBg;
        this.finishTextColor = doneTxtColor;
        return this;
    }

    @Override
    public void onFinish() {
        if (buttonRef.get() == null) {
            cancel();
        } else {
            buttonRef.get().setText(finishText);
            buttonRef.get().setBackgroundResource(finishBackground);
            buttonRef.get().setTextColor(finishTextColor);
            buttonRef.get().setClickable(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds to whole seconds and subtracts one, so 3000 ms left shows 2 and 4960 ms shows 4.
        int remaining = (int)(Math.round((double)millisUntilFinished / 1000.0) - 1L);
        if (buttonRef.get() == null) {
            cancel();
        } else {
            buttonRef.get().setClickable(false);
            buttonRef.get().setText(String.valueOf(remaining) + tickSuffix);
            buttonRef.get().setBackgroundResource(tickBackground);
            buttonRef.get().setTextColor(tickTextColor);
        }
    }
}
