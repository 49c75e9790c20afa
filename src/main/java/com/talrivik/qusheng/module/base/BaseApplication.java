/*
 * Keeps the signed-in user in static fields for the whole process, so any class can read it
 * through getCurrentUser without a reference to the Application object. When no user was set in
 * this run, the first read loads one from local storage and caches it.
 */
package com.talrivik.qusheng.module.base;

import android.app.Application;

import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.module.entry.User;

/**
 * The application object. It keeps the logged-in user; when none is set in this run, getCurrentUser
 * falls back to the user that SharedPrefManager saved.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so it stays null until Android has created the application.
     */
    public static BaseApplication app;

    private static User user;
    private static boolean islogined;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public void setUser(User user) {
        BaseApplication.user = user;
    }

    public static User getCurrentUser() {
        // A loaded user stays cached. If local storage has none, every later call asks
        // SharedPrefManager again.
        if (user == null) {
            user = SharedPrefManager.getInstance().getUserFromLocal();
        }
        return user;
    }

    public static void setIslogined(boolean islogined) {
        BaseApplication.islogined = islogined;
    }
}
