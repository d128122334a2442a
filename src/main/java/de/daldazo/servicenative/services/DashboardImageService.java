/*
 * Refreshes the home screen image list from the backend and downloads the images that are not yet
 * stored. The previous response held by DashboardImagesSingleton is compared with the new one.
 * Images no longer listed have their downloads removed; images still listed keep their download
 * id, file name and downloaded flag; all others are queued through
 * DashboardImagesSingleton.download. The merged response is then saved. A failed or empty request
 * changes nothing.
 */
package de.daldazo.servicenative.services;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;
import de.daldazo.servicenative.utils.HttpResponse;

import java.util.Locale;

import okhttp3.Headers;

/**
 * Updates the dashboard image info and downloads the images, if the check was successfull.
 */
public class DashboardImageService extends ConnectionCheckService {

    public static final String EXTRA_HEIGHT = "height";

    public DashboardImageService() {
        super("DashboardImageService");
    }

    @Override
    protected void handleIntent(Intent intent) {

        // Defaults to 1000 px when the caller passes no height.
        int screenHeight = intent.getIntExtra(EXTRA_HEIGHT, 1000);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DashboardImagesSingleton.Response oldResponse = DashboardImagesSingleton.getInstance().getResponse(this);
        String country = getResources().getString(R.string.device_country);
        Uri uri = Uri.parse(getString(R.string.base_url, country, "homescreenimage", "", Locale.getDefault().getLanguage()));
        Headers headers = new Headers.Builder().set("X-AUTH-KEY", getString(R.string.token)).build();
        HttpResponse httpResponse = BackendRequestHandler.newGETRequest(uri, headers, true);
        // Only a non-null response with a status below 400 and a non-empty body is processed;
        // anything else leaves the saved response as it was.
        if (null != httpResponse
                && httpResponse.code < 400
                && !TextUtils.isEmpty(httpResponse.text)) {

            DashboardImagesSingleton.Response response = new Gson().fromJson(httpResponse.text, DashboardImagesSingleton.Response.class);
            for (DashboardImagesSingleton.Image oldImage : oldResponse.data) {
                // contains and indexOf rely on Image.equals to match an old image with its
                // counterpart in the new list.
                if (!response.data.contains(oldImage)) {
                    if (oldImage.downloadId != null) {
                        oldImage.downloaded = false;
                        downloadManager.remove(oldImage.downloadId);
                    }
                } else {
                    // Copying these three fields onto the new object keeps already finished
                    // downloads from being fetched again by the loop below.
                    response.data.get(response.data.indexOf(oldImage)).downloadId = oldImage.downloadId;
                    response.data.get(response.data.indexOf(oldImage)).fileName = oldImage.fileName;
                    response.data.get(response.data.indexOf(oldImage)).downloaded = oldImage.downloaded;
                }
            }
            for (DashboardImagesSingleton.Image image : response.data) {
                // Only images whose downloaded flag is false are requested. With the default
                // height of 1000, the width is 1844000 / 768 = 2401 after integer division.
                if (!image.downloaded) {
                    // width keeps the 1844:768 aspect ratio of the images
                    Uri imageUri = Uri.parse(image.android)
                            .buildUpon()
                            .appendQueryParameter("width", String.valueOf(screenHeight * 1844 / 768))
                            .appendQueryParameter("height", String.valueOf(screenHeight))
                            .build();
                    DashboardImagesSingleton.download(this, downloadManager, imageUri, image);
                }
            }
            // The merged response is saved right after the downloads are queued, so it does not
            // wait for the downloads to finish.
            DashboardImagesSingleton.getInstance().saveResponse(this, response);
        }
    }
}
