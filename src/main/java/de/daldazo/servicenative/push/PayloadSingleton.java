package de.daldazo.servicenative.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Helper class which stores the preferences
 * and handles the storing of the data in the backend
 */
public class PayloadSingleton implements BackendRequestHandler.RequestListener {
    public static final String YODA = "yoda";
    public static final String RECALL = "recall";
    public static final String SILENT = "silent";
    public static final String PUSH_PAYLOAD = "pushPayload";
    public static final String EMAIL_PAYLOAD = "emailPayload";

    /**
     * Passed as the what code with each request and returned in the callbacks to pick which
     * payload to store or reset.
     */
    public static final int PUSH_REQUEST = 0;
    public static final int EMAIL_REQUEST = 1;

    /**
     * Reported to listeners as the kind of the latest change.
     */
    public static final int REQUEST_CHANGE_TOKEN = 100;
    public static final int REQUEST_CHANGE_EMAIL = 101;
    public static final int REQUEST_CHANGE_PROFILE_ID = 102;
    public static final int REQUEST_CHANGE_PREFERENCES = 103;

    private static PayloadSingleton ourInstance;

    /**
     * Null fields are written as null. The stored JSON is compared as a string in sync(), so
     * storing and comparing must use this same instance.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    private SharedPreferences prefs;
    private Uri uri;
    private String secret;
    private Payload pushPayload;
    private Payload emailPayload;
    private final HashSet<PreferencesListener> listeners = new HashSet<>();
    private int currentRequest = 0;
    private volatile String sentPushPayload;
    private volatile String sentEmailPayload;

    // initialize single thread executor for the storing of the data
    private final ThreadPoolExecutor syncExecutor = new ThreadPoolExecutor(1,1,1, TimeUnit.SECONDS,new LinkedBlockingQueue());

    /**
     * The Context is only read here and is not kept.
     */
    private PayloadSingleton(Context context) {
        // initialize the class
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.uri = Uri.parse(context.getString(R.string.push_registration_url));
        this.secret = context.getString(R.string.push_secret);

        // initialize push payload information
        pushPayload = gson.fromJson(prefs.getString(PUSH_PAYLOAD, "{}"), Payload.class);
        // Fixed fields are overwritten on every start, so a change in language or country makes
        // the next sync differ from the stored JSON and resend.
        pushPayload.channel = "Android";
        pushPayload.environment = "production";
        pushPayload.language = context.getString(R.string.language);
        pushPayload.market = context.getString(R.string.device_country);
        if (pushPayload.preferences == null) {
            pushPayload.preferences =  new ArrayList<>();
        }
        // The list is never left empty at start; SILENT stands in when no preference is set.
        if (pushPayload.preferences.size() == 0) {
            pushPayload.preferences.add(SILENT);
        }

        // Stays "unknown" until a profile id arrives through changeProfileId.
        if (pushPayload.vwpId == null) {
            pushPayload.vwpId = "unknown";
        }

        // initialize email payload information
        emailPayload = gson.fromJson(prefs.getString(EMAIL_PAYLOAD, "{}"), Payload.class);
        emailPayload.channel = "SMTP";
        emailPayload.environment = "production";
        emailPayload.language = context.getString(R.string.language);
        emailPayload.market = context.getString(R.string.device_country);
        if (emailPayload.preferences == null) {
            emailPayload.preferences =  new ArrayList<>();
        }
        if (emailPayload.preferences.size() == 0) {
            emailPayload.preferences.add(SILENT);
        }

        if (emailPayload.vwpId == null) {
            emailPayload.vwpId = "unknown";
        }
    }

    private static synchronized PayloadSingleton getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new PayloadSingleton(context);
        }
        return ourInstance;
    }

    /**
     * Change the push token entry
     *
     * @param context
     * @param token
     */
    public static void changeToken(Context context, String token) {
        // The instance is made on first use of any entry point; later calls ignore the Context.
        getInstance(context).changeTokenInternal(token);
    }

    /**
     * Internal class method to set the push token
     *
     * @param token
     */
    private synchronized void changeTokenInternal(String token) {
        this.currentRequest = REQUEST_CHANGE_TOKEN;
        // An empty or unchanged token neither syncs nor calls listeners, though currentRequest is
        // still updated.
        if (!TextUtils.isEmpty(token) && !(token.equals(pushPayload.addressee))) {
            pushPayload.addressee = token;
            sync();
        }
    }

    /**
     * Change the email entry
     *
     * @param context
     * @param email
     */
    public static void changeEmail(Context context, String email) {
        getInstance(context).changeEmailInternal(email);
    }

    /**
     * Internal class method to set the email
     *
     * @param email
     */
    private synchronized void changeEmailInternal(String email) {
        this.currentRequest = REQUEST_CHANGE_EMAIL;
        if (!TextUtils.isEmpty(email) && !(email.equals(emailPayload.addressee))) {
            emailPayload.addressee = email;
            sync();
        }
    }

    /**
     * Change the profile id entry
     *
     * @param context
     * @param profileId
     */
    public static void changeProfileId(Context context, String profileId) {
        getInstance(context).changeProfileIdInternal(profileId);
    }

    /**
     * Internal class method to set the profile Id
     *
     * @param profileId
     */
    private synchronized void changeProfileIdInternal(String profileId) {
        this.currentRequest = REQUEST_CHANGE_PROFILE_ID;
        // The check uses the push copy only; both payloads get the new id.
        if (!TextUtils.isEmpty(profileId) && !(profileId.equals(pushPayload.vwpId))) {
            pushPayload.vwpId = profileId;
            emailPayload.vwpId = profileId;
            sync();
        }
    }

    /**
     * Add push preferences entry
     *
     * @param context
     * @param preferences
     */
    public static void addPushPreferences(Context context, String... preferences) {
        getInstance(context).addPushPreferencesInternal(preferences);
    }

    /**
     * Internal class method to add push preferences
     * values
     * @param preferences
     */
    private synchronized void addPushPreferencesInternal(String... preferences) {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        for (String preference : preferences) {
            // Entries stay unique and in insertion order. SILENT is not removed here, so
            // ["silent"] plus "recall" gives ["silent", "recall"].
            if (!pushPayload.preferences.contains(preference)) {
                pushPayload.preferences.add(preference);
            }
        }

        // Runs even when nothing was added; sync then finds the JSON unchanged and reports success
        // without a request.
        sync();
    }

    /**
     * Add email preferences entry
     *
     * @param context
     * @param preferences
     */
    public static void addEmailPreferences(Context context, String... preferences) {
        getInstance(context).addEmailPreferencesInternal(preferences);
    }

    /**
     * Internal class method to add email preferences
     * values
     * @param preferences
     */
    private synchronized void addEmailPreferencesInternal(String... preferences) {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        for (String preference : preferences) {
            if (!emailPayload.preferences.contains(preference)) {
                emailPayload.preferences.add(preference);
            }
        }

        sync();
    }

    /**
     * Remove push preferences entry
     *
     * @param context
     * @param preferences
     */
    public static void removePushPreferences(Context context, String... preferences) {
        getInstance(context).removePushPreferencesInternal(preferences);
    }

    /**
     * Internal class method to remove push preferences
     * values
     * @param preferences
     */
    private synchronized void removePushPreferencesInternal(String... preferences) {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        for (String preference : preferences) {
            // Removing every entry leaves an empty list; only the clear methods and the
            // constructor put SILENT back.
            if (pushPayload.preferences.contains(preference)) {
                pushPayload.preferences.remove(preference);
            }
        }

        sync();
    }

    /**
     * Remove email preferences entry
     *
     * @param context
     * @param preferences
     */
    public static void removeEmailPreferences(Context context, String... preferences) {
        getInstance(context).removeEmailPreferencesInternal(preferences);
    }

    /**
     * Internal class method to remove email preferences
     * values
     * @param preferences
     */
    private synchronized void removeEmailPreferencesInternal(String... preferences) {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        for (String preference : preferences) {
            if (emailPayload.preferences.contains(preference)) {
                emailPayload.preferences.remove(preference);
            }
        }

        sync();
    }

    /**
     * Clear push preferences entry
     *
     * @param context
     */
    public static void clearPushPreferences(Context context) {
        getInstance(context).clearPushPreferencesInternal();
    }

    /**
     * Internal class method to clear push preferences
     * values
     */
    private synchronized void clearPushPreferencesInternal() {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        // An empty list, possible only after removals, is left as is and not synced.
        if (pushPayload.preferences.size() > 0) {
            pushPayload.preferences.clear();
            pushPayload.preferences.add(SILENT);
            sync();
        }
    }

    /**
     * Clear email preferences entry
     *
     * @param context
     */
    public static void clearEmailPreferences(Context context) {
        getInstance(context).clearEmailPreferencesInternal();
    }

    /**
     * Internal class method to clear email preferences
     * values
     */
    private synchronized void clearEmailPreferencesInternal() {
        currentRequest = REQUEST_CHANGE_PREFERENCES;
        if (emailPayload.preferences.size() > 0) {
            emailPayload.preferences.clear();
            emailPayload.preferences.add(SILENT);
            sync();
        }
    }

    /**
     * Add a listener to the singleton
     *
     * @param context
     * @param listener to be added
     */
    public static void addListener(Context context, PreferencesListener listener) {
        getInstance(context).addListenerInternal(listener);
    }

    /**
     * Internal class method to add a new listener
     * for the callbacks in the singleton
     *
     * @param listener to be added
     */
    private synchronized void addListenerInternal(PreferencesListener listener) {
        // A HashSet, so adding the same listener twice keeps one entry.
        listeners.add(listener);
    }

    /**
     * Remove a listener from the singleton
     *
     * @param context
     * @param listener to be removed
     */
    public static void removeListener(Context context, PreferencesListener listener) {
        getInstance(context).removeListenerInternal(listener);
    }

    /**
     * Internal class method to remove the listener
     * for the callbacks in the singleton
     *
     * @param listener to be removed
     */
    private synchronized void removeListenerInternal(PreferencesListener listener) {
        listeners.remove(listener);
    }
    /**
     * Callback from the requests, stores the synced payload under its own key
     * so later changes can be detected
     */
    @Override
    public synchronized void onHandleResponse(String responseData, int what) {
        // what is -1 when sync sent nothing; that stores nothing but still reports success.
        switch (what) {
            case PUSH_REQUEST:
                // Storing the sent JSON makes later syncs skip this payload until it changes
                // again.
                prefs.edit().putString(PUSH_PAYLOAD, sentPushPayload).apply();
                break;
            case EMAIL_REQUEST:
                prefs.edit().putString(EMAIL_PAYLOAD, sentEmailPayload).apply();
                break;
            default:
                break;
        }

        notifyListeners(true);
    }

    @Override
    public void onHandleCache(String responseData, int what) {
        // A cached answer counts as a success and stores the payload too.
        onHandleResponse(responseData, what);
    }

    @Override
    public synchronized void onHandleError(String responseData, Throwable t, int what) {
        Log.e("Register Token error", "response: " + responseData + " what: " + what, t);

        switch(what) {
            case PUSH_REQUEST:
                // Dropping the stored JSON makes the next sync compare against "{}" and send
                // again. Preferences fall back to SILENT; the addressee is kept.
                prefs.edit().remove(PUSH_PAYLOAD).apply();
                pushPayload.preferences.clear();
                pushPayload.preferences.add(SILENT);
                break;
            case EMAIL_REQUEST:
                prefs.edit().remove(EMAIL_PAYLOAD).apply();
                emailPayload.preferences.clear();
                emailPayload.preferences.add(SILENT);
                break;
            default:
                break;
        }

        notifyListeners(false);
    }

    /**
     * Sync preferences with backend
     */
    private void sync() {
        // All syncs run one after another on the single worker thread, in call order.
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean noRequest = true;
                // The secret from resources goes as a header on every request.
                Headers headers = new Headers.Builder().add("secret", PayloadSingleton.this.secret).build();

                String push;
                String email;
                boolean pushAddressed;
                boolean emailAddressed;
                synchronized (PayloadSingleton.this) {
                    push = gson.toJson(pushPayload);
                    email = gson.toJson(emailPayload);
                    pushAddressed = !TextUtils.isEmpty(pushPayload.addressee);
                    emailAddressed = !TextUtils.isEmpty(emailPayload.addressee);
                }
                // Only a payload that differs from its stored JSON and has an addressee is sent.
                if (!push.equals(prefs.getString(PUSH_PAYLOAD, "{}")) && pushAddressed) {
                    sentPushPayload = push;
                    BackendRequestHandler.sendPOSTRequest(uri, headers, RequestBody.create(MediaType.parse("application/json"), push), PUSH_REQUEST, PayloadSingleton.this);
                    noRequest = false;
                }

                if (!email.equals(prefs.getString(EMAIL_PAYLOAD, "{}")) && emailAddressed) {
                    sentEmailPayload = email;
                    BackendRequestHandler.sendPOSTRequest(uri, headers, RequestBody.create(MediaType.parse("application/json"), email), EMAIL_REQUEST, PayloadSingleton.this);
                    noRequest = false;
                }

                // nothing to send, report success directly
                if (noRequest) {
                    // Runs on the worker thread and takes the instance lock like a real response.
                    onHandleResponse(null, -1);
                }
            }
        });
    }
    /**
     * Call listeners
     */
    protected void notifyListeners(boolean success) {
        // Listeners run on the calling thread while the lock is held. A listener that adds or
        // removes listeners from inside its callback changes the set during iteration.
        for (PreferencesListener listener : listeners) {
            if (success) {
                listener.onPreferencesSuccess(currentRequest);
            } else {
                listener.onPreferencesError(currentRequest);
            }
        }
    }

    /**
     * Callbacks receive one of the REQUEST_CHANGE_ values.
     */
    public interface PreferencesListener {
        void onPreferencesSuccess(int request);
        void onPreferencesError(int request);
    }
}
