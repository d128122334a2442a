/*
 * Turns the Intent result of an image pick or capture into saved files on a background AsyncTask.
 * doInBackground reads either a file or content URI from the Intent data, or a Bitmap from the
 * "data" extra. When both sizes are positive it writes a width-by-height PNG thumbnail, and it
 * also stores the full image as the base file. The Bitmap and both file URIs stay in fields.
 * onPostExecute then clears Picasso's cached copies of those URIs, passes them to the listener and
 * requests a backup. A listener set after any result exists is called at once.
 */
package de.daldazo.servicenative.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageResponseHandler extends AsyncTask<Intent, Void, Void> {

    /**
     * Holds the application context, so the task keeps no reference to the caller's Activity.
     */
    protected final Context mContext;

    protected final String mPath;
    protected final String mBaseFilename;
    protected final String mThumbFilename;

    /**
     * Thumbnail size in pixels; a zero or negative value in either one skips the thumbnail, and
     * only the base image is saved.
     */
    private final int mWidth;
    private final int mHeight;
    protected final boolean mCreateNoMedia;

    protected Bitmap mThumbnail;
    protected Uri baseUri;
    protected Uri thumbUri;

    protected int mRequestCode;

    public interface OnResponseListener {
        void onFinished(Bitmap bitmap, Uri baseImageUri, Uri thumbnailImageUri, int requestCode);
    }

    private OnResponseListener onResponseListener;

    public ImageResponseHandler(Context context, String path, int width, int height, boolean makePrivate, int requestCode) {
        this(context, path, width, height, makePrivate, requestCode, "base", "thumb");
    }

    public ImageResponseHandler(Context context, String path, int width, int height, boolean makePrivate, int requestCode, String baseFilename, String thumbFilename) {
        this.mContext = context.getApplicationContext();
        this.mPath = path;
        this.mWidth = width;
        this.mHeight = height;
        this.mCreateNoMedia = makePrivate;
        this.mRequestCode = requestCode;
        mBaseFilename = baseFilename;
        mThumbFilename = thumbFilename;
    }

    @Override
    protected Void doInBackground(Intent... params) {
        // A missing Intent leaves every result null, and onPostExecute still passes those nulls to
        // the listener.
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        Intent result = params[0];
        //Retrieve the URI
        //if the result is stored in an URI (e.g. from the Google Camera App)
        //otherwise the Data Extra is null and the Bitmap contained in the Bundle
        Uri imageUri = result.getData();

        if (imageUri != null) {
            //Load the Image from the URI
            mThumbnail = loadBitmapFromUri(imageUri);
        } else {
            //Load the Thumbnail from the data as Bitmap from the Bundle
            mThumbnail = loadBitmapFromExtras(result.getExtras());
        }
        return null;
    }

    private Bitmap loadBitmapFromExtras(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Bitmap thumbnail = null;
        try {
            //Load the Thumbnail from the data as Bitmap from the Bundle
            Bitmap bitmap = (Bitmap) extras.get("data");
            if (this.mWidth > 0 && this.mHeight > 0) {
                thumbnail = createThumbnail(bitmap, this.mWidth, this.mHeight);
                thumbUri = ImageResponseHandler.saveOnSDCard(mPath, thumbnail, mThumbFilename, mCreateNoMedia);
            }

            baseUri = ImageResponseHandler.saveOnSDCard(mPath, bitmap, mBaseFilename, mCreateNoMedia);

        } catch (Throwable e) {
            Log.w(ImageResponseHandler.class.getSimpleName(), e);
            thumbnail = null;
        }
        return thumbnail;
    }

    /**
     * Opens the stream up to three times because each decode uses it up: once to read only the
     * bounds, once to decode the downsampled bitmap, and once to copy the original bytes unchanged
     * as the base file. Returns null when the sizes are not positive or anything fails.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        if (uri == null || mContext == null) {
            return null;
        }
        Bitmap thumbnail = null;
        try {
            InputStream is = openStreamFromUri(uri);
            if (this.mWidth > 0 && this.mHeight > 0) {
                //Load Source from Galery
                BitmapFactory.Options inOptions = calculateInOptions(is, mWidth, mHeight);

                if (is != null) {
                    is.close();
                }
                is = openStreamFromUri(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, inOptions);
                if (bitmap == null) {
                    if (is != null) {
                        is.close();
                    }
                    // Throwing jumps to the catch below, so the thumbnail stays null and no base
                    // copy is made.
                    throw new RuntimeException("bitmap == null for uri: " + uri);
                }
                thumbnail = createThumbnail(bitmap, mWidth, mHeight);
                // The full decoded bitmap is no longer needed once the thumbnail exists, and
                // recycling it frees its memory before the copy. A bitmap that already has the
                // thumbnail's size is the thumbnail itself and stays.
                if (bitmap != thumbnail) {
                    bitmap.recycle();
                }
                // Save on the SDCARD
                thumbUri = ImageResponseHandler.saveOnSDCard(mPath, thumbnail, mThumbFilename, mCreateNoMedia);

                if (is != null) {
                    is.close();
                }
                is = openStreamFromUri(uri);
            }
            // always save base image (full size) as original
            copyOriginalFile(is);

            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Only file: and content: URIs are opened; any other scheme returns null.
     */
    private InputStream openStreamFromUri(Uri imageUri) throws FileNotFoundException {
        if (URLUtil.isFileUrl(imageUri.toString())) {
            return new FileInputStream(imageUri.getPath());
        } else if (URLUtil.isContentUrl(imageUri.toString())) {
            return mContext.getContentResolver().openInputStream(imageUri);
        }
        return null;
    }

    private void copyOriginalFile(InputStream is) throws IOException {
        String baseImagePath = new File(mPath, mBaseFilename).getPath();
        if (!baseImagePath.startsWith("file://")) {
            baseImagePath = "file://" + baseImagePath;
        }
        baseUri = Uri.parse(baseImagePath);
        copyFile(is, baseUri.getEncodedPath());
    }

    /**
     * The first pass with inJustDecodeBounds reads only the dimensions, and the same options are
     * reused for the real decode with the flag turned off.
     */
    private static BitmapFactory.Options calculateInOptions(InputStream is, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        if (options.outHeight > 0 && options.outWidth > 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        } else {
            options = null;
        }
        return options;
    }

    /**
     * Returns 1 when the image fits the request; otherwise it returns the smaller rounded ratio,
     * which keeps more pixels. E.g. 4000x3000 for 400x400 gives widthRatio 10 and heightRatio
     * round(7.5)=8, so 8, which decodes to 500x375.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    private Bitmap createThumbnail(Bitmap bitmap, int width, int height) {
        // Scales and center-crops to exactly width by height.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /**
     * Copies in 1 KB chunks and closes both streams in finally; read and write errors are only
     * printed, so a partial file can remain while baseUri is already set.
     */
    private void copyFile(InputStream inputStream, String outPath) throws IOException {

        OutputStream output = null;
        // Parent folders are created first because FileOutputStream fails when they are missing.
        new File(outPath).getParentFile().mkdirs();
        try {
            output = new FileOutputStream(outPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {

                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Writes the bitmap as PNG, where the quality value is ignored, to path/name. The result is
     * returned as a Uri without a scheme.
     */
    public static Uri saveOnSDCard(String path, Bitmap bitmap, String name, boolean makePrivate) throws IOException {
        // If anything fails before the name is joined, the returned Uri is just the folder path.
        String filename = path;
        FileOutputStream out = null;
        try {
            File dir = new File(path);
            dir.mkdirs();
            // The marker is added or removed on every call, so the makePrivate value of the last
            // save decides for the whole folder.
            File nomedia = new File(path + "/.nomedia");
            if (makePrivate) {
                //An empty .nomedia file keeps the images out of gallery apps
                nomedia.createNewFile();
            } else {
                if (nomedia.exists()) {
                    nomedia.delete();
                }
            }
            filename = new File(path, name).getPath();
            out = new FileOutputStream(new File(filename));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return Uri.parse(filename);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        callListener();

        if (mContext != null) {
            // Request a backup of the changed data; guarded to avoid an app crash
            try {
                new BackupManager(mContext).dataChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void callListener() {
        if (baseUri != null && !baseUri.isAbsolute()) {
            baseUri = Uri.parse("file://" + baseUri);
        }


        if (baseUri != null) {
            Picasso.with(mContext)
                    .invalidate(baseUri);
        }

        if (thumbUri != null) {
            Picasso.with(mContext)
                    .invalidate(thumbUri);
        }

        if(onResponseListener != null){
            onResponseListener.onFinished(mThumbnail, baseUri, thumbUri, mRequestCode);
        }

    }

    /**
     * Sets the listener and calls it at once if a result is already available.
     */
    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
        // A run that produced nothing does not call a listener set late.
        if (mThumbnail != null || baseUri != null || thumbUri != null) {
            callListener();
        }
    }

}
