/*
 * Fetches a map of translation strings from the backend on a background thread and hands it to a
 * listener on the main thread. start runs the task on a new thread. run builds a GET URL from
 * string resources, parses the JSON body into a String-to-String map, caches the raw body in
 * default SharedPreferences and posts the map. When the request fails, returns an error code or
 * yields no usable map, onError falls back to the cached body, or reports an error if nothing is
 * cached.
 */
package de.daldazo.servicenative.yoda;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.HttpResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Yoda translation task
 */
public class YodaTranslationTask implements Runnable {

    /**
     * Key in the default SharedPreferences for the last response body that parsed to a non-null
     * map.
     */
    public static final String YODA_TRANSLATION_CACHE = "YodaTranslationCache";

    final Context context;
    final YodaTranslationListener listener;
    final SharedPreferences prefs;

    /**
     * Every callback is posted through a Handler on the main looper, so implementations may touch
     * views directly.
     */
    public interface YodaTranslationListener {
        void onYodaTranslation(Map<String, String> translations);

        void onYodaTranslationError();
    }

    public YodaTranslationTask(Context context, YodaTranslationListener listener) {
        this.context = context;
        this.listener = listener;
        // Default preferences are app-wide, so any other code reading YODA_TRANSLATION_CACHE sees
        // the same cached body.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call starts its own thread; two overlapping calls both fetch, and both may write the
     * cache.
     */
    public static void start(Context context, YodaTranslationListener listener) {
        new Thread(new YodaTranslationTask(context, listener)).start();
    }

    @Override
    public void run() {
        // The request becomes the base URL plus ?lang=<language>&market=<device_country>, both
        // taken from string resources.
        Uri url = Uri.parse(context.getString(R.string.yoda_translation_base_url)).buildUpon()
                .appendQueryParameter("lang", context.getString(R.string.language))
                .appendQueryParameter("market", context.getString(R.string.device_country))
                .build();
        HttpResponse response = BackendRequestHandler.newGETRequest(url, null, false);
        // HTTP_BAD_REQUEST is 400, so any 4xx or 5xx code goes to the cache fallback, as does a
        // null response; a code such as 204 goes on to the body check.
        if (response == null || response.code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            onError();
        } else if (response.text == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onYodaTranslationError();
                }
            });
        } else {
            // The raw text is stored once it parses, so the next failed request can serve it.
            final Map<String, String> translations;
            try {
                // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type
                // at runtime; malformed JSON throws JsonSyntaxException and takes the fallback
                // path.
                translations = new Gson().fromJson(response.text, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                onError();
                return;
            }
            // An empty body parses to null; it is not cached either.
            if (translations == null) {
                onError();
                return;
            }
            // apply() writes in the background; because this comes after both parse checks, a
            // broken response never replaces a cached body.
            prefs.edit().putString(YODA_TRANSLATION_CACHE, response.text).apply();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onYodaTranslation(translations);
                }
            });
        }
    }

    private void onError() {
        // contains() is checked rather than relying on the default, so an empty cache reports an
        // error instead of delivering an empty map.
        if (prefs.contains(YODA_TRANSLATION_CACHE)) {
            String text = prefs.getString(YODA_TRANSLATION_CACHE, "{}");
            final Map<String, String> translations = new Gson().fromJson(text, new TypeToken<HashMap<String, String>>() {
            }.getType());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onYodaTranslation(translations);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onYodaTranslationError();
                }
            });
        }
    }

}
