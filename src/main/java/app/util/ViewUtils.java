package app.util;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Widget helpers: one switches a password field between hidden and plain text with a matching
 * icon, and one turns a button into a 60-second countdown that cannot be clicked until it ends.
 */
public abstract class ViewUtils {

    /**
     * 切换密码框状态
     *
     * @param input 密码输入框
     * @param icon  密码可见性切换按钮
     */
    public static void togglePasswordVisibility(EditText input, ImageView icon,
                                                int strokedIndexResId, int visibleIndexResId) {
        // Only the shared HideReturns instance counts as visible; any other method, such as the
        // initial password mode, switches to plain text.
        if (input.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The stroked icon marks the hidden state and the visible icon marks the plain-text
            // state.
            icon.setImageResource(strokedIndexResId);
        } else {
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon.setImageResource(visibleIndexResId);
        }
        // 将光标调整到文本末尾
        input.setSelection(input.getText().toString().length());
    }

    /**
     * 为一个 Button 加入 60 秒倒计时效果，倒计时期间不可点击
     *
     * @param button      按钮
     * @param finishedStr 倒计时结束时显示的文字
     */
    public static void startCountdown(final Button button, final String finishedStr) {

        // Runs for 60000 ms with a tick every 1000 ms; the timer callbacks run on the thread that
        // created it, which should be the UI thread because they touch the button.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled from the first tick, not at start, so it remains
                // clickable until that tick arrives.
                button.setClickable(false);
                // Shows whole seconds rounded down: 42,700 ms left displays "42".
                button.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // On finish the caller's text replaces the countdown and clicks are allowed again.
                button.setText(finishedStr);
                button.setClickable(true);
            }
        };
        countDownTimer.start();
    }

}
