/*
 * Widget broadcasts start LogbookService. onReceive keeps the incoming intent in mLastIntent while
 * the base class dispatches it, so that onUpdate can copy its logbook.WIDGET_UPDATE_ONLY flag into
 * the service intent, with true as the default when the flag is absent.
 */
package de.daldazo.servicenative.logbook.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import de.daldazo.servicenative.logbook.service.LogbookService;

/**
 * Logbook widget provider.
 */
public class LogbookWidgetProvider extends AppWidgetProvider {

    private Intent mLastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must be set before super.onReceive, because that call invokes onUpdate for update
        // broadcasts.
        mLastIntent = intent;

        super.onReceive(context, intent);

        mLastIntent = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, LogbookService.class);
        intent.putExtra("logbook.WIDGET_UPDATE_ONLY", mLastIntent.getBooleanExtra("logbook.WIDGET_UPDATE_ONLY", true));
        context.startService(intent);
    }

}
