package de.daldazo.servicenative.mycar;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static de.daldazo.servicenative.Host.await;
import static de.daldazo.servicenative.mycar.MyCarEntryListActivityTest.insertCar;
import static de.daldazo.servicenative.mycar.MyCarEntryListActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ar.com.hjg.pngj.PngReader;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MyCarEditActivityTest {
    @Rule public Host host = new Host();

    static Car onlyCar() {
        Cursor cursor = Host.app().getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        try {
            // Yields null while the provider has no row; only the first row is ever read.
            return cursor.moveToFirst() ? new Car(cursor) : null;
        } finally {
            // The cursor closes in finally, even if the Car constructor throws.
            cursor.close();
        }
    }

    /** Another app that answers intents that pass the filter. */
    static void install(String name, IntentFilter filter) {
        // A name such as "viewer" gives the component app.viewer/app.viewer.Main.
        ComponentName component = new ComponentName("app." + name, "app." + name + ".Main");
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        // addActivityIfNotPresent lets several tests install under the same name. The filter makes
        // the package manager resolve matching intents to this component.
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    private MyCarEditActivity edit(long id, int numCars) {
        Intent intent = new Intent(Host.app(), MyCarEditActivity.class).putExtra("num_cars", numCars);
        // A negative id means a new car, so no "id" extra is sent.
        if (id >= 0) intent.putExtra("id", id);
        MyCarEditActivity activity = host.launch(intent);
        // For a new car the condition is already true; for a stored one, the non-empty type-of-use
        // field signals that its row has loaded.
        await(() -> id < 0 || activity.mTypeOfUseText.length() > 0);
        return activity;
    }

    /**
     * Types the VIN into the dialog and confirms it. The dialog is returned so a caller can read
     * its error field afterwards.
     */
    private static AlertDialog vinChecked(MyCarEditActivity activity, String vin) {
        click(activity.mVinButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.vin)).setText(vin);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return dialog;
    }

    private static String savedSilhouetteText() {
        // Waits until the saved row points at "<id>mycar.png", the file name the screen stores the
        // picture under.
        await(() -> onlyCar() != null && (onlyCar().id + "mycar.png").equals(onlyCar().image_uri));
        PngReader reader = new PngReader(new File(Host.app().getExternalFilesDir("MyCarPhoto"), onlyCar().image_uri));
        // Reading the chunks without decoding rows is enough to reach the PNG text metadata.
        reader.readSkippingAllRows();
        return reader.getMetadata().getTxtForKey("isSilhouette");
    }

    @Test
    public void leavingABusinessCarKeepsItsUsage() {
        long id = insertCar("Van", "C");
        MyCarEditActivity activity = edit(id, 1);
        // A car stored with commercial "C" shows the accident inspection field.
        assertEquals(View.VISIBLE, activity.mAccidentInspectionText.getVisibility());
        activity.mMileageText.setText("1200");
        activity.onBackPressed();
        await(() -> onlyCar().mileage == 1200);
        // Going back saves the new mileage of 1200 and keeps "C" unchanged.
        assertEquals("C", onlyCar().commercial);
    }

    @Test
    public void aNewCarIsSavedWithTheImportedModelItsUsageAndAsTheActiveCar() {
        // Running the started services first supplies the model list that the await below waits
        // for.
        host.runServices();
        MyCarEditActivity activity = edit(-1, 2);
        await(() -> activity.mModelText.getAdapter() != null && activity.mModelText.getAdapter().getCount() > 0);
        activity.mNameText.setText("Mine");
        activity.mModelText.setText("compact");
        click(activity.mTypeOfUseText);
        // Item 2 of the type-of-use list is saved as "P/C".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        activity.mAddFavBox.setChecked(true);
        activity.onBackPressed();

        // The active-car keys are written last, so waiting for them means the car row is saved.
        await(() -> prefs().contains("SP_KEY_ACTIVE_CAR_ID"));
        Car car = onlyCar();
        assertEquals("Mine", car.name);
        // "compact" matches an imported model, so the car takes its id "2" and brand "pkw". The
        // brand is also copied to the preferences with the active id.
        assertEquals("2", car.model_id);
        assertEquals("pkw", car.brand);
        assertEquals("P/C", car.commercial);
        assertEquals(car.id, prefs().getLong("SP_KEY_ACTIVE_CAR_ID", -1));
        assertEquals("pkw", prefs().getString("SP_KEY_ACTIVE_CAR_BRAND", null));
    }

    @Test
    public void aFreelyTypedModelIsSavedWithoutABrand() {
        MyCarEditActivity activity = edit(-1, 1);
        activity.mModelText.setText("Kit car");
        activity.onBackPressed();
        await(() -> onlyCar() != null);
        assertEquals("Kit car", onlyCar().model);
        // A model that matches no imported entry is saved as typed, with a null brand.
        assertNull(onlyCar().brand);
    }

    @Test
    public void theVinCheckFillsInTheCarAndBackSavesItWithTheVehicleImage() {
        MyCarEditActivity activity = edit(-1, 1);
        vinChecked(activity, "WLC00000000000001");
        // The VIN field appears once the lookup for this VIN has answered.
        await(() -> activity.mVinText.getVisibility() == View.VISIBLE);
        assertEquals("Compact 1.6 Diesel", activity.mModelText.getText().toString());
        // A click listener on the photo signals that the vehicle image has loaded. A null colour
        // filter means a real picture, not the grey silhouette.
        await(() -> activity.mPhotoView.hasOnClickListeners());
        assertNull(activity.mPhotoView.getColorFilter());
        activity.onBackPressed();

        // The stored PNG's metadata records that this is a real picture.
        assertEquals("false", savedSilhouetteText());
        Car car = onlyCar();
        assertEquals("WLC00000000000001", car.vin);
        assertEquals("M01", car.model_code);
        assertTrue(car.vin_checked);
    }

    @Test
    public void theVehicleImageOpensInTheViewerBeforeTheCarIsSaved() throws Exception {
        // The viewer accepts only the http scheme, so the captured intent must carry the remote
        // image URL, not a local file.
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW, "image/*");
        viewer.addDataScheme("http");
        install("viewer", viewer);
        MyCarEditActivity activity = edit(-1, 1);
        vinChecked(activity, "WLC00000000000001");
        await(() -> activity.mPhotoView.hasOnClickListeners());

        click(activity.mPhotoView);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The car was never saved, yet the photo already opens the image under
        // vehicle_image_url_base.
        assertTrue(view.getData().toString().startsWith(activity.getString(R.string.vehicle_image_url_base)));
    }

    @Test
    public void aVehicleWithoutARealPictureGetsAGreySilhouetteThatIsStoredAsSuch() {
        MyCarEditActivity activity = edit(-1, 1);
        vinChecked(activity, "WLC00000000000003");
        // A grey colour filter on the photo marks a vehicle without a real picture; the saved PNG
        // then records isSilhouette "true".
        await(() -> activity.mPhotoView.getColorFilter() != null);
        activity.onBackPressed();
        assertEquals("true", savedSilhouetteText());
    }

    @Test
    public void theVinCheckRefusesAStoredVinAndTakesALookupWithoutModel() {
        Car stored = new Car();
        stored.vin = "WLC00000000000002";
        // A car already holding this VIN makes the dialog show the "existent" error and leaves the
        // VIN field hidden.
        Host.app().getContentResolver().insert(CarsContentProvider.CONTENT_URI, stored.toContentValues());
        MyCarEditActivity activity = edit(-1, 1);
        AlertDialog dialog = vinChecked(activity, "WLC00000000000002");
        TextView error = (TextView) dialog.findViewById(R.id.error);
        assertEquals(activity.getString(R.string.car_validation_existent), error.getText().toString());
        assertEquals(View.GONE, activity.mVinText.getVisibility());

        // A lookup answered with 401 brings the VIN alone.
        Vehicle vehicle = new Vehicle();
        vehicle.vin = "WLC00000000000009";
        vehicle.description = "";
        // With an empty description and false as the second argument, only the VIN is taken into
        // the field.
        activity.onVehicle(vehicle, false);
        assertEquals("WLC00000000000009", activity.mVinText.getText().toString());
    }

    @Test
    public void anInspectionMonthIsPickedAndOfferedToTheCalendarWithTheFavouriteDealers() {
        ContentValues dealer = new ContentValues();
        dealer.put("name", "Autohaus Nord");
        dealer.put("phone", "040 123");
        // Only dealers flagged as favourites are expected in the calendar description.
        dealer.put("is_favorite", 1);
        Host.app().getContentResolver().insert(DealerProvider.CONTENT_URI, dealer);
        IntentFilter calendar = new IntentFilter(Intent.ACTION_INSERT_OR_EDIT);
        calendar.addDataScheme("content");
        install("calendar", calendar);
        MyCarEditActivity activity = edit(-1, 1);

        click(activity.mInspectionText);
        String ok = activity.getString(android.R.string.ok);
        // The OK button of the month picker is found by its text in the dialog's view tree.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof Button && ok.equals(((Button) v).getText().toString())));
        // Confirming without changing the picker leaves the current month, shown as "MMMM yyyy" in
        // the default locale.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()), activity.mInspectionText.getText().toString());
        // A second dialog asks about the calendar, and its positive button sends the insert intent
        // checked below.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, entry.getData());
        assertTrue(entry.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
        assertTrue(entry.getStringExtra(CalendarContract.Events.DESCRIPTION).contains("Autohaus Nord, phone 040 123"));
    }

    /**
     * Searches depth first, testing a view before its children, and returns the first match or
     * null when nothing matches.
     */
    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPhotoFromTheGalleryIsShownAndOpensInTheFullView() throws Exception {
        install("gallery", new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*"));
        install("viewer", new IntentFilter(Intent.ACTION_VIEW, "image/*"));
        File picked = new File(Host.app().getCacheDir(), "picked.jpg");
        // A real 4×3 JPEG is written so the screen has an image it can decode and store.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        long id = insertCar("Mine", "P");
        MyCarEditActivity activity = edit(id, 1);

        click(activity.findViewById(R.id.editButton));
        ListView choices = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Choice 0 of the photo dialog starts the gallery pick checked below.
        choices.performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file's URI is handed back as the gallery's result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        await(() -> activity.mPhotoView.hasOnClickListeners());
        click(activity.mPhotoView);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        File photo = new File(Host.app().getExternalFilesDir("MyCarPhoto"), id + "mycar.png");
        assertEquals(Uri.fromFile(photo), view.getData());
        // The stored "<id>mycar.png" has the same length as the picked file.
        assertEquals(picked.length(), photo.length());
    }
}
