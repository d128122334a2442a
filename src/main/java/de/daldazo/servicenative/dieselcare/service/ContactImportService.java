/*
 * Downloads contact data for the device_country and language resources from the diesel_care
 * backend, and stores its contact part as JSON in the default shared preferences. handleIntent
 * builds the authenticated GET request and passes this service as the listener; whichever callback
 * runs ends by broadcasting ACTION_FINISHED. The static flags sNewDataBase and sNotAvailable are
 * shared across the process: the first tells whether cached data may still be applied, and the
 * second tells whether the last attempt failed.
 */
package de.daldazo.servicenative.dieselcare.service;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.exceptions.HttpStatusException;
import de.daldazo.servicenative.dieselcare.model.ContactResponse;
import de.daldazo.servicenative.services.ConnectionCheckService;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import okhttp3.Credentials;
import okhttp3.Headers;

public class ContactImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.ContactImportService.ACTION_FINISHED";

    public static boolean sNewDataBase = true;
    /**
     * Cleared at the start of each request and set on a JSON syntax error or an error status of
     * 400 or more, always before ACTION_FINISHED is sent.
     */
    public static boolean sNotAvailable = false;

    public static final String CONTACT_JSON = "CONTACT_JSON";

    public ContactImportService() {
        super("ContactImportService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        sNotAvailable = false;

        Uri uri = Uri.parse(
                getString(R.string.diesel_care_url_base)
                        + getString(R.string.diesel_care_url_contact_path, getString(R.string.device_country), getString(R.string.language))
                        + getString(R.string.diesel_care_params)
        );

        // Credentials.basic turns the user and password resources into a Basic authorization
        // header value.
        String authorizationValue = Credentials.basic(getString(R.string.diesel_care_user), getString(R.string.diesel_care_pass));

        Headers headers = new Headers.Builder()
                .add("Authorization", authorizationValue)
                .add("secret", getString(R.string.diesel_care_secret))
                .build();

        BackendRequestHandler.sendGETRequest(uri, headers, 0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(String response, int what) {
        try {
            // Cleared before parsing, so even a body that fails to parse stops onHandleCache from
            // applying later cached bodies.
            sNewDataBase = false;
            ContactResponse contactResponse = new Gson().fromJson(response, ContactResponse.class);
            // Only the contact part is re-serialized and stored, and apply() writes it
            // asynchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(CONTACT_JSON, new Gson().toJson(contactResponse.contact)).apply();
        } catch (JsonSyntaxException e) {
            sNotAvailable = true;
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(String response, int what) {
        if (sNewDataBase) {
            // onHandleResponse already broadcasts, so this path sends ACTION_FINISHED twice.
            onHandleResponse(response, what);
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleError(String response, Throwable tr, int what) {
        Log.e("onHandleError", "response: " + response, tr);
        if (tr != null && tr instanceof HttpStatusException) {
            // Any HTTP status of 400 or above marks the contact as unavailable.
            if (((HttpStatusException) tr).statusCode >= 400) {
                sNotAvailable = true;
            }
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }
}
