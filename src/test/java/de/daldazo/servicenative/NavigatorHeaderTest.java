/*
 * Checks that the drawer header shows the active car's stored picture. The test writes a 30×20 PNG
 * at the path MyCarEditActivity derives for car 7 and marks car 7 and that file name as active in
 * the shared preferences. It then opens a BaseActivity screen and polls the header's profile image
 * until a bitmap of that width appears.
 */
package de.daldazo.servicenative;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import de.daldazo.servicenative.dashboard.DashboardActivityTest;
import de.daldazo.servicenative.mycar.MyCarEditActivity;
import de.daldazo.servicenative.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorHeaderTest {
    @Rule public Host host = new Host();

    @Test
    public void drawerHeaderShowsTheActiveCarsPicture() throws Exception {
        Context app = Host.app();
        // The path comes from the URI that getFullUri builds for file name "7" + IMAGE_FILE_NAME
        // and car id 7; Uri.getPath strips the scheme.
        File picture = new File(Uri.parse(MyCarEditActivity.getFullUri(app, "7" + MyCarEditActivity.IMAGE_FILE_NAME, 7)).getPath());
        // A fresh test sandbox may lack the folder, and FileOutputStream does not create parents.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The odd 30×20 size tells the written picture apart from any placeholder drawable.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit writes synchronously, so the preferences hold both keys before the activity reads
        // them on launch.
        app.getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putLong(Constants.SP_KEY_ACTIVE_CAR_ID, 7)
                .putString(Constants.SP_KEY_ACTIVE_CAR_IMAGE, "7" + MyCarEditActivity.IMAGE_FILE_NAME).commit();

        BaseActivity screen = host.launch(new Intent(app, SettingsActivity.class));
        final ImageView image = (ImageView) ((NavigationView) screen.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.profile_image);
        // Polls because the picture loads off the main thread; a width of 30 shows the stored file
        // has arrived.
        DashboardActivityTest.waitFor(() -> {
            Drawable shown = image.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 30;
        });
        // A height of 20 confirms the picture is shown at its stored size, not resized.
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }
}
