/*
 * Reads the theme colour from resources through the context it was built with; each getInstance
 * call makes a new object around the caller's context.
 */
package com.evdelia.webaxn.utils;

import android.content.Context;

import com.evdelia.webaxn.R;

/**
 * The app's settings.
 */
public class AppSettings {

    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    /**
     * The settings live in the app's resources, so each caller reads them through its own context.
     */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    public int getThemeColor() {
        return context.getResources().getColor(R.color.theme_color);
    }
}
