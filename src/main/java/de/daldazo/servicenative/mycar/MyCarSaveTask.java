/*
 * Saves a Car to the cars content provider on a background thread. A car without a row yet (id -1)
 * is inserted first to get its id, then its image is moved or downloaded to a file named after
 * that id, and the row is updated with the final image name. When the car is marked favorite, its
 * id, model, image and brand are also written to shared preferences. Finally the backup manager is
 * told that app data changed.
 */
package de.daldazo.servicenative.mycar;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.model.ThumbnailStore;

import java.io.File;

public class MyCarSaveTask implements Runnable
{
    public static void start(Context context, Car car, boolean realImage, File imagePath, boolean favorite)
    {
        // A new plain thread runs the provider, file and network work off the caller's thread, and
        // it changes the caller's Car object (id and image_uri) in place.
        new Thread(new MyCarSaveTask(context, car, realImage, imagePath, favorite)).start();
    }

    final Context  context;
    final Car      car;
    final boolean  realImage;
    final File     imagePath;
    final boolean  favorite;

    private MyCarSaveTask(Context context, Car car, boolean realImage, File imagePath, boolean favorite)
    {
        // The application context is kept so the background thread does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.car = car;
        this.realImage = realImage;
        this.imagePath = imagePath;
        this.favorite = favorite;
    }

    @Override
    public void run()
    {
        ContentResolver resolver = this.context.getContentResolver();

        if (this.car.id == -1)
        {
            Uri newItem = resolver.insert(CarsContentProvider.CONTENT_URI, this.car.toContentValues());
            if (newItem != null)
                this.car.id = Long.parseLong(newItem.getPathSegments().get(0));
        }

        // This must come after the insert, because the file name is built from the id, and before
        // the update, so that the row stores the new image name.
        repairImage();

        resolver.update(CarsContentProvider.CONTENT_URI, this.car.toContentValues(), "_id=?", new String[] {String.valueOf(this.car.id)});

        if (this.favorite)
        {
            this.context.getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE)
                .edit()
                .putLong("SP_KEY_ACTIVE_CAR_ID", this.car.id)
                .putString("SP_KEY_ACTIVE_CAR_MODEL", this.car.model)
                .putString("SP_KEY_ACTIVE_CAR_IMAGE", this.car.image_uri)
                .putString("SP_KEY_ACTIVE_CAR_BRAND", this.car.brand)
                .apply();
        }

        new BackupManager(this.context).dataChanged();
    }

    private void repairImage()
    {
        // Returns early when there is no image or it already has its final name, e.g. id 7 with
        // image_uri "7mycar.png".
        if (TextUtils.isEmpty(this.car.image_uri) || (this.car.id + "mycar.png").equals(this.car.image_uri)) return;

        File renamed = new File(this.imagePath, this.car.id + "mycar.png");

        if (URLUtil.isNetworkUrl(this.car.image_uri))
        {
            if (ThumbnailStore.downloadSync(this.context, this.car.image_uri, renamed, this.realImage, this.car.vin))
            {
                this.car.image_uri = this.car.id + "mycar.png";
                // Clears Picasso's cached copy, because the same file name now holds new content.
                Picasso.with(this.context).invalidate(renamed);
            }
        }
        else
        {
            File oldFile = new File(this.imagePath, this.car.image_uri);
            // image_uri is tried first as a name inside imagePath, then as a path of its own.
            if (!oldFile.exists()) oldFile = new File(this.car.image_uri);

            // image_uri changes only when the rename succeeds; otherwise the old value is saved.
            if (oldFile.exists() && oldFile.renameTo(renamed))
            {
                this.car.image_uri = this.car.id + "mycar.png";
                Picasso.with(this.context).invalidate(renamed);
            }
        }
    }
}
