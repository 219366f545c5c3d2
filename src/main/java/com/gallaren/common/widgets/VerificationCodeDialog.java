/*
 * A centered dialog for entering a numeric verification code, with a 60-second countdown before
 * resending is offered. When the code grid is full, the code is read, the grid cleared and the
 * code passed to the listener. The resend link clears the grid and asks the listener to resend.
 * startCountdown hides the link and posts a CountdownTask once a second on the dialog's Handler;
 * at zero the countdown text is swapped for the link. dismiss removes the pending task and
 * notifies the listener.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.gallaren.R;
import com.gallaren.common.util.Logger;

public class VerificationCodeDialog extends Dialog implements GridPasswordView.OnPasswordChangedListener {
    private Context context = null;
    GridPasswordView passwordView;
    TextView resendView;
    TextView countdownView;
    TextView phoneView;
    VerificationCodeListener listener;

    /**
     * Seconds left; reset to 60 by startCountdown and lowered by one on each CountdownTask run.
     */
    int countdownSeconds = 60;

    /**
     * The last posted task, kept so startCountdown and dismiss can remove it from the handler.
     */
    CountdownTask countdownTask = null;
    Handler handler = new Handler();

    public interface VerificationCodeListener {
        void onVerificationCodeEntered(String code);
        void onResendRequested();
        void onDismissed();
    }

    public VerificationCodeDialog(Context context) {
        super(context, R.style.VerificationCodeDialog);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_verification_code, null);
        setContentView(contentView);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        // A touch outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);

        passwordView = (GridPasswordView) contentView.findViewById(R.id.validation_code);
        resendView = (TextView) contentView.findViewById(R.id.validation_resend);
        countdownView = (TextView) contentView.findViewById(R.id.countdown_textview);
        phoneView = (TextView) contentView.findViewById(R.id.phone_number);

        passwordView.togglePasswordVisibility();
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.setOnPasswordChangedListener(this);
        // Does nothing without a listener; with one, it clears partial input before asking for a
        // new code.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if(listener != null){
                passwordView.clearPassword();
                listener.onResendRequested();
            }
            }
        });
    }

    /**
     * The text shows 60 at once, and each run then lowers it, so 0 appears 60 seconds after the
     * start. Removing the old task first keeps a single chain; two chains would each decrement,
     * counting down twice as fast.
     */
    public void startCountdown() {
        countdownSeconds = 60;
        countdownView.setVisibility(View.VISIBLE);
        resendView.setVisibility(View.GONE);
        updateCountdownText();
        handler.removeCallbacks(countdownTask);
        countdownTask = new CountdownTask();
        handler.postDelayed(countdownTask, 1000);
    }

    public void showAndFocus() {
        show();
        passwordView.setFocusable(true);
        // Called after show() so the grid is attached to a visible window when it is clicked.
        passwordView.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setListener(VerificationCodeListener listener) {
        this.listener = listener;
    }

    /**
     * The countdown is stopped and the listener told before the window closes. An exception from
     * any of these steps is caught and printed instead of propagating.
     */
    @Override
    public void dismiss() {
        try {
            handler.removeCallbacks(countdownTask);
            if(listener != null){
                listener.onDismissed();
            }
            super.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneView.setText(phoneNumber);
    }
    /**
     * Partial input triggers nothing; only onInputFinish acts on the code.
     */
    @Override
    public void onTextChanged(String s) {

    }

    /**
     * Decrements before redrawing, so the display goes 59, 58 … 0, and the task reposts itself
     * only while seconds remain.
     */
    class CountdownTask implements Runnable {

        @Override
        public void run() {
            countdownSeconds--;
            updateCountdownText();

            if(countdownSeconds>0) {
                handler.postDelayed(this, 1000);
            }else {
                countdownView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The seconds are passed as a String, so the resource's placeholder must be %s; a %d would
     * make String.format throw.
     */
    private void updateCountdownText(){
        String text = String.format(context.getString(R.string.verification_code_count_down),
                String.valueOf(countdownSeconds));
        countdownView.setText(text);
    }

    @Override
    public void onInputFinish(String s) {
        // The value is read before passwordView.clearPassword() runs, and clearPassword() runs
        // whether or not a listener is set.
        String verificationCode = passwordView.getPassWord();
        // Logs a fixed message only, never the code itself.
        Logger.debug("verificationCode entered");
        passwordView.clearPassword();
        if(listener != null){
            listener.onVerificationCodeEntered(verificationCode);
        }
    }
}
