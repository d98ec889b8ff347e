/*
 * Checks MainActivity's start: it asks for storage permission with request code 7, opens
 * Login_Activity once the answer comes, whether granted or denied, and with the permission granted
 * and a login stored it opens Home_Activity.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ErpTestBase {

    @Test
    public void asksForStorageThenOpensLoginOrWithAStoredLoginHome() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(7, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with the system's
        // request-permissions action; with that taken, nothing else has started, so Login waits
        // for the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A stored login for this account; the permission was granted above, so the new
        // MainActivity goes on to Home.
        MySession.setLogin(app, "[{\"BID\":\"1\",\"Mobile\":\"" + MOBILE + "\"}]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Home_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageStillOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the permission request off the queue, so the next started activity is the one
        // chosen after the denial.
        shadowOf(main).getNextStartedActivity();
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
