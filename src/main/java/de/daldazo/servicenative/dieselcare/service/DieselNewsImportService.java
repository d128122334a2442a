/*
 * Downloads diesel news for the device_country and language resources and replaces the rows in the
 * diesel news content provider with them. handleIntent sends an authenticated GET request and
 * passes this service as the listener. onHandleResponse parses the body and, in one batch, deletes
 * the old rows and inserts the new ones; every callback ends with an ACTION_FINISHED broadcast.
 * The static sNewDataBase and sNotAvailable flags are shared across the process and tell whether
 * cached bodies may still be applied and whether the last attempt failed.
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
import de.daldazo.servicenative.dieselcare.content.DieselNewsContentProvider;
import de.daldazo.servicenative.dieselcare.exceptions.HttpStatusException;
import de.daldazo.servicenative.dieselcare.model.DieselNewsResponse;
import de.daldazo.servicenative.dieselcare.model.VWDate;
import de.daldazo.servicenative.services.ConnectionCheckService;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.util.ArrayList;

import okhttp3.Credentials;
import okhttp3.Headers;

public class DieselNewsImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.DieselNewsImportService.ACTION_FINISHED";

    /**
     * True until a response has been parsed; only after that does onHandleCache stop applying
     * cached bodies.
     */
    public static boolean sNewDataBase = true;
    public static boolean sNotAvailable = false;

    public DieselNewsImportService() {
        super("DieselNewsImportService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        sNotAvailable = false;

        Uri uri = Uri.parse(
                getString(R.string.diesel_care_url_base)
                        + getString(R.string.diesel_care_url_news_path, getString(R.string.device_country), getString(R.string.language))
                        + getString(R.string.diesel_care_params)
        );

        String authorizationValue = Credentials.basic(getString(R.string.diesel_care_user), getString(R.string.diesel_care_pass));

        Headers headers = new Headers.Builder()
                .add("Authorization", authorizationValue)
                .add("secret", getString(R.string.diesel_care_secret))
                .build();

        // The force extra is false when the intent does not carry it.
        BackendRequestHandler.sendGETRequest(uri, headers, 0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(String response, int what) {

        try {
            // VWDate fields need the custom adapter, which maps null or empty strings to null.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(VWDate.class, new StupidGermanDateTypeAdapter())
                    .create();
            DieselNewsResponse dieselNewsResponse = gson.fromJson(response, DieselNewsResponse.class);

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // The delete comes first in the batch, so the old rows are gone before the new news
            // rows are inserted.
            operations.add(
                    ContentProviderOperation
                            .newDelete(Uri.withAppendedPath(DieselNewsContentProvider.CONTENT_URI, "diesel_news"))
                            .build()
            );
            operations.addAll(dieselNewsResponse.news.createContentProviderOperations());

            try {
                getContentResolver().applyBatch("de.daldazo.service.diesel_news", operations);
            } catch (RemoteException | OperationApplicationException e) {
                // A failed batch is only printed; processing continues and the flag below is still
                // cleared.
                e.printStackTrace();
            }
            // Set only after parsing succeeds; a JSON syntax error leaves it true, so a later
            // cached body can still fill the table.
            sNewDataBase = false;
        } catch (JsonSyntaxException e) {
            sNotAvailable = true;
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(String response, int what) {
        if (sNewDataBase) {
            onHandleResponse(response, what);
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleError(String response, Throwable tr, int what) {
        Log.e("onHandleError", "response: " + response, tr);
        // Only HttpStatusException errors are checked; any other throwable, or none, broadcasts
        // without marking the news unavailable.
        if (tr != null && tr instanceof HttpStatusException) {
            if (((HttpStatusException) tr).statusCode >= 400) {
                sNotAvailable = true;
            }
        }
        sendBroadcast(new Intent(ACTION_FINISHED));
    }
}
