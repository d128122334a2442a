/*
 * Downloads the car model list and replaces the models rows of the items content provider with it,
 * then broadcasts ACTION_FINISHED or the shared error action. handleIntent builds the request URL
 * from string resources and sends a GET with an auth header through BackendRequestHandler, which
 * reports back through onHandleResponse, onHandleCache or onHandleError. The static sNewDataBase
 * flag is shared by every instance in the process: it is cleared when an import starts and set
 * back when the batch fails. A cached body is imported only while the flag is set; otherwise the
 * cache callback just reports success.
 */
package de.daldazo.servicenative.services;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.ModelResponse;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Headers;

public class ModelImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.ModelImportService.ACTION_FINISHED";
    /**
     * Starts true in each new process, so the first cache hit after start imports the cached body
     * instead of only reporting success.
     */
    public static boolean sNewDataBase = true;

    public ModelImportService() {
        super("ModelImportService");
    }

    @Override
    protected void handleIntent(final Intent intent) {
        final String country = getResources().getString(R.string.device_country);
        // The base_url format gets four arguments here: the country resource, the "carmodel"
        // segment, an empty suffix and the device language.
        final Uri url = Uri.parse(getString(R.string.base_url, country, "carmodel", "", Locale.getDefault().getLanguage()));
        Headers headers = new Headers.Builder()
                .set("X-AUTH-KEY", getString(R.string.token))
                .build();
        // The force extra defaults to false; SettingsActivity sets it to true for a manual
        // refresh. The callbacks ignore their what argument, so the 0 has no effect inside this
        // class.
        BackendRequestHandler.sendGETRequest(url, headers,0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(final String response, final int what) {
        // This flag is set before parsing and set back if the batch fails, so a cached body can be
        // imported again after a failed import.
        sNewDataBase = false;
        ModelResponse parsedResponse = new Gson().fromJson(response, ModelResponse.class);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Putting the delete first makes the new models replace the whole old set within the same
        // batch.
        operations.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "models"))
                .build());
        operations.addAll(parsedResponse.createContentProviderOperations());
        try {
            ContentResolver resolver = getContentResolver();
            // applyBatch runs the operations in list order, so the delete always precedes the
            // inserts built from the response.
            resolver.applyBatch("de.daldazo.service.items", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            sNewDataBase = true;
            sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
            return;
        }
        // This is broadcast only when applyBatch succeeded; a failure sends the error action.
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(final String response, final int what) {
        // A cache hit imports only on the first run; onHandleResponse then sends the finished or
        // the error action itself.
        if (sNewDataBase) {
            onHandleResponse(response, what);
        } else {
            sendBroadcast(new Intent(ACTION_FINISHED));
        }
    }

    @Override
    public void onHandleError(final String message, final Throwable t, final int what) {
        // sNewDataBase is left unchanged, so a later cache hit still imports while no import has
        // happened yet.
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
        t.printStackTrace();
    }

    @Override
    protected void isNotConnected(Intent intent) {
        // The error broadcast makes a listening SettingsActivity stop its refresh icon and show
        // the retry snackbar.
        super.isNotConnected(intent);
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
    }
}
