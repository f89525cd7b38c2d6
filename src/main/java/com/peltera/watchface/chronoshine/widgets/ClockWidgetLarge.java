/*
 * Home-screen widget provider for the large clock. It records in the shared "ChronoShine_Prefs"
 * file, under isLargeWidgetActive, whether this widget is placed, and starts or stops background
 * work through Utils. onEnabled sets the flag, starts the refresh service, starts the weather
 * service when isWeatherSwitch is on, then redraws the widgets. onDisabled clears the flag and
 * stops weather work unless Utils reports the face as active. onUpdate sets the flag again and
 * redraws.
 */
package com.peltera.watchface.chronoshine.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.chronoshine.utils.PelteraData;
import com.peltera.watchface.chronoshine.utils.Utils;

public class ClockWidgetLarge extends AppWidgetProvider {
    private final String TAG = "ClockWidgetLarge";
    private final String SHARED_PREF_NAME = "ChronoShine_Prefs";
    static final String UPDATE_TIME = "com.peltera.watchface.chronoshine.WIDGET_UPDATE";

    /**
     * Static, so every instance of this provider shares the prefs handle and editor; each callback
     * reassigns both before using them.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    private PelteraData pelteraData;

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        // Retrieve SharedPreferences and mark the large widget as active
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // commit() writes synchronously, so the flag is stored before the services start and the
        // widgets are redrawn below.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
        Utils.refreshServiceAction(context, "Start");

        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d(TAG, "isWeatherSwitch");
            // The interval is 45 minutes: 45 * 60 * 1000 = 2,700,000 ms. It is checked against the
            // stored weatherLastChecked entry, and the result is passed to the weather start call.
            long weatherTimeRemaining = Utils.timeToCheck(pelteraData,"weatherLastChecked", 45 * 60 * 1000);
            Utils.weatherServiceAction(context, "Start", weatherTimeRemaining);
        }

        Utils.updateWidgets(context, sharedPrefs);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        // Retrieve SharedPreferences and mark the large widget as inactive
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        prefEditor.putBoolean("isLargeWidgetActive", false).commit();

        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
        Utils.refreshServiceAction(context.getApplicationContext(), "");
        // The weather service and its alarm keep running while Utils.isFaceActive returns true for
        // these prefs.
        if (!Utils.isFaceActive(sharedPrefs)) {
            Utils.weatherServiceAction(context.getApplicationContext(), "Stop",
                    Utils.timeToCheck(pelteraData, "weatherLastChecked", 45 * 60 * 1000));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate()");

        // Retrieve SharedPreferences
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // Setting the flag here makes it read true again after every system update, even if
        // onEnabled never set it.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        Utils.updateWidgets(context, sharedPrefs);
    }
}
