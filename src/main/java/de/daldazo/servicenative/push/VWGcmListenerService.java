/*
 * Turns each incoming push bundle into at most one system notification, picking a path by the
 * bundle's type field. Media pushes either ask the backend for items and then look the item up in
 * the content provider, or just load an icon; recall pushes start a vehicle lookup whose callbacks
 * run on a single worker thread. Every path ends in buildNotification, which reads mCollapseId as
 * both notification id and pending-intent request code. Because onMessageReceived is synchronized
 * and downloads images while holding the lock, the worker threads take the same lock only briefly,
 * and only after restoring the field values of their own push.
 */
package de.daldazo.servicenative.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.IssueTask;
import de.daldazo.servicenative.dieselcare.VINResultActivity;
import de.daldazo.servicenative.dieselcare.VehicleTask;
import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.kiosk.KioskPageSliderActivity;
import de.daldazo.servicenative.kiosk.KioskSymbolActivity;
import de.daldazo.servicenative.model.Item;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

/**
 * Turns each GCM push into one system notification. The fields below carry state from
 * onMessageReceived into the asynchronous callbacks, which put back the values of their own push
 * under the service lock before reading them.
 */
public class VWGcmListenerService extends GcmListenerService implements BackendRequestHandler.RequestListener, VehicleTask.VehicleListener {
    /**
     * Bundle keys and type values read from the push; NOTIFICATION_ID is instead used as an extra
     * key on the dealer intent, carrying the collapse id.
     */
    public static final String
            TYPE = "type",
            COLLAPSE_KEY = "collapse_key",
            TYPE_MEDIA = "media",
            TYPE_APPOINTMENT_CONFIRMATION = "appointment_confirmation",
            TYPE_RECALL_ACTIVE = "recall_active",
            TITLE = "title",
            TEXT = "message",
            DATE = "date",
            VIN = "vin",
            DEALER = "dealer",
    MEDIA_ID = "media_id",
    NOTIFICATION_ID = "notification_id",
    ICON_URL = "icon_url"
            ;
    /**
     * Notification id and PendingIntent request code; two pushes with the same collapse key get
     * the same id, so the later notification replaces the earlier one.
     */
    private int mCollapseId;
    private String mTitle;
    private String mText;
    /**
     * Parsed media id, -1 when the push has none; createItem queries by it and the missing-item
     * log prints it.
     */
    private long mMediaId;
    /**
     * When set, this image URL is used instead of the item thumbnail for the notification picture.
     */
    private String mIconUrl;
    /**
     * One thread with an unbounded queue, so vehicle callbacks run one at a time in arrival order;
     * the thread may end after one idle second and is recreated on the next execute.
     */
    private final ThreadPoolExecutor decodeThreadPool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    {
        decodeThreadPool.allowCoreThreadTimeOut(true);
    }

    /**
     * Resets only the three values that the vehicle paths and buildNotification read back; the
     * media id and icon URL are left as they are.
     */
    private void restorePushFields(int collapseId, String title, String text) {
        mCollapseId = collapseId;
        mTitle = title;
        mText = text;
    }

    @Override
    public synchronized void onMessageReceived(String from, Bundle data) {
        for (String key : data.keySet()) {
            Object value = data.get(key);
            Log.e("onMessageReceived", "key: " + key + " value: " + value);
        }
        // Defaults: a missing type is treated as media, and a missing collapse key becomes "0", so
        // all such pushes share id "0".hashCode() = 48 and replace each other.
        String type = data.getString(TYPE, TYPE_MEDIA);
        String collapseString = data.getString(COLLAPSE_KEY, "0");
        if ("do_not_collapse".equals(collapseString)) {
            // Long.hashCode folds the current millis into an int, giving each non-collapsing push
            // its own id in practice.
            mCollapseId = Long.valueOf(System.currentTimeMillis()).hashCode();
        } else {
            mCollapseId = collapseString.hashCode();
        }
        // Both may be null; every path substitutes the app name or the item's own title or
        // description for a missing title or text.
        mTitle = data.getString(TITLE, null);
        mText = data.getString(TEXT, null);
        switch (type) {
            case TYPE_MEDIA:
                handleMedia(data);
                break;
            case TYPE_APPOINTMENT_CONFIRMATION:
                handleAppointmentConfirmation(data);
                break;
            case TYPE_RECALL_ACTIVE:
                handleRecallActive(data);
                break;
            default:
                // Unknown types still notify, opening the dashboard.
                buildNotification(mText, null, TextUtils.isEmpty(mTitle) ? getString(R.string.common_app_name) : mTitle, null, new Intent(this, DashboardActivity.class));
                break;
        }
    }


    private void handleRecallActive(Bundle data) {
        String vin = data.getString(VIN, "");
        // The issue lookup is started alongside the vehicle lookup; its result is not used here.
        IssueTask.start(vin, null, false);
        // Copied into finals because a later push can overwrite the fields before the vehicle
        // callback arrives.
        final int collapseId = mCollapseId;
        final String title = mTitle;
        final String text = mText;
        VehicleTask.start(this, vin, new VehicleTask.VehicleListener() {
            // These run on the main thread, which must not wait for the service lock:
            // onMessageReceived holds it through its downloads. The worker takes it instead.
            @Override
            public void onVehicle(String vehicleVin, Vehicle vehicle, boolean realImage) {
                postVehicle(vehicleVin, vehicle, realImage, collapseId, title, text);
            }

            @Override
            public void onVehicleError(final String vehicleVin, final boolean notAvailable) {
                decodeThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (VWGcmListenerService.this) {
                            restorePushFields(collapseId, title, text);
                            VWGcmListenerService.this.onVehicleError(vehicleVin, notAvailable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike the anonymous listener in handleRecallActive, this reads whatever values the fields
     * currently hold rather than captured ones.
     */
    @Override
    public void onVehicle(final String vin, final Vehicle vehicle, final boolean realImage) {
        postVehicle(vin, vehicle, realImage, mCollapseId, mTitle, mText);
    }

    /**
     * Runs on the worker. The tap opens the VIN result with the dashboard under it; the action
     * button opens dealer search, also with the dashboard under it.
     */
    private void postVehicle(final String vin, final Vehicle vehicle, final boolean realImage,
                             final int collapseId, final String title, final String text) {
        decodeThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Resources res = getResources();
                final Intent baseIntent = new Intent(VWGcmListenerService.this, DashboardActivity.class);
                baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                final Intent notifyIntent = new Intent(VWGcmListenerService.this, VINResultActivity.class);
                notifyIntent.putExtra(VIN, vin);

                final Intent dealerIntent = new Intent(VWGcmListenerService.this, DealerSearchActivity.class);
                dealerIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.diesel_care_vin_result_email_subject_s, vehicle.description, vin));
                dealerIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.diesel_care_vin_result_email_text_s, vehicle.description, vehicle.mkb, vin, ""));

                // With the profile flag set, dealer search is opened in the yoda mode with the
                // VIN, and brand key N maps to "vwn" and V to "pkw"; any other key adds no brand
                // extra.
                if (res.getBoolean(R.bool.has_vw_profile)) {
                    dealerIntent.putExtra(DealerSearchActivity.MODE, DealerSearchActivity.MODE_YODA);
                    dealerIntent.putExtra("vin", vin);
                    switch (vehicle.brand.key) {
                        case "N":
                            dealerIntent.putExtra("brand", "vwn");
                            break;
                        case "V":
                            dealerIntent.putExtra("brand", "pkw");
                            break;
                    }
                }

                // The blocking image download happens outside the lock; if it fails the bitmap
                // stays null and buildNotification falls back to the big-text style.
                Bitmap bitmap = null;
                if (realImage) {
                    try {
                        // Requests an image as wide as the screen, passing 0 for the other
                        // dimension.
                        String url = BackendServiceHandler.vehicleImageUrl(vehicle, res.getDisplayMetrics().widthPixels, 0).toString();
                        if (!TextUtils.isEmpty(url)) {
                            bitmap = Picasso.with(VWGcmListenerService.this).load(url).get();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dealerIntent.putExtra(NOTIFICATION_ID, collapseId);
                ActionHolder dealerAction = new ActionHolder(R.drawable.ic_event_note, getString(R.string.diesel_care_vin_result_affected_active_button),
                        PendingIntent.getActivities(VWGcmListenerService.this, collapseId, new Intent[]{baseIntent, dealerIntent}, PendingIntent.FLAG_UPDATE_CURRENT));
                // Holding the lock from restore through notify keeps another push from replacing
                // the fields in between.
                synchronized (VWGcmListenerService.this) {
                    restorePushFields(collapseId, title, text);
                    buildNotification(mText, bitmap, TextUtils.isEmpty(mTitle) ? getString(R.string.common_app_name) : mTitle, dealerAction, baseIntent, notifyIntent);
                }
            }
        });
    }

    /**
     * Reached from the worker under the lock after a restore; builds the same tap target as
     * postVehicle but with no image and no dealer action.
     */
    @Override
    public void onVehicleError(String vin, boolean notAvailable) {
        final Intent baseIntent = new Intent(VWGcmListenerService.this, DashboardActivity.class);
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent notifyIntent = new Intent(VWGcmListenerService.this, VINResultActivity.class);
        notifyIntent.putExtra(VIN, vin);
        buildNotification(mText, null, TextUtils.isEmpty(mTitle) ? getString(R.string.common_app_name) : mTitle, null, baseIntent, notifyIntent);
    }

    /**
     * The bundle is not read; the notification only opens the dashboard.
     */
    private void handleAppointmentConfirmation(Bundle data) {
        final Intent notifyIntent = new Intent(this, DashboardActivity.class);
        buildNotification(mText, null, TextUtils.isEmpty(mTitle) ? getString(R.string.common_app_name) : mTitle, null, notifyIntent);
    }


    @Override
    public void onHandleResponse(String responseString, int what) {
        ItemImportService.insert(this, responseString);
        buildItemNotification();
    }

    @Override
    public void onHandleCache(String response, int what) {
        // Cached data is assumed to be stored already, so the lookup runs straight away.
        buildItemNotification();
    }

    @Override
    public void onHandleError(String response, Throwable e, int what) {
        // A failed request produces only a log entry and no notification.
        Log.e("onHandleResponse", "response: " + response, e);
    }

    private void handleMedia(Bundle data) {
        // A missing media_id parses to -1; a value that is not a number makes parseLong throw
        // NumberFormatException.
        mMediaId = Long.parseLong(data.getString(MEDIA_ID, "-1"));
        mIconUrl = data.getString(ICON_URL, null);
        // A media id of 0 or more fetches items: base_url is filled with country, "appscope",
        // "/mapBy/ident" and the device language, sent with an X-AUTH-KEY header, and the result
        // arrives in onHandleResponse, onHandleCache or onHandleError.
        if (mMediaId > -1l) {
            String country = getString(R.string.device_country);
            String contextPath = "appscope";
            String pathPrefix = "/mapBy/ident";
            String language = Locale.getDefault().getLanguage();
            Uri uri = Uri.parse(getString(R.string.base_url, country, contextPath, pathPrefix, language));
            Headers headers = new Headers.Builder().set("X-AUTH-KEY", getString(R.string.token)).build();
            BackendRequestHandler.sendGETRequest(uri, headers, 0, false, this);
        } else {
            // Without a media id the notification carries only the pushed icon, downloaded
            // synchronously, and opens the dashboard.
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(mIconUrl)) {
                try {
                    bitmap = Picasso.with(this).load(mIconUrl).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent notifyIntent = new Intent(this, DashboardActivity.class);
            buildNotification(mText, bitmap, TextUtils.isEmpty(mTitle) ? getString(R.string.common_app_name) : mTitle, null, notifyIntent);
        }

    }

    /**
     * Looks up the item for mMediaId and picks the tap target by item type: "link" opens the link,
     * "document" opens the page slider, and "symbol" opens the symbol screen. A pushed title or
     * text overrides the item's title or short description.
     */
    private void buildItemNotification() {
        Item item = createItem();
        if (item != null) {
            Bitmap bitmap = null;
            try {
                String imageUrl = TextUtils.isEmpty(mIconUrl) ? item.thumbnail : mIconUrl;
                bitmap = Picasso.with(this).load(imageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent notifyIntent = null;
            switch (item.type) {
                case "link":
                    notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                    break;
                case "document":
                    notifyIntent = new Intent(this, KioskPageSliderActivity.class);
                    notifyIntent.putExtra("TITLE", item.title);
                    notifyIntent.putExtra("THUMBNAIL", item.thumbnail);
                    notifyIntent.putExtra("DESCRIPTION", item.description);
                    notifyIntent.putExtra("PAGE_URLS", item.pngs);
                    break;
                case "symbol":
                    notifyIntent = new Intent(this, KioskSymbolActivity.class);
                    notifyIntent.putExtra("TITLE", item.title);
                    notifyIntent.putExtra("THUMBNAIL", item.thumbnail);
                    notifyIntent.putExtra("DESCRIPTION", item.description);
                    notifyIntent.putExtra("ID", item.id);
                    notifyIntent.putExtra("KEY_SHORT_DESCRIPTION", item.short_description);
                    break;
            }
            buildNotification(TextUtils.isEmpty(mText) ? item.short_description : mText, bitmap, TextUtils.isEmpty(mTitle) ? item.title : mTitle, null, notifyIntent);

        } else {
            Log.e("missing item", "id : " + mMediaId);
        }
    }

    /**
     * Returns the first row whose _id equals mMediaId, or null when the cursor is null or empty;
     * the cursor is always closed once it is obtained.
     */
    private Item createItem() {
        Item item = null;
        String selection = "_id =?";
        String[] selectionArgs = new String[]{mMediaId + ""};
        Uri itemsUri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "items");
        Cursor itemsCursor = getContentResolver().query(itemsUri, null, selection, selectionArgs, null);
        if (itemsCursor != null) {
            if (itemsCursor.moveToFirst()) {
                item = new Item(itemsCursor);
            }
            itemsCursor.close();
        }
        return item;
    }

    /**
     * Posts only when the push_enabled preference is true, and it defaults to false. The intents
     * form the back stack, with the last one on top, and FLAG_UPDATE_CURRENT makes a repeat
     * request code take the new extras.
     */
    private void buildNotification(String text, Bitmap icon, String title, ActionHolder actionHolder, Intent... notifyIntents) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("push_enabled", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            PendingIntent notifyPendingIntent = PendingIntent.getActivities(this, mCollapseId, notifyIntents, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(notifyPendingIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(icon)
                    .setAutoCancel(true);
            if (actionHolder != null) {
                notificationBuilder.addAction(actionHolder.icon, actionHolder.title, actionHolder.intent);
            }
            // Uses the big-picture style only when there is an image and the text is empty or
            // shorter than 27 characters; for example, a 20-character text shows the picture,
            // while a 40-character text gets big text with the image only as the large icon.
            if (icon != null &&(TextUtils.isEmpty(text) || text.length() < 27)) {
                notificationBuilder.setStyle(new Notification.BigPictureStyle()
                        .bigLargeIcon(icon)
                        .bigPicture(icon)
                        .setSummaryText(text));
            } else if (!TextUtils.isEmpty(text)) {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(text));
            }
            // Accent color from Lollipop on; from M on the theme-aware getColor overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int c;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    c = getResources().getColor(R.color.blue_500, getTheme());
                } else {
                    c = getResources().getColor(R.color.blue_500);
                }
                notificationBuilder.setColor(c);
            }
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            // Posting under mCollapseId replaces any notification already shown with that id.
            notificationManager.notify(mCollapseId, notificationBuilder.build());
        }
    }
}
