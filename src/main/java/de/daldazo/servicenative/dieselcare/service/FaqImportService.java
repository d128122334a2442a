/*
 * Downloads the FAQ for the device_country and language resources and replaces the rows in the FAQ
 * content provider with them. handleIntent sends an authenticated GET request and passes this
 * service as the listener. The response is parsed with plain Gson and applied as one batch that
 * deletes the old rows before inserting the new ones. Every callback ends with an ACTION_FINISHED
 * broadcast, and the static sNewDataBase and sNotAvailable flags carry the outcome across the
 * process.
 */
package de.daldazo.servicenative.dieselcare.service;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.FaqContentProvider;
import de.daldazo.servicenative.dieselcare.exceptions.HttpStatusException;
import de.daldazo.servicenative.dieselcare.model.FAQResponse;
import de.daldazo.servicenative.services.ConnectionCheckService;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.util.ArrayList;

import okhttp3.Credentials;
import okhttp3.Headers;

public class FaqImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.FaqImportService.ACTION_FINISHED";

    /**
     * Shared across the process; true until onHandleResponse first runs, and while it is true
     * onHandleCache applies cached bodies.
     */
    public static boolean sNewDataBase = true;
    /**
     * Set on a JSON syntax error or an error status of 400 or more, and cleared again when the
     * next request starts.
     */
    public static boolean sNotAvailable = false;

    public FaqImportService() {
        super("FaqImportService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        sNotAvailable = false;

        Uri uri = Uri.parse(
                getString(R.string.diesel_care_url_base)
                        + getString(R.string.diesel_care_url_faq_path, getString(R.string.device_country), getString(R.string.language))
                        + getString(R.string.diesel_care_params)
        );

        // Credentials.basic builds the Basic authorization value from the user and password
        // resources.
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
            // Cleared before parsing, so a body that fails to parse still stops later cached
            // bodies from being applied.
            sNewDataBase = false;
            Gson gson = new GsonBuilder()
                    .create();
            FAQResponse faqResponse = gson.fromJson(response, FAQResponse.class);

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            operations.add(
                    ContentProviderOperation
                            .newDelete(Uri.withAppendedPath(FaqContentProvider.CONTENT_URI, "faqs"))
                            .build()
            );
            // The FAQ model builds its insert operations using this service as the context.
            operations.addAll(faqResponse.faq.createContentProviderOperations(this));

            try {
                getContentResolver().applyBatch("de.daldazo.service.faqs", operations);
            } catch (RemoteException | OperationApplicationException e) {
                // A batch failure is only printed, so sNotAvailable stays false and
                // ACTION_FINISHED is still sent.
                e.printStackTrace();
            }
        } catch (JsonSyntaxException e) {
            sNotAvailable = true;
        }

        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(String response, int what) {
        if (sNewDataBase) {
            // The delegated call sends its own broadcast, so listeners get ACTION_FINISHED twice
            // on this path.
            onHandleResponse(response, what);
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleError(String response, Throwable tr, int what) {
        Log.e("onHandleError", "response: " + response, tr);
        if (tr != null && tr instanceof HttpStatusException) {
            if (((HttpStatusException) tr).statusCode >= 400) {
                sNotAvailable = true;
            }
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }
}
