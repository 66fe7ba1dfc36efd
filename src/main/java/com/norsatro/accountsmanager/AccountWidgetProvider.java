package com.norsatro.accountsmanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class AccountWidgetProvider extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // The view is rebuilt on each update. Every widget instance gets the same layout and click
        // target.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.account_widget_provider);

        // Create an intent to launch Accounts Activity
        Intent intent = new Intent(context, AccountsActivity.class);
        // Request code 0 and no flags for every widget id, so all instances share one
        // PendingIntent that opens AccountsActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Widgets allow click handlers to only launch pending intents
        remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * No shared state to set up when the first widget is added.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Nothing to release when the last widget is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }
}
