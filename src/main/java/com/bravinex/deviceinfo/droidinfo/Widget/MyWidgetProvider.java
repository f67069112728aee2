/*
 * Keeps every home-screen instance of this widget refreshed and restarts AppWidgetService for
 * them. Both onUpdate and onReceive lead to updateWidgets. onReceive first calls super, which
 * routes update broadcasts to onUpdate, so an update broadcast runs updateWidgets twice and any
 * other broadcast runs it once. Each run looks up all widget ids for this provider, restarts the
 * service with those ids, and pushes one shared layout whose root opens MainActivity when tapped.
 */
package com.bravinex.deviceinfo.droidinfo.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.R;
import com.bravinex.deviceinfo.droidinfo.service.AppWidgetService;

/**
 * App widget provider; refreshes the widgets and starts AppWidgetService for them.
 */
public final class MyWidgetProvider extends AppWidgetProvider {


    /**
     * Asks the manager for every id of this provider instead of using ids from the caller. It does
     * nothing when the manager is null or no instances exist, so no service starts when the widget
     * is not placed.
     */
    private final void updateWidgets(Context context, AppWidgetManager appWidgetManager) {
        ComponentName componentName = new ComponentName(context, MyWidgetProvider.class);
        int[] appWidgetIds = null;
        if (appWidgetManager != null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        }
        RemoteViews remoteViews = new RemoteViews(context != null ? context.getPackageName() : null, R.layout.widget_layout);
        if (appWidgetIds != null) {
            if (appWidgetIds.length != 0) {
                Intent intent = new Intent(context != null ? context.getApplicationContext() : null, AppWidgetService.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                if (context != null) {
                    // Stopping first means the start below creates the service afresh with the
                    // current id list, rather than passing the intent to an instance that is
                    // already running.
                    context.stopService(intent);
                }
                // From API 26 a background start must use startForegroundService, and the service
                // then has to call startForeground within the system's time limit or it is
                // stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (context != null) {
                        context.startForegroundService(intent);
                    }
                } else {
                    if (context != null) {
                        context.startService(intent);
                    }
                }
                // Request code 0 and the same RemoteViews object are reused, so every instance
                // gets the same tap target.
                remoteViews.setOnClickPendingIntent(R.id.flwidgetParent, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
                for (int appWidgetId : appWidgetIds) {
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // context is dereferenced here without a check, although updateWidgets guards against a
        // null context.
        AppWidgetManager instance = AppWidgetManager.getInstance(context.getApplicationContext());
        if (instance != null) {
            updateWidgets(context, instance);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager);
    }
}
