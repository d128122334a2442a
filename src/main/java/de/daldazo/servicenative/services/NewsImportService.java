package de.daldazo.servicenative.services;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.NewsResponse;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.GsonIso8601DateDeserializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;

/**
 * Downloads news and replaces the "news" rows. It follows the same cache and broadcast rules as
 * ModelImportService.
 */
public class NewsImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.NewsImportService.ACTION_FINISHED";
    public static boolean sNewDataBase = true;

    public NewsImportService() {
        super("NewsImportService");
    }

    @Override
    protected void handleIntent(final Intent intent) {
        final String country = getResources().getString(R.string.device_country);
        final Uri url = Uri.parse(getString(R.string.base_url, country, "news", "", Locale.getDefault().getLanguage()));
        Headers headers = new Headers.Builder()
                .set("X-AUTH-KEY", getString(R.string.token))
                .build();
        BackendRequestHandler.sendGETRequest(url, headers,0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(final String response, final int what) {
        // This flag is set before parsing and set back if the batch fails, so a cached body can be
        // imported again after a failed import.
        sNewDataBase = false;
        // Date fields are read through GsonIso8601DateDeserializer, registered for java.util.Date. A new
        // Gson is built for each response.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonIso8601DateDeserializer())
                .create();
        NewsResponse parsedResponse = gson.fromJson(response, NewsResponse.class);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The delete is placed first so the batch replaces the news and does not add to it.
        operations.add(
                ContentProviderOperation.newDelete(Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "news"))
                        .build()
        );
        operations.addAll(parsedResponse.createContentProviderOperations());
        try {
            ContentResolver resolver = getContentResolver();
            resolver.applyBatch("de.daldazo.service.items", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            sNewDataBase = true;
            sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
            return;
        }
        // This is sent only if applyBatch succeeded; a failure broadcasts the error instead.
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(final String response, final int what) {
        // The cached body is imported only before any import has happened; onHandleResponse then
        // sends the finished or the error action itself.
        if (sNewDataBase) {
            onHandleResponse(response, what);
        } else {
            sendBroadcast(new Intent(ACTION_FINISHED));
        }
    }

    @Override
    public void onHandleError(final String message, final Throwable t, final int what) {
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
        t.printStackTrace();
    }

    @Override
    protected void isNotConnected(Intent intent) {
        super.isNotConnected(intent);
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
    }
}
