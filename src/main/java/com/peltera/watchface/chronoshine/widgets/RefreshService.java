/*
 * Registers a receiver for ACTION_TIME_TICK in onCreate and unregisters it in onDestroy. The
 * active widgets are redrawn once a minute for as long as the service lives. The system delivers
 * that broadcast only to receivers registered at runtime.
 */
package com.peltera.watchface.chronoshine.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.peltera.watchface.chronoshine.utils.Utils;

/**
 * While it runs, each minute's tick redraws the active widgets.
 */
public class RefreshService extends Service {
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both prefs are reread on every tick, so a changed switch or flag shows within a
            // minute.
            Utils.updateWidgets(context, context.getSharedPreferences("ChronoShine_Prefs", MODE_PRIVATE));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(tickReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
