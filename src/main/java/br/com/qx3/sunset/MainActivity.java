/*
 * Splash screen that decides which screen to open at launch. onCreate either closes at once when
 * the "closeApp" extra is true, or shows the splash, starts the delayed launch if a tenant is
 * already stored, and asks for a tenant refresh. While online, the splash waits for a
 * REFRESH_GET_TENANT local broadcast before starting. The splashInitialized flag, shared by
 * onCreate, loadTenant and that receiver, keeps the delayed launch to at most one start per
 * instance. After 2.5 seconds, openApp routes to login, home, forced password change or the events
 * list.
 */
package br.com.qx3.sunset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.firebase.tenant.FirebaseServiceGetTenant;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ConnectionUtils;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.change_password.ViewChangePassword;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.login.ViewLogin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AppCompatActivity {

    /**
     * Set only by initSplash; loadTenant and receiverGetTenant check it before starting the timer.
     */
    private boolean splashInitialized;

    /**
     * Lets other screens close this splash by sending a "FINISH_ACTIVITY" local broadcast while it
     * is started.
     */
    private BroadcastReceiver receiverFinishActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver receiverGetTenant = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Covers the launch where onCreate found no stored tenant and waited for the refresh;
            // when a tenant was already stored, the timer is running and this does nothing.
            if (!splashInitialized) {
                initSplash();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Receivers are registered in onStart and removed in onStop, so broadcasts sent while the
        // activity is stopped are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverFinishActivity, new IntentFilter("FINISH_ACTIVITY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGetTenant, new IntentFilter("REFRESH_GET_TENANT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverFinishActivity);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGetTenant);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean closeApp = getIntent().getBooleanExtra("closeApp", false);
        if (closeApp) {
            finish();
        } else {
            setContentView(R.layout.splash);

            AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_splash));
            ControllerTenant controllerTenant = new ControllerTenant(this);
            // With a stored tenant the timer starts right away, and the tenant is still refreshed
            // below. Without one, the splash does not advance until loadTenant or the refresh
            // broadcast starts it.
            if (controllerTenant.getTenant() != null) {
                initSplash();
            }
            loadTenant();
        }
    }

    private void loadTenant() {
        // When offline no refresh broadcast can follow, so the timer starts here with whatever
        // tenant is stored.
        if (ConnectionUtils.isConnected(this)) {
            Intent intent = new Intent(this, FirebaseServiceGetTenant.class);
            startService(intent);
        } else {
            if (!splashInitialized) {
                initSplash();
            }
        }
    }


    private void initSplash() {
        splashInitialized = true;
        // The wait runs off the main thread. An interrupted sleep is ignored, so openApp still
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (Exception e) {
                }
                openApp();
            }
        }).start();
    }


    private void openApp() {
        // The activity may already be finishing, for example after a FINISH_ACTIVITY broadcast
        // during the wait; then no other screen is opened.
        if (isFinishing()) {
            finish();
        } else {
            ControllerUser controllerUser = new ControllerUser(this);
            ControllerEvent controllerEvent = new ControllerEvent(this);

            boolean notification = getIntent().getBooleanExtra("notification", false);

            // Checks run in order: no stored user opens login. A notification launch opens home
            // when its eventId names a known event, after saving it as selected, and opens the
            // events list otherwise. Any other launch opens home only when an event is selected.
            if (!controllerUser.existUser()) {
                openLogin();
            } else if (notification) {
                // Open notification
                String eventId = getIntent().getStringExtra("eventId");

                if (controllerEvent.existEvent(eventId)) {
                    controllerEvent.saveSelectedEvent(eventId);
                    openHome();
                } else {
                    openEvents();
                }
            } else {
                // Example: a user with a selected event but zero stored events still goes to the
                // events list.
                if (!controllerEvent.selectedEvent() || controllerEvent.getEvents().size() == 0) {
                    openEvents();
                } else {
                    openHome();
                }
            }
        }
    }


    private void openHome() {
        if (!isFinishing()) {
            ControllerUser controllerUser = new ControllerUser(this);
            // A pending forced password change takes the place of home; in both cases the splash
            // is finished afterwards.
            if (controllerUser.forceChangePassword()) {
                Intent intent = new Intent(this, ViewChangePassword.class);
                intent.putExtra("PARAM_FORCE_CHANGE_PASSWORD", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, ViewHome.class));
            }
            finish();
        }
    }

    private void openEvents() {
        if (!isFinishing()) {
            // The splash activity is not finished on this path.
            startActivity(new Intent(this, ViewEvents.class));
        }
    }


    private void openLogin() {
        if (!isFinishing()) {
            startActivity(new Intent(this, ViewLogin.class));
            finish();
        }
    }

    public void generateHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH_KEY", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);
        }
    }


}
