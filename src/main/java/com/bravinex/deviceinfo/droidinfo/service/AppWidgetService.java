/*
 * Runs once per start. It goes to the foreground with a notification and reads memory figures from
 * ActivityManager. It writes the model and the RAM percentage into one RemoteViews and applies
 * that to every given widget id. Then it leaves the foreground and stops.
 */
package com.bravinex.deviceinfo.droidinfo.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;

/**
 * Fills the widgets named by the "appWidgetIds" extra with the device model and the RAM in use,
 * in the foreground as a service started with startForegroundService must, then stops itself.
 */
public class AppWidgetService extends Service {

    /**
     * The same id names the channel created on API 26 and up and the notification built below,
     * which ties the two together.
     */
    private static final String CHANNEL_ID = "widget";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; creating one whose id already exists does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The foreground notification id must not be 0.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name))
                .build());

        // A null intent or a missing extra skips the widget update, but the service still stops
        // below.
        int[] appWidgetIds = intent != null ? intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) : null;
        if (appWidgetIds != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Used memory is total minus available: with 4 GB total and 1 GB available, 3 GB and 4
            // GB are passed to AppUtils.percentage.
            int ramInUse = AppUtils.percentage(memoryInfo.totalMem - memoryInfo.availMem, memoryInfo.totalMem);

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
            remoteViews.setTextViewText(R.id.tv_widget_model, Build.MODEL);
            remoteViews.setTextViewText(R.id.tv_widget_ram, getString(R.string.ram_in_use, ramInUse));
            remoteViews.setOnClickPendingIntent(R.id.flwidgetParent, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
            AppWidgetManager.getInstance(this).updateAppWidget(appWidgetIds, remoteViews);
        }
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
