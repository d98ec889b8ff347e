/*
 * Drives Login_Activity's SMS code login against the stub server, reading each code back from the
 * server's outbox: a registered number logs in, a nine-digit number is refused before any dialog
 * opens, and a wrong code, the resend countdown and the dialog's back arrow are checked.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends ErpTestBase {

    /**
     * Types the number and taps send, then returns the code dialog once the send has opened it.
     */
    static OTPDialog sendCode(Login_Activity activity, String mobile) {
        activity.edMobile.setText(mobile);
        activity.crdSend.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OTPDialog);
        return (OTPDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registeredNumberLogsInWithTheSmsCode() {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        OTPDialog dialog = sendCode(activity, MOBILE);
        ((EditText) dialog.findViewById(R.id.edOTP)).setText(lastCode(MOBILE));

        // Typing the right code is enough; Home is started without any confirm tap.
        next(activity, Home_Activity.class);
        assertFalse(dialog.isShowing());
        // The stored login is the account the server returns for this number, whose AccountId is
        // 501.
        assertEquals("501", MySession.getLogin(RuntimeEnvironment.getApplication(), Login_Activity.key_AccountId));
    }

    @Test
    public void shortNumberIsRefused() {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // Nine digits fail the field's own check, so no code is requested and no dialog opens.
        activity.edMobile.setText("987654321");
        activity.crdSend.performClick();
        assertEquals("Please Enter Valid Mobile Number", activity.edMobile.getError().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCodeResendAndBack() {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        OTPDialog dialog = sendCode(activity, MOBILE);
        String code = lastCode(MOBILE);
        ((EditText) dialog.findViewById(R.id.edOTP)).setText(new StringBuilder(code).reverse());
        // The reversed code counts as wrong only when the code doesn't read the same backwards;
        // then a toast appears and the dialog stays open.
        assertEquals("Please enter valid otp", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // resend only after the countdown, with the same SMS text
        TextView txtResend = dialog.findViewById(R.id.txtResend);
        assertTrue(txtResend.getText().toString().startsWith("Resend after"));
        // Runs the looper clock past the countdown, which has to finish within 61 s for the label
        // to read "Resend OTP".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend OTP", txtResend.getText().toString());
        String before = outbox();
        txtResend.performClick();
        // Polls until the outbox has changed, so the resent SMS is there before its code is
        // compared with the first one.
        waitFor(() -> !outbox().equals(before));
        assertEquals(code, lastCode(MOBILE));

        dialog.findViewById(R.id.imgLeft).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
