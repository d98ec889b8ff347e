package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.jp.utils.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ErpTestBase {

    @Test
    public void opensLoginWithoutStoredLoginAndHomeWithOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MySession.setLogin(app, "[{\"BID\":\"1\",\"Mobile\":\"" + MOBILE + "\"}]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Home_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
