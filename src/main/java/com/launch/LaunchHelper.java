/*
 * Registers one set of activity lifecycle callbacks on the Application. Each time any activity
 * resumes, it sends a broadcast limited to this package that carries the activity's simple class
 * name. Only the resume callback does anything.
 */
package com.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the core, within this app, of each activity that comes to the front, by its window name.
 */
public class LaunchHelper {
    /**
     * Remembers the Application already registered, so repeated init calls add no duplicate
     * callbacks. synchronized stops two concurrent first calls from both registering.
     */
    private static Context registered;

    public static synchronized void init(Context context) {
        final Context app = context.getApplicationContext();
        // When the application context is not an Application, no callbacks can be registered and
        // init does nothing.
        if (registered == app || !(app instanceof Application)) {
            return;
        }
        registered = app;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Intent intent = new Intent("org.welmero.act.mainactivity.start");
                // The simple name drops the package, so com.example.MainActivity is sent as
                // "MainActivity".
                intent.putExtra("on_main_activity_start_window_name", activity.getClass().getSimpleName());
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(app.getPackageName());
                app.sendBroadcast(intent);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
