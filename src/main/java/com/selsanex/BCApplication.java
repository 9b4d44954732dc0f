/*
 * At app start, passes the application to the ApplicationManager singleton so that it keeps the
 * app context.
 */
package com.selsanex;

import android.app.Application;

import com.selsanex.manager.ApplicationManager;

public class BCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.getInstance().init(this);
    }
}
