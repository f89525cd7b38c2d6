/*
 * Robolectric tests drive the widget providers through the broadcasts a widget host sends. They
 * then check the flags, the started and stopped services, the scheduled alarm and the drawn views.
 * The parameters run each test once with the large widget as "widget" and once with the small one.
 * Weather requests go to the OpenWeatherStub HTTP server on localhost port 8089, which
 * fireWeatherAlarm starts once and setWeather points the app at.
 */
package com.peltera.watchface.chronoshine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltera.watchface.chronoshine.utils.PelteraData;
import com.peltera.watchface.chronoshine.weather.WeatherService;
import com.peltera.watchface.chronoshine.widgets.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.ParameterizedRobolectricTestRunner.*;
import org.robolectric.shadows.*;
import stubs.OpenWeatherStub;

/** Each test runs for each widget; static steps do the host's part. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChronoShineTest {
    /**
     * This is the text updateWidgets builds from the description and temperature that
     * switchWeatherOn stores.
     */
    private static final String WEATHER = "Overcast Clouds 7.5°C";
    /**
     * The server is started only once because binding port 8089 a second time in the same JVM
     * would throw.
     */
    private static boolean standInStarted;

    @Parameters
    public static Object[][] widgets() {
        // Each row holds the widget under test, the other widget and the preference flag of the
        // widget under test.
        return new Object[][]{{ClockWidgetLarge.class, ClockWidgetSmall.class, "isLargeWidgetActive"},
                {ClockWidgetSmall.class, ClockWidgetLarge.class, "isSmallWidgetActive"}};
    }

    @Parameter(0) public Class<?> widget;
    @Parameter(1) public Class<?> other;
    @Parameter(2) public String flag;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ChronoShine_Prefs", 0);
    private final PelteraData data = new PelteraData(app, "data", "DATA_KEY_PLACEHOLDER");
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    // To the manifest's receiver, with the widget's ids as the system sends them
    static void send(String action, Class<?> widget) {
        Application app = RuntimeEnvironment.getApplication();
        int[] ids = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, widget));
        app.sendBroadcast(new Intent(action).setClass(app, widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Idling the main looper runs the receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // APPWIDGET_ENABLED, then APPWIDGET_UPDATE for the new id
    static View place(Class widget) {
        send(AppWidgetManager.ACTION_APPWIDGET_ENABLED, widget);
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The layout passed here must match the widget class, and the returned view reflects later
        // updates to that id.
        return manager.getViewFor(manager.createWidget(widget,
                widget == ClockWidgetLarge.class ? R.layout.clock_widget_large : R.layout.clock_widget_small));
    }

    // Runs the service that the alarm names until it stops, with OpenWeather's stand-in up
    static void fireWeatherAlarm() throws Exception {
        if (!standInStarted) {
            OpenWeatherStub.main(new String[0]);
            standInStarted = true;
        }
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // This takes the Intent saved in the next alarm's PendingIntent, so an alarm must already
        // be scheduled or this line throws.
        Intent intent = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        // Runs onStartCommand with startId 1, which starts the worker thread.
        WeatherService service = Robolectric.buildService(WeatherService.class, intent).create().startCommand(0, 1).get();
        // Polls for up to 500 × 20 ms = 10 s until the service stops itself. If the check never
        // finishes, the caller's assertions fail.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the name relative to the package, for example ".widgets.RefreshService".
     */
    private static String name(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    // A weather stored at lastChecked; the stand-in knows no Atlantis
    private void switchWeatherOn(long lastChecked) {
        // The given lastChecked sets when the next check is due; 0, for example, makes it due at
        // once.
        setWeather("Atlantis");
        data.edit().putString("weatherDescription", "Overcast Clouds").putString("weatherTemperature", "7.5")
                .putLong("weatherLastChecked", lastChecked).commit();
    }

    // As a settings screen would, with the stand-in's address
    static void setWeather(String place) {
        // commit makes the values readable as soon as this returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("ChronoShine_Prefs", 0).edit()
                .putBoolean("isWeatherSwitch", true).putString("weatherPlace", place)
                .putString("weatherAddress", "http://localhost:8089/data/2.5/weather").commit();
    }

    @Test
    public void placingSetsTheFlagStartsRefreshSetsTheWeatherAlarmAndDrawsTheTime() {
        // The check was 15 minutes ago, so the first alarm is expected 45 − 15 = 30 minutes from
        // now, within 2 s.
        switchWeatherOn(System.currentTimeMillis() - 15 * 60 * 1000);
        View view = place(widget);
        assertTrue(prefs.getBoolean(flag, false));
        assertEquals(".widgets.RefreshService", name(shadowOf(app).getNextStartedService()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 2000);
        assertEquals(45 * 60 * 1000, alarm.interval);
        assertEquals(".weather.WeatherService", name(shadowOf(alarm.operation).getSavedIntent()));
        // The pattern accepts both 12- and 24-hour times, such as "9:05 PM" or "21:05".
        assertTrue(text(view, R.id.time).matches(".*\\d:\\d\\d.*"));
    }

    @Test
    public void removingKeepsRefreshForTheOtherAndWeatherForTheFace() {
        switchWeatherOn(0);
        place(other);
        place(widget);
        // The other widget is still placed and the face is inactive. Disabling is then expected to
        // clear this flag, stop only WeatherService and cancel the alarm.
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, widget);
        assertFalse(prefs.getBoolean(flag, true));
        assertEquals(".weather.WeatherService", name(shadowOf(app).getNextStoppedService()));
        // RefreshService keeps running because the other widget's flag is still set, which is
        // refreshServiceAction's check.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // With the face marked active, disabling the last widget is expected to stop only
        // RefreshService.
        prefs.edit().putBoolean("isFaceActive", true).commit();
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, other);
        assertEquals(".widgets.RefreshService", name(shadowOf(app).getNextStoppedService()));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void updatingSetsTheFlagAgainAndRedrawsEveryActiveWidget() {
        View view = place(widget);
        View otherView = place(other);
        // The weather switch is still off, so placing widgets is expected to schedule no alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Clearing the flag first checks that APPWIDGET_UPDATE sets it again.
        prefs.edit().putBoolean(flag, false).commit();
        switchWeatherOn(0);
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widget);
        assertTrue(prefs.getBoolean(flag, false));
        assertEquals(WEATHER, text(view, R.id.weather));
        // updateWidgets redraws every flagged type, so an update for one widget also redraws the
        // other.
        assertEquals(WEATHER, text(otherView, R.id.weather));
    }

    @Test
    public void eachTickRedrawsWhileRefreshRuns() {
        switchWeatherOn(0);
        View view = place(widget);
        // Creating the service registers its tick receiver, and the test sends the tick itself.
        Robolectric.buildService(RefreshService.class, shadowOf(app).getNextStartedService()).create();
        prefs.edit().putBoolean("isWeatherSwitch", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The empty text shows that the tick redrew with the switch now off.
        assertEquals("", text(view, R.id.weather));
    }

    @Test
    public void theWeatherAlarmFetchesStoresAndShowsTheWeather() throws Exception {
        // The expected condition and text come from the Oslo row of stubs/places.tsv, passed
        // through ConvertCondition and StringFormater.
        setWeather("Oslo");
        View view = place(widget);
        fireWeatherAlarm();
        assertEquals(14, data.getLong("weatherCondition"));
        // A 5 s tolerance allows for the request and the polling.
        assertEquals(System.currentTimeMillis(), data.getLong("weatherLastChecked"), 5000);
        assertEquals("Light Snow -2°C", text(view, R.id.weather));
    }

    @Test
    public void aFailedWeatherRequestStoresNothing() throws Exception {
        // The server answers Atlantis with 404, so the check fails and the stored time must stay
        // at 1000.
        switchWeatherOn(1000);
        place(widget);
        fireWeatherAlarm();
        assertEquals(1000, data.getLong("weatherLastChecked"));
    }

    // The README's start
    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void start() throws Exception {
            // The Example class runs once, not per parameter, and prints both widgets after a
            // single London fetch.
            setWeather("London");
            View large = place(ClockWidgetLarge.class);
            View small = place(ClockWidgetSmall.class);
            fireWeatherAlarm();
            System.out.println("Large: " + text(large, R.id.time) + ", " + text(large, R.id.weather));
            System.out.println("Small: " + text(small, R.id.time) + ", " + text(small, R.id.weather));
        }
    }
}
