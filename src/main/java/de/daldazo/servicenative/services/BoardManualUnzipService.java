/*
 * Finishes a board manual download. It reads the download id saved in the default shared
 * preferences and asks DownloadManager whether that download succeeded. If it did, it unzips
 * temp/manual.zip from the app's external files directory into temp/board_manual and renames that
 * directory to board_manual. The saved id and the DownloadManager entry are removed whether or not
 * this worked, and the result is reported with a success or an error broadcast.
 */
package de.daldazo.servicenative.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import de.daldazo.servicenative.utils.Utils;

import java.io.File;

/**
 * An {@link IntentService} subclass which unzips the downloaded board manual
 * archive
 */
public class BoardManualUnzipService extends IntentService {
    public BoardManualUnzipService() {
        super("BoardManualUnzipService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // -2 marks that no id is stored; in that case the service only broadcasts an error.
        long id = PreferenceManager.getDefaultSharedPreferences(this).getLong("board_manual_id", -2L);
        if (id != -2L) {
            boolean success = false;
            boolean done = false;
            try {
                Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (c != null) {
                    // success needs a row whose status is STATUS_SUCCESSFUL; an empty cursor or a
                    // pending, running or failed download leaves it false.
                    if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        success = true;
                    }
                    c.close();
                }
                if (success) {
                    File zipFile = new File(getExternalFilesDir(null), "temp/manual.zip");
                    File tempDirectory = new File(getExternalFilesDir(null), "temp/board_manual");
                    if (zipFile.exists()) {
                        Utils.unzip(zipFile, tempDirectory);
                        File targetFile = new File(getExternalFilesDir(null), "board_manual");
                        // If the rename fails, done stays false and an error is broadcast, and the
                        // unzipped files stay in temp/board_manual.
                        if (tempDirectory.renameTo(targetFile)) {
                            sendBroadcast(new Intent("de.daldazo.servicenative.boardmanual.download.success"));
                            done = true;
                        }
                    }
                }
            } finally {
                // This cleanup sits in finally, so it also runs when unzipping throws and the
                // stale id is never picked up again. DownloadManager.remove also deletes the file
                // it downloaded for that entry.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .remove("board_manual_id")
                        .apply();
                downloadManager.remove(id);
            }
            // the error is only reported after the download entry has been cleaned up
            if (!done) {
                sendBroadcast(new Intent("de.daldazo.servicenative.boardmanual.download.error"));
            }
        } else {
            sendBroadcast(new Intent("de.daldazo.servicenative.boardmanual.download.error"));
        }
    }
}
