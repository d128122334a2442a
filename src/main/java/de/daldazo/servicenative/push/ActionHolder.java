package de.daldazo.servicenative.push;

import android.app.PendingIntent;

/**
 * One action button of a push notification, as Notification.Builder.addAction takes it.
 */
public class ActionHolder {

    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    public ActionHolder(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
