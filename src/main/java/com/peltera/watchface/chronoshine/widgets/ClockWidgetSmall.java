/*
 * Home-screen widget provider for the small clock. It mirrors the large provider but keeps its
 * state under isSmallWidgetActive in "ChronoShine_Prefs". Each callback reloads the prefs, commits
 * the flag first, and only then calls Utils. That call starts or stops the refresh and weather
 * services and redraws the widgets. Weather work stops on removal only when Utils.isFaceActive is
 * false.
 */
package com.peltera.watchface.chronoshine.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.chronoshine.utils.PelteraData;
import com.peltera.watchface.chronoshine.utils.Utils;

/**
 * Implementation of App Widget functionality.
 */
public class ClockWidgetSmall extends AppWidgetProvider {
    private final String TAG = "ClockWidgetSmall";
    private final String SHARED_PREF_NAME = "ChronoShine_Prefs";
    static final String UPDATE_TIME = "com.peltera.watchface.chronoshine.WIDGET_UPDATE";

    /**
     * These static fields are separate from the large provider's fields, but both point at the
     * same prefs file.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    private PelteraData pelteraData;

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        // Retrieve SharedPreferences and mark the small widget as active
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // The commit is synchronous, so later Utils calls that read these prefs see the new flag.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
        Utils.refreshServiceAction(context, "Start");

        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // This uses the same 45-minute (2,700,000 ms) check against weatherLastChecked as the
            // large widget. It runs only when the isWeatherSwitch preference is true, which
            // defaults to false.
            Utils.weatherServiceAction(context, "Start",
                    Utils.timeToCheck(pelteraData, "weatherLastChecked", 45 * 60 * 1000));
        }

        Utils.updateWidgets(context, sharedPrefs);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        // Retrieve SharedPreferences and mark the small widget as inactive
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();

        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
        // An empty action string is passed here, where onEnabled passes "Start".
        Utils.refreshServiceAction(context.getApplicationContext(), "");
        if (!Utils.isFaceActive(sharedPrefs)) {
            Utils.weatherServiceAction(context.getApplicationContext(), "Stop",
                    Utils.timeToCheck(pelteraData, "weatherLastChecked", 45 * 60 * 1000));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate()");

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // onUpdate sets the flag too, so it is restored to true on each periodic update.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        Utils.updateWidgets(context, sharedPrefs);
    }
}
