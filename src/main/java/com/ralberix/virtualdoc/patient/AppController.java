/*
 * Application subclass whose onCreate only runs the default platform startup.
 */
package com.ralberix.virtualdoc.patient;

import android.app.Application;

public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
