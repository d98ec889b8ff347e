package com.jp.profile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.MySession;
import com.jp.utils.OB;
import com.jp.utils.URLString;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import erp.ErpStub;

/**
 * Runs the app under Robolectric against the ERP stand-in, started once a JVM on a free port
 * unless the erp.url setting already names one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ErpTestBase {
    static final String MOBILE = "9876543210";

    @Before
    public void startStub() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("erp.url") == null) {
                String url = "http://127.0.0.1:" + ErpStub.start(0, new File("stubs"));
                System.setProperty("erp.url", url);
                System.setProperty("erp.image.url", url);
            }
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Logs the registered account in through the app's client, as Home's re-login does. */
    static void login() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", MOBILE);
        map.put("password", "nosms");
        map.put("grant_type", "password");
        MySession.set(c, new JSONObject(GetDataFromUrl.login(c, map)).getString("access_token"), MySession.ShareToken);
        String account = GetDataFromUrl.postData(c, "ED", Collections.singletonList(OB.SetData("Mobile", MOBILE)).toString(), URLString.strLogin);
        MySession.setLogin(c, account);
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds, while background tasks finish. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What Picasso put into the image view, once it has loaded it. */
    static Bitmap loaded(ImageView img) {
        waitFor(() -> img.getDrawable() != null && img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    /** The colour at the middle of what an image view shows. */
    static int shown(ImageView img) {
        Bitmap b = loaded(img);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Starts the activity that the given one started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            fail("expected " + expected.getSimpleName() + ", started " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The stand-in's outbox: a "mobile<TAB>text" line an SMS. */
    static String outbox() {
        try (Scanner s = new Scanner(new URL(URLString.WebURL + "/outbox").openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The code in the last SMS the stand-in sent to the mobile. */
    static String lastCode(String mobile) {
        String code = null;
        for (String line : outbox().split("\n"))
            if (line.startsWith(mobile + "\t"))
                code = line.replaceAll(".*?(\\d{4})$", "$1");
        return code;
    }
}
