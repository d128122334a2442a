/*
 * Reacts to the download manager's completion broadcast. If the finished download id matches the
 * stored board-manual id, the unzip service is started. Otherwise every dashboard image with that
 * id is flagged as downloaded, and the image list is saved back.
 */
package de.daldazo.servicenative.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.daldazo.servicenative.services.BoardManualUnzipService;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The defaults differ (-1 and -2), so a missing extra never matches a missing
            // preference.
            long manualDownloadId = PreferenceManager.getDefaultSharedPreferences(context).getLong("board_manual_id", -2);
            if(downloadId == manualDownloadId) {
                context.startService(new Intent(context, BoardManualUnzipService.class));
            } else {
                // Loads the saved list, flags each matching image, and saves the list even when no
                // image matched.
                DashboardImagesSingleton.Response response = DashboardImagesSingleton.getInstance().getResponse(context);
                for(DashboardImagesSingleton.Image image : response.data) {
                    if(downloadId == image.downloadId.longValue()) {
                        image.downloaded = true;
                    }
                }
                DashboardImagesSingleton.getInstance().saveResponse(context, response);
            }
        }
    }
}
