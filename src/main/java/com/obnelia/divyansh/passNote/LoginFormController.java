/*
 * Drives the login form's error and lockout display for an activity. showErrorState switches the
 * form to an error background, disables the login button and starts a four-second countdown. The
 * countdown writes remaining-second messages into the subheading, and when it ends resetLoginForm
 * restores the normal background and re-enables the button. Every view is looked up by id on the
 * activity, so the activity's layout must contain the form, the button and the subheading.
 */
package com.obnelia.divyansh.passNote;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Changes the UI of the Login Form
 * Examples: Changes the color to red of the form and changes the padding accordingly.
 */
public class LoginFormController {

    Activity activity;

    public LoginFormController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called after each background change, because setting a background can replace the view's
     * padding with the drawable's own; this puts the activity margins back.
     */
    private void applyFormPadding(View loginForm) {
        int horizontalPadding =
                (int) activity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        int verticalPadding =
                (int) activity.getResources().getDimension(R.dimen.activity_vertical_margin);
        loginForm.setPadding(
                horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    private void startLockoutTimer() {

        final TextView loginSubHeading = (TextView) activity.findViewById(R.id.login_subheading_textview);
        final long COUNTDOWN_INTERVAL = 1000L; // 1 second
        // Four intervals of one second, so the lockout lasts 4000 ms.
        final long MILLI_SECOND_IN_FUTURE = 4 * COUNTDOWN_INTERVAL;
        CountDownTimer countDownTimer = new CountDownTimer(
                MILLI_SECOND_IN_FUTURE,
                COUNTDOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division turns the remaining milliseconds into whole seconds; for
                // example, 2950 ms gives 2 and shows the two-second message. Results outside 1 to
                // 3 leave the text as it is.
                switch ((int) (millisUntilFinished / COUNTDOWN_INTERVAL)) {
                    case 1:
                        loginSubHeading.setText(
                                activity.getResources().getString(R.string.login_form_lock_1_sec));
                        break;
                    case 2:
                        loginSubHeading.setText(
                                activity.getResources().getString(R.string.login_form_lock_2_sec));
                        break;
                    case 3:
                        loginSubHeading.setText(
                                activity.getResources().getString(R.string.login_form_lock_3_sec));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Clears the countdown text before restoring the form, which ends the lockout.
                loginSubHeading.setText("");
                resetLoginForm();
            }
        };
        countDownTimer.start();
    }

    private void resetLoginForm() {
        View loginForm = activity.findViewById(R.id.activity_login_form);
        Drawable loginFormBackground =
                android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.rounded_background);

        Button loginButton = (Button) activity.findViewById(R.id.login_button);
        loginButton.setEnabled(true);

        loginForm.setBackground(loginFormBackground);

        applyFormPadding(loginForm);
    }

    /**
     * Each call creates and starts a new timer, and every timer resets the form when it finishes.
     */
    public void showErrorState() {
        View loginForm = activity.findViewById(R.id.activity_login_form);
        Drawable loginFormBackground =
                android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.rounded_background_error);

        Button loginButton = (Button) activity.findViewById(R.id.login_button);
        loginButton.setEnabled(false);

        loginForm.setBackground(loginFormBackground);

        applyFormPadding(loginForm);

        startLockoutTimer();
    }

}
