/*
 * Static Android helpers: they check whether an intent can be resolved before starting it, and
 * they open navigation with an install prompt as fallback. They also provide themed contexts, dp
 * conversion, saving and sharing files in the external cache directory, a Play Services check, and
 * zip extraction. Most intent helpers go through isIntentResolvable. saveToFile and shareResult
 * work together through the same directory and file name.
 */
package de.daldazo.servicenative.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.daldazo.servicenative.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    // Start the navigation with a fail safe intent
    public static void startFailSafeNavigation(final Context context, double latitude, double longitude, boolean isWalking) {
        // Example: 52.5, 13.4 with isWalking gives "google.navigation:q=52.5,13.4&mode=w".
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude+(isWalking ?  "&mode=w" : ""));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        if (Utils.isIntentResolvable(context, mapIntent)) {
            context.startActivity(mapIntent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.common_dialog_android_navigation_app_title);
            builder.setMessage(R.string.common_dialog_android_navigation_app_message);
            builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The market: scheme is tried first; if nothing handles it, the store's web
                    // page is opened without a resolvability check.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    if (Utils.isIntentResolvable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Intent browser = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        context.startActivity(browser);
                    }
                }
            });
            builder.setNegativeButton(R.string.common_no, null);
            builder.show();
        }
    }

    // get themed context from an alert dialog builder
    public static Context getThemedContext(Context context) {
        // The builder's context carries the dialog theme, so views inflated with it match dialog
        // styling.
        return new AlertDialog.Builder(context).getContext();
    }

    // get themed inflatter for layout not using the builder
    public static LayoutInflater getThemedInflater(Context context) {
        return LayoutInflater.from(getThemedContext(context));
    }

    // fail safe intent check
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent counts as not resolvable, so callers need no separate null check.
        if (intent != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            return activities.size() > 0;
        }
        return false;
    }

    // fail safe intent
    public static void startActivityWithFallBack(Context context, Intent intent, String... intentActions) {
        int i = 0;
        // The intent's own action is tried first. After that, each given action replaces it in
        // order until one resolves. Example: with actions A and B, if the original fails and A
        // resolves, the loop stops with A. The last action is checked by the test below.
        while (i < intentActions.length && !isIntentResolvable(context, intent)) {
            intent.setAction(intentActions[i]);
            i++;
        }
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        } else {
            // When nothing resolves, a toast is shown instead of throwing.
            Toast.makeText(context, R.string.common_no_activity_found, Toast.LENGTH_LONG).show();
        }
    }

    public static int dipToPx(Context context, int dip) {
        // Example: 16 dip at density 2.0 gives 32 px. A fractional result is truncated by the
        // cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The writer gets a stream on a file in the external cache directory. Any exception is logged
     * and makes the method return false, and the stream is passed to IOUtils.close on both paths.
     */
    public static boolean saveToFile(Context context, String filename, StreamWritable streamWritable) {
        File externalCacheDir = context.getExternalCacheDir();
        externalCacheDir.mkdirs();
        File file = new File(externalCacheDir, filename);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            streamWritable.writeToStream(stream);
        } catch (Exception e) {
            Log.e("Utils", "Saving to file '" + filename + "' failed!", e);
            return false;
        } finally {
            IOUtils.close(stream);
        }
        return true;
    }

    /**
     * This looks in the same directory under the same name as saveToFile, so a file must be saved
     * first. It returns false when the file is missing or no app accepts the share.
     */
    public static boolean shareResult(Context context, String filename, String mimetype){
        boolean opened = false;
        File externalCacheDir = context.getExternalCacheDir();
        externalCacheDir.mkdirs();
        File file = new File(externalCacheDir, filename);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimetype);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (Utils.isIntentResolvable(context, intent)) {
                // The chooser gets an empty title.
                context.startActivity(Intent.createChooser(intent, ""));
                opened = true;
            }
        }
        return opened;
    }

    /**
     * The result is true only if every view has empty text. With no views passed it is also true.
     */
    public static boolean empty(TextView... views) {
        for (TextView view : views) {
            if (!TextUtils.isEmpty(view.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            // A dialog is shown only for errors the user can resolve; the result is false either
            // way.
            if (apiAvailability.isUserResolvableError(status)) {
                apiAvailability.getErrorDialog(activity, status, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * An IOException stops extraction and is only printed, and files already written stay in
     * place.
     */
    public static void unzip(File zipFile, File targetDirectory) {
        ZipInputStream zipIn = null;

        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

            // The trailing separator keeps the prefix check from accepting a sibling such as
            // "out2" for the target "out".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry ze;
            while ((ze = zipIn.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath))
                    throw new IOException("Zip entry outside of target directory: " + ze.getName());
                // For a file entry, missing parent directories are created here before it is
                // written.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    int count;
                    // The stream reports -1 at the end of the current entry, so this copies
                    // exactly one entry.
                    while ((count = zipIn.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    IOUtils.close(fout);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(zipIn);
        }
    }

}
