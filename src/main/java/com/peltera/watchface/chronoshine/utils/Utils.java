/*
 * Helpers shared by the widgets and services. refreshServiceAction starts RefreshService, or stops
 * it only when neither widget flag in ChronoShine_Prefs is set. weatherServiceAction schedules a
 * repeating alarm that starts WeatherService, and cancelWeatherAlarm removes it through the same
 * PendingIntent. updateWidgets builds the time and weather text from both preference files and
 * pushes it into each widget type whose flag is set.
 */
package com.peltera.watchface.chronoshine.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.peltera.watchface.chronoshine.R;
import com.peltera.watchface.chronoshine.weather.WeatherService;
import com.peltera.watchface.chronoshine.widgets.ClockWidgetLarge;
import com.peltera.watchface.chronoshine.widgets.ClockWidgetSmall;
import com.peltera.watchface.chronoshine.widgets.RefreshService;

import java.util.Date;

/**
 * Starts and stops the services, sets the weather alarm and draws the widgets.
 */
public class Utils {
    /**
     * These three arrays are parallel, and updateWidgets indexes them together, so index 0 is the
     * large widget and index 1 is the small one in every array.
     */
    private static final String[] WIDGET_FLAGS = {"isLargeWidgetActive", "isSmallWidgetActive"};
    private static final Class<?>[] WIDGETS = {ClockWidgetLarge.class, ClockWidgetSmall.class};
    private static final int[] WIDGET_LAYOUTS = {R.layout.clock_widget_large, R.layout.clock_widget_small};

    // "Start" starts the refresh service; other actions stop it while no widget is active
    public static void refreshServiceAction(Context context, String action) {
        Intent intent = new Intent(context, RefreshService.class);
        SharedPreferences sharedPrefs = context.getSharedPreferences("ChronoShine_Prefs", Context.MODE_PRIVATE);
        // Any action other than "Start" is treated as a stop request.
        if (action.equals("Start")) {
            context.startService(intent);
        } else if (!sharedPrefs.getBoolean(WIDGET_FLAGS[0], false) && !sharedPrefs.getBoolean(WIDGET_FLAGS[1], false)) {
            context.stopService(intent);
        }
    }

    // The weather alarm is due after delay ms, then every 45 minutes
    public static void weatherServiceAction(Context context, String action, long delay) {
        if (action.equals("Start")) {
            // RTC does not wake the device, so a due alarm waits until the device is next awake.
            // The interval is 2,700,000 ms.
            context.getSystemService(AlarmManager.class).setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + delay, 45 * 60 * 1000, weatherAlarmIntent(context));
        } else if (action.equals("Stop")) {
            // This stops a running check but leaves the alarm scheduled; only cancelWeatherAlarm
            // removes the alarm.
            context.stopService(new Intent(context, WeatherService.class));
        }
    }

    public static void cancelWeatherAlarm(Context context) {
        // Cancelling matches on an equal PendingIntent: the same request code 0 and an Intent
        // naming the same component, as built by weatherAlarmIntent.
        context.getSystemService(AlarmManager.class).cancel(weatherAlarmIntent(context));
    }

    private static PendingIntent weatherAlarmIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the milliseconds until the stored time plus interval, clamped at 0. For example, a
     * check 15 minutes ago with a 45-minute interval gives 30 minutes. An unwritten key reads 0,
     * which makes the check due at once.
     */
    public static long timeToCheck(PelteraData pelteraData, String key, long interval) {
        return Math.max(0, pelteraData.getLong(key) + interval - System.currentTimeMillis());
    }

    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isFaceActive", false);
    }

    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        PelteraData pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
        String description = pelteraData.getString("weatherDescription");
        String weather = "";
        // With the switch off or no stored description the text stays empty, which clears the
        // widget's weather line. For example, "Overcast Clouds" and "7.5" give "Overcast Clouds
        // 7.5°C".
        if (sharedPrefs.getBoolean("isWeatherSwitch", false) && description != null) {
            weather = description + " " + pelteraData.getString("weatherTemperature") + "°C";
        }
        // The format follows the device's 12- or 24-hour setting.
        String time = DateFormat.getTimeFormat(context).format(new Date());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < WIDGETS.length; i++) {
            if (sharedPrefs.getBoolean(WIDGET_FLAGS[i], false)) {
                RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUTS[i]);
                views.setTextViewText(R.id.time, time);
                views.setTextViewText(R.id.weather, weather);
                // All instances of one provider receive the same views.
                appWidgetManager.updateAppWidget(
                        appWidgetManager.getAppWidgetIds(new ComponentName(context, WIDGETS[i])), views);
            }
        }
    }
}
