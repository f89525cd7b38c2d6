/*
 * Fetches the current weather from the configured address for the configured place, defaulting to
 * OpenWeather's endpoint and London. It stores the converted condition, the capitalised
 * description, the temperature and the check time in the "data" file, then redraws the widgets.
 * Each start runs the check on its own thread. stopSelf(startId) ends the service only when no
 * newer start has arrived. START_NOT_STICKY means a killed service is not restarted; the next
 * alarm starts it again.
 */
package com.peltera.watchface.chronoshine.weather;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.chronoshine.utils.PelteraData;
import com.peltera.watchface.chronoshine.utils.Utils;
import com.peltera.watchface.chronoshine.weather.OpenWeather.ConvertCondition;
import com.peltera.watchface.chronoshine.weather.OpenWeather.StringFormater;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Started by the weather alarm; a failed request stores nothing.
 */
public class WeatherService extends Service {
    private final String API_KEY = "API_KEY_PLACEHOLDER";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            checkWeather();
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    private void checkWeather() {
        SharedPreferences sharedPrefs = getSharedPreferences("ChronoShine_Prefs", MODE_PRIVATE);
        try {
            // The place is URL-encoded, and units=metric makes the temperature Celsius, matching
            // the "°C" that updateWidgets appends.
            URL url = new URL(sharedPrefs.getString("weatherAddress", "https://api.openweathermap.org/data/2.5/weather")
                    + "?q=" + URLEncoder.encode(sharedPrefs.getString("weatherPlace", "London"), "UTF-8")
                    + "&units=metric&appid=" + API_KEY);
            // The "\\A" delimiter makes the scanner return the whole response as one token. An
            // HTTP error status makes openStream throw, which skips every write below.
            JSONObject answer = new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
            // Only the first entry of the "weather" array is used.
            JSONObject weather = answer.getJSONArray("weather").getJSONObject(0);
            int condition = ConvertCondition.ConvertConditionResult(weather.getInt("id"));
            String description = StringFormater.capitalize(weather.getString("description"));
            // The temperature is read as text, so it is shown as the server sent it.
            String temperature = answer.getJSONObject("main").getString("temp");

            // The values are written only after every field has parsed. commit is synchronous, so
            // updateWidgets on the next line reads the new values.
            new PelteraData(this, "data", "DATA_KEY_PLACEHOLDER").edit().putLong("weatherCondition", condition)
                    .putString("weatherDescription", description).putString("weatherTemperature", temperature)
                    .putLong("weatherLastChecked", System.currentTimeMillis()).commit();
            Utils.updateWidgets(this, sharedPrefs);
        } catch (Exception e) {
            // Network, HTTP and JSON failures all end here, and earlier stored weather stays
            // unchanged.
            Log.e("WeatherService", "Weather check failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
