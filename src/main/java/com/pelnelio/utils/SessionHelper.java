/*
 * Stores and reads a single activated flag in the app's default shared preferences; it reads as
 * false until a value has been saved.
 */
package com.pelnelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionHelper {

    private static final String ACTIVATE = "activate";

    private static SharedPreferences getSharedPreferencesManager(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getActivated(Context context){
        return getSharedPreferencesManager(context).getBoolean(ACTIVATE, false);
    }

    public static void saveActivated(Context context, boolean activated){
        // commit() writes synchronously, blocking until the value is saved.
        getSharedPreferencesManager(context).edit().putBoolean(ACTIVATE, activated).commit();
    }
}
