package de.daldazo.servicenative.services;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.ImportResponse;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Headers;

/**
 * Downloads items and categories from the backend and replaces the local copies. sNewDataBase
 * stays true until a response has been imported in this process, and sError records whether the
 * last attempt failed.
 */
public class ItemImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.ItemImportService.ACTION_FINISHED";
    public static boolean sNewDataBase = true;
    public static boolean sError = false;

    public ItemImportService() {
        super("ItemImportService");
    }

    @Override
    protected void handleIntent(final Intent intent) {
        final String country = getResources().getString(R.string.device_country);
        final Uri url = Uri.parse(getString(R.string.base_url, country, "appscope", "/mapBy/ident", Locale.getDefault().getLanguage()));
        Headers headers = new Headers.Builder()
                .set("X-AUTH-KEY", getString(R.string.token))
                .build();
        // The "force" extra is passed through unchanged. Request id 0 comes back as `what`, which
        // every callback here ignores.
        BackendRequestHandler.sendGETRequest(url, headers, 0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(final String response, final int what) {
        sError = false;
        // This flag is cleared only after a successful insert, so a later cached body can still be
        // imported when this insert fails.
        insert(this, response);
        if (!sError) {
            sNewDataBase = false;
        }
        sendBroadcast(new Intent(sError ? "de.daldazo.servicenative.ERROR" : ACTION_FINISHED));
    }

    @Override
    public void onHandleCache(final String response, final int what) {
        // A cached body is imported only while nothing has been imported yet. In that case
        // ACTION_FINISHED goes out twice, once from onHandleResponse and once below, unless the
        // import fails.
        if (sNewDataBase) {
            onHandleResponse(response, what);
            if (sError) {
                return;
            }
        }
        sError = false;
        sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleError(final String message, final Throwable t, final int what) {
        sError = true;
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
        t.printStackTrace();
    }

    @Override
    protected void isNotConnected(Intent intent) {
        super.isNotConnected(intent);
        sendBroadcast(new Intent("de.daldazo.servicenative.ERROR"));
        sError = true;
    }

    /**
     * Static so it can run with any Context. The two deletes come before the new rows in the same
     * batch, so the insert replaces old data instead of being wiped by it. A failing batch is
     * logged and sets sError.
     */
    public static void insert(Context context, String json) {
        ImportResponse parsedResponse = new Gson().fromJson(json, ImportResponse.class);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "items"))
                .build());
        operations.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "categories"))
                .build());
        operations.addAll(parsedResponse.createContentProviderOperations(context));
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.applyBatch("de.daldazo.service.items", operations);
        } catch (RemoteException | OperationApplicationException e) {
            sError = true;
            e.printStackTrace();
        }
    }
}
