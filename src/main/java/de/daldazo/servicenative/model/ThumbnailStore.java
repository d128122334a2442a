package de.daldazo.servicenative.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;

import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngWriter;
import ar.com.hjg.pngj.PngjException;
import ar.com.hjg.pngj.chunks.ChunkCopyBehaviour;

import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.IOUtils;
import de.daldazo.servicenative.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Local copies of downloaded images: the item thumbnails shown when offline, and the vehicle
 * images of the cars. Downloads go through the shared OkHttp client without touching its cache,
 * and a file appears only once it is complete.
 */
public class ThumbnailStore {

    private static final String TAG = "ThumbnailStore";

    /**
     * Runs the asynchronous downloads one after another.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * The file of a thumbnail: "media/<id>_<md5 of url>" in the external files dir (the folder
     * that a refresh in the settings deletes). The same url and id always give the same file; a
     * null url is allowed.
     */
    public static File createTargetFile(Context context, String url, String id) {
        return new File(new File(context.getExternalFilesDir(null), "media"), id + "_" + MD5.hexDigest(String.valueOf(url)));
    }

    /**
     * Fetches the thumbnail into createTargetFile(context, url, id) in the background.
     */
    public static void download(final Context context, final String url, final String id) {
        final File target = createTargetFile(context, url, id);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = fetch(url);
                if (data != null) {
                    write(data, target);
                }
            }
        });
    }

    /**
     * Background form of downloadSync.
     */
    public static void download(final Context context, final String url, final File target, final boolean realImage, final String vin) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadSync(context, url, target, realImage, vin);
            }
        });
    }

    /**
     * Downloads a vehicle image and stores it as PNG at target, with the text chunks
     * "isSilhouette" ("true" when the image is no real picture of the car) and "vin". Blocks, so
     * it must run off the main thread. Returns true when target was written.
     */
    public static boolean downloadSync(Context context, String url, File target, boolean realImage, String vin) {
        byte[] data = fetch(url);
        if (data == null) {
            return false;
        }
        if (!isPng(data)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            data = out.toByteArray();
        }
        File temp = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        PngWriter writer = null;
        try {
            PngReader reader = new PngReader(new ByteArrayInputStream(data));
            writer = new PngWriter(temp, reader.imgInfo, true);
            writer.copyChunksFrom(reader.getChunksList(), ChunkCopyBehaviour.COPY_ALL_SAFE);
            writer.getMetadata().setText("isSilhouette", String.valueOf(!realImage));
            if (vin != null) {
                writer.getMetadata().setText("vin", vin);
            }
            for (int row = 0; row < reader.imgInfo.rows; row++) {
                writer.writeRow(reader.readRow());
            }
            reader.end();
            writer.copyChunksFrom(reader.getChunksList(), ChunkCopyBehaviour.COPY_ALL_SAFE);
            writer.end();
        } catch (PngjException e) {
            Log.e(TAG, "Image from " + url + " could not be stored", e);
            if (writer != null) {
                writer.close();
            }
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    private static boolean isPng(byte[] data) {
        return data.length > 8 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /**
     * Returns the body of a successful GET, or null for a missing or non-http url and on any
     * failure.
     */
    private static byte[] fetch(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder().noStore().build())
                .build();
        Response response = null;
        try {
            response = BackendRequestHandler.getClient().newCall(request).execute();
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (IOException e) {
            Log.e(TAG, "Download of " + url + " failed", e);
            return null;
        } finally {
            IOUtils.close(response);
        }
    }

    private static void write(byte[] data, File target) {
        File temp = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (IOException e) {
            Log.e(TAG, "Writing " + target + " failed", e);
            temp.delete();
        } finally {
            IOUtils.close(out);
        }
    }
}
