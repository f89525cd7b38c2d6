package com.peltera.watchface.chronoshine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's values, in the SharedPreferences file fileName; unwritten ones read 0 or null.
 */
public class PelteraData {
    private final SharedPreferences prefs;

    public PelteraData(Context context, String fileName, String dataKey) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
