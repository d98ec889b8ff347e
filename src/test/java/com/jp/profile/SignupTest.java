/*
 * Tests Signup_Activity: fill completes the form, choosing the state in DynamicListDialog by
 * searching, and the tests sign up a new number with its SMS code, refuse an empty name and an
 * already registered number, and check which row a tap during a running search selects.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends ErpTestBase {

    static Signup_Activity fill(String name, String mobile) {
        Signup_Activity activity = Robolectric.buildActivity(Signup_Activity.class).setup().get();
        // The state list comes from the server, so the picker is opened only after it holds
        // entries.
        waitFor(() -> activity.stateArray.size() > 0);
        activity.edName.setText(name);
        activity.edCompanyName.setText("Mehta Stores");
        activity.edMobile.setText(mobile);
        activity.edCity.setText("Pune");

        activity.edState.performClick();
        DynamicListDialog states = (DynamicListDialog) ShadowDialog.getLatestDialog();
        ((EditText) states.findViewById(R.id.edDSearch)).setText("mahar");
        ListView list = states.findViewById(R.id.listViewD);
        // The search "mahar" narrows the list to a single row, Maharashtra, which is then tapped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals("Maharashtra", activity.edState.getText().toString());
        return activity;
    }

    @Test
    public void newNumberSignsUpAndLandsOnHome() {
        // 100000000 plus a remainder below 900000000 always has nine digits, so with the leading 7
        // the number has ten and is rarely one the server knows.
        String mobile = "7" + (100000000 + (System.nanoTime() % 900000000));
        Signup_Activity activity = fill("Anil Mehta", mobile);
        activity.crdSignupNow.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OTPDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edOTP)).setText(lastCode(mobile));
        // Typing the right code is enough to finish signup and start Home.
        waitFor(() -> activity.isFinishing());

        next(activity, Home_Activity.class);
        assertEquals(mobile, MySession.getLogin(RuntimeEnvironment.getApplication(), Login_Activity.key_Mobile));
        assertEquals("Maharashtra", MySession.getLogin(RuntimeEnvironment.getApplication(), Login_Activity.key_State_name));
    }

    @Test
    public void registeredNumberAndEmptyNameAreRefused() {
        Signup_Activity activity = fill("", MOBILE);
        activity.crdSignupNow.performClick();
        // The name check runs before any request, so its error shows at once; only after a name is
        // entered does the server's duplicate-number toast appear.
        assertEquals("Please Enter Your Name", activity.edName.getError().toString());

        activity.edName.setText("Ravi Shah");
        activity.crdSignupNow.performClick();
        waitFor(() -> "Account already available with this mobile number.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowTappedWhileTheSearchRunsIsTheOneShown() {
        Signup_Activity activity = Robolectric.buildActivity(Signup_Activity.class).setup().get();
        waitFor(() -> activity.stateArray.size() > 0);
        activity.edState.performClick();
        DynamicListDialog states = (DynamicListDialog) ShadowDialog.getLatestDialog();
        ListView list = states.findViewById(R.id.listViewD);
        // Waits for the full, unfiltered list, so the search starts from every state.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == activity.stateArray.size());
        ((EditText) states.findViewById(R.id.edDSearch)).setText("mahar");
        // The tap lands while the filter is still running, so row 0 is still the first unfiltered
        // state, Gujarat, and that is the one taken.
        shadowOf(list).performItemClick(0);
        assertEquals("Gujarat", activity.edState.getText().toString());
    }
}
