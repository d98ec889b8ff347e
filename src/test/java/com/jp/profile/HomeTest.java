/*
 * Drives Home_Activity against the stub ERP server: the group grid and its first tile's image, the
 * cart badge, the buttons that open other screens, the share and rate menu, and a new login after
 * the stored token is refused. home() logs in and returns once the grid has an adapter, and
 * OrdersTest starts its screens from it too.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends ErpTestBase {

    /**
     * Logs in before the activity is built, so the session already holds a token and an account
     * when Home starts loading.
     */
    static Home_Activity home() throws Exception {
        login();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitFor(() -> home.gridView.getAdapter() != null);
        return home;
    }

    @Test
    public void showsGroupsWithImagesBadgeAndButtons() throws Exception {
        // One cart line with a quantity of 3 makes the badge read 1, so it counts lines, not
        // units.
        Cart_Data.addToCart(RuntimeEnvironment.getApplication(), CartTest.product("104", "Hex Nut M6", "1.20"), "3");
        Home_Activity home = home();
        assertEquals(2, home.gridView.getAdapter().getCount());
        // The grid's children exist only after layout, so this is a separate wait from the adapter
        // check above.
        waitFor(() -> home.gridView.getChildCount() == 2);
        assertEquals(Color.parseColor("#EF6C00"), shown(home.gridView.getChildAt(0).findViewById(R.id.img)));
        TextView txtCart = home.findViewById(R.id.txtCart);
        assertEquals(View.VISIBLE, txtCart.getVisibility());
        assertEquals("1", txtCart.getText().toString());

        home.findViewById(R.id.layCart).performClick();
        // The default passed here is true, so the check fails unless the cart was started with
        // ISEDIT present and set to false.
        assertFalse(next(home, CartList_Activty.class).getIntent().getBooleanExtra("ISEDIT", true));
        home.imgOrderList.performClick();
        next(home, OrderList.class);
        home.imgContactUs.performClick();
        next(home, Contact_Activity.class);
        home.imgAboutUs.performClick();
        AboutUs about = next(home, AboutUs.class);
        assertEquals("JP Profile", ((TextView) about.findViewById(R.id.txt1)).getText().toString());
        assertEquals("Version 1.0.15 (15)", ((TextView) about.findViewById(R.id.txt2)).getText().toString());
    }

    @Test
    public void menuSharesAndRatesTheApp() throws Exception {
        Home_Activity home = home();
        home.imgMenu.performClick();
        Share_Option_Dialog dialog = (Share_Option_Dialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.crdShare).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text has to quote the app name and end with its store page address.
        assertTrue(text, text.contains("\"JP Profile\"") && text.endsWith("details?id=com.jp.profile"));

        home.imgMenu.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.crdRate).performClick();
        assertEquals("market://details?id=com.jp.profile", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedTokenLogsInAgainAndShowsTheGroups() throws Exception {
        login();
        // Replaces the token with one the stub refuses, so Home can list the groups only after
        // logging in again; the last check shows the stored token changed.
        MySession.set(RuntimeEnvironment.getApplication(), "expired", MySession.ShareToken);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitFor(() -> home.gridView.getAdapter() != null);
        assertEquals(2, home.gridView.getAdapter().getCount());
        assertNotEquals("expired", MySession.get(home, MySession.ShareToken));
    }
}
