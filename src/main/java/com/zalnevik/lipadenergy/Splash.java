/*
 * Shows a portrait splash screen without a title bar, then opens Login and closes itself. On
 * Android 6.0 (API 23) and later it first checks four runtime permissions. If any is missing, it
 * asks for all of them and starts the timer only when the callback reports a grant; otherwise it
 * shows a dialog whose Ok button closes the activity. On older versions the timer starts at once.
 * Each path starts the same background thread, which counts up to timeSplash in 100 ms steps while
 * active is true and always ends in startApp.
 */
package com.zalnevik.lipadenergy;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class Splash extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when it gets
     * this value back.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Array order sets the order of grantResults, so index 0 is READ_PHONE_STATE, the only entry
     * the callback inspects.
     */
    private static String[] PERMISSIONS_REQUIRED = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * The timer loops test this flag on every pass; when it is false they stop waiting and go
     * straight to startApp.
     */
    protected boolean active = true;
    /**
     * Splash length in milliseconds: 5000 / 100 gives 50 sleeps, about five seconds before Login
     * opens.
     */
    protected int timeSplash = 5000;

    private void requestRequiredPermissions() {
        // Start the splash timer if all permissions are already granted, otherwise request them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    int waited = 0;
                    try {
                        // waited grows only if active is still true after a sleep, so the loop
                        // runs at most timeSplash / 100 passes.
                        while (active && (waited < timeSplash)) {
                            sleep(100);
                            if (active) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                        // Runs even after an interrupt; startApp moves on to Login unless the splash was left.
                        startApp();
                    }
                }
            };
            splashThread.start();
        } else {
            // The answer comes back later in onRequestPermissionsResult under REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQUIRED, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Runtime permission prompts exist only from API 23; older versions grant manifest
        // permissions at install time, so the timer starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        }else{
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    int waited = 0;
                    try {
                        while (active && (waited < timeSplash)) {
                            sleep(100);
                            if (active) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                        startApp();
                    }
                }
            };
            splashThread.start();
        }
    }

    /**
     * Called from the timer thread, not the UI thread. Does nothing once the splash is closed.
     */
    private void startApp(){
        // isFinishing is true if the user already left the splash, so no Login screen is launched
        // over a closed app.
        if (isFinishing()) return;
        finish();
        startActivity(new Intent(Splash.this, Login.class));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // An empty grantResults array, as when the prompt is interrupted, counts as a
                // denial and leads to the closing dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted. Start the splash timer.

                    Thread splashThread = new Thread() {
                        @Override
                        public void run() {
                            int waited = 0;
                            try {
                                while (active && (waited < timeSplash)) {
                                    sleep(100);
                                    if (active) {
                                        waited += 100;
                                    }
                                }
                            } catch (InterruptedException e) {
                                // do nothing
                            } finally {
                                startApp();
                            }
                        }
                    };
                    splashThread.start();

                } else {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

                    // Italian text telling the user that the app cannot work without the
                    // permission and will close.
                    dlgAlert.setMessage("Senza questo permesso l'APP non può funzionare e quindi verrà chiusa...");
                    dlgAlert.setTitle("Richiesta permesso fallita...");
                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    // With cancelable set, dismissing the dialog by Back skips the Ok handler, so
                    // finish is not called and no timer is started.
                    dlgAlert.setCancelable(true);

                    dlgAlert.create().show();
                }
        }
    }

}
