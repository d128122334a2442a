package de.daldazo.servicenative.widget;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Lets the user take a photo or pick an image. The result goes to the activity's
 * onActivityResult: the camera hands back a bitmap in the "data" extra, the gallery a Uri.
 */
public class PictureChooserDialog extends ChooserDialog {

    public PictureChooserDialog(Activity activity, int requestCode) {
        super(activity, requestCode);
        addIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        addIntent(galleryIntent);
    }
}
