package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends ErpTestBase {

    @Test
    public void refusedTokenLogsInAgainAndShowsTheGroups() throws Exception {
        login();
        MySession.set(RuntimeEnvironment.getApplication(), "expired", MySession.ShareToken);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitFor(() -> home.gridView.getAdapter() != null);
        assertEquals(2, home.gridView.getAdapter().getCount());
        assertNotEquals("expired", MySession.get(home, MySession.ShareToken));
    }
}
