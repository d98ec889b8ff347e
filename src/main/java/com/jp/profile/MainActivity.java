/*
 * Acts as the start screen. Each onStart calls Check, which on Android 6.0 and above first asks
 * once for storage permission. After the answer, or when permission is already held, it opens
 * Home_Activity if a BID was saved at login and Login_Activity otherwise, then closes itself with
 * no transition animation.
 */
package com.jp.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jp.utils.MyIntent;
import com.jp.utils.MySession;

public class MainActivity extends AppCompatActivity {

    /**
     * Becomes true after the first permission answer, so later Check calls go on even if storage
     * was denied.
     */
    boolean isAnswered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void Check()
    {
        if (checkPermission()) {
            if (!MySession.getLogin(getApplicationContext(), Login_Activity.key_BID).equals("")) {
                MyIntent.Goto(MainActivity.this, Home_Activity.class);
            } else {
                MyIntent.Goto(MainActivity.this, Login_Activity.class);
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Check();
    }

    public boolean checkPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission=0;boolean _bPermission=true;
            try {
                // An exception from the permission check is treated as granted (permission=1), so
                // the user is not asked.
                permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED)
                    permission = 1;
                else
                    permission = 0;

            }catch (Exception e)
            {permission=1;e.printStackTrace();}
            if (permission == 0 && !isAnswered) {
                // Returning false makes Check wait; onRequestPermissionsResult calls it again once
                // the user answers.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                _bPermission=false;
            }else _bPermission=true;
            return _bPermission;
        } else{
            // Before Android 6.0 permissions are granted at install, so there is nothing to ask.
            return true;}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Asked once: go on whether or not storage was granted
        isAnswered=true;
        Check();
    }
}
