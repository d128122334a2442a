/*
 * Edits one car record in a form. With an id of zero or more in the intent, it loads that row from
 * the cars content provider through a loader and fills the form; without one, it starts from an
 * empty Car with id -1. A photo picked through the chooser dialog comes back in onActivityResult
 * and is stored under a per-car file name, and loadImage shows it. loadImage also reads a PNG text
 * key to decide whether the image is a silhouette, and a VIN lookup can deliver a vehicle with
 * model text and a backend image. Pressing back saves: onSave copies the form into the shared car
 * field, checks the dates, maps the usage choice to a code and hands everything to MyCarSaveTask.
 * The car field and the isSilhouette flag are shared by all these paths.
 */
package de.daldazo.servicenative.mycar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import ar.com.hjg.pngj.PngReader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.InformationWebViewActivity;
import de.daldazo.servicenative.ModalActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.model.Model;
import de.daldazo.servicenative.utils.ImageResponseHandler;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.widget.CarModelAutoCompleteTextView;
import de.daldazo.servicenative.widget.PictureChooserDialogFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.wissenswerft.widgets.dateslider.AlternativeDateSlider;
import net.wissenswerft.widgets.dateslider.DateSlider;
import net.wissenswerft.widgets.dateslider.MonthYearDateSlider;
import net.wissenswerft.widgets.text.ClickableTextView;
import net.wissenswerft.widgets.text.ClickableTextView.DrawableClickListener;

public class MyCarEditActivity extends ModalActivity
        implements
            LoaderManager.LoaderCallbacks<Cursor>,
            ClickableTextView.DrawableClickListener, ImageResponseHandler.OnResponseListener, MyCarEditVinDialogFragment.NoticeDialogListener,
            View.OnClickListener {

    /**
     * Name of the photo folder, used under the external files folder or, when that is unavailable,
     * the internal one, here and in getFullUri.
     */
    public static final String PATH_MYCAR_PHOTO = "MyCarPhoto";
    /**
     * Suffix of the camera photo name, which is stored as the car id followed by this text; car 7
     * gives "7mycar.png", and a new car (id -1) gives "-1mycar.png".
     */
    public static final String IMAGE_FILE_NAME = "mycar.png";
    /**
     * Passed to the picture chooser dialog and matched in onActivityResult; it shares the value 1
     * with DATE_SLIDER, but the two are used in different places.
     */
    private static final int CAMERA_PIC_REQUEST = 1;
    /**
     * Selectors for showDateDialog: DATE_SLIDER picks a month-year slider, ALTERNATIVE_DATE_SLIDER
     * the alternative slider.
     */
    private static final int DATE_SLIDER = 1;
    private static final int ALTERNATIVE_DATE_SLIDER = 2;
    /**
     * Intent extra holding the car row id; when it is missing, -1 is read and the activity edits a
     * new car.
     */
    public static final String EXTRA_KEY_ID = "id";
    /**
     * Intent extra with the number of cars; the favourite box is shown only when it is above 1,
     * and the default of 1 hides it.
     */
    public static final String NUM_CARS = "num_cars";

    /**
     * The car being edited. carsLoaded replaces it with the loaded row, onFinished and onVehicle
     * set its image and VIN fields, and onSave writes the form into it before saving.
     */
    private Car car = new Car();
    private SharedPreferences mPrefs;
    /**
     * True while the shown image is marked as a silhouette; it disables photo viewing, and its
     * negation is passed to MyCarSaveTask.
     */
    private boolean isSilhouette;

    @BindView(R.id.name) TextView mNameText;

    @BindView(R.id.model) CarModelAutoCompleteTextView mModelText;

    @BindView(R.id.vin) TextView mVinText;

    @BindView(R.id.licencePlate) TextView mPlateText;

    @BindView(R.id.insurance) TextView mInsuranceText;

    @BindView(R.id.insurancePolicyNumber) TextView mInsurancePolicyNumberText;

    @BindView(R.id.mileage) TextView mMileageText;

    @BindView(R.id.regdate) TextView mRegDateText;

    @BindView(R.id.nextAU) TextView mInspectionText;
    /**
     * A ClickableTextView, so a tap on its right-hand drawable reaches onClick(DrawablePosition)
     * and opens an information page.
     */
    @BindView(R.id.nextUVV)
    ClickableTextView mAccidentInspectionText;

    @BindView(R.id.car_photo) ImageView mPhotoView;

    @BindView(R.id.commercial) TextView mTypeOfUseText;

    @BindView(R.id.addFavorite) CheckBox mAddFavBox;

    /**
     * Background behind the photo; it turns white once an image is shown, and its width and height
     * size the backend vehicle image.
     */
    @BindView(R.id.top_bg) View mTopBg;
    @BindView(R.id.vin_button)
    View mVinButton;

    /**
     * Folder for camera photos, chosen in onCreate; onPhotoClick and loadImage resolve the bare
     * camera file name against it.
     */
    private File mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycar_edit);
        ButterKnife.bind(this);
        setTitle(R.string.car_title);
        // getExternalFilesDir returns null when external storage is not available, so the folder
        // falls back to the internal files folder, created with mkdirs.
        mImagePath = getExternalFilesDir(PATH_MYCAR_PHOTO);
        if (mImagePath == null) {
            mImagePath = new File(getFilesDir(), PATH_MYCAR_PHOTO);
            mImagePath.mkdirs();
        }
        long id = getIntent().getLongExtra(EXTRA_KEY_ID, -1);
        int numCars = getIntent().getIntExtra(NUM_CARS, 1);
        mAddFavBox.setVisibility(numCars > 1 ? View.VISIBLE : View.GONE);
        mPrefs = getSharedPreferences(
                "SHARED_PREFERENCE_FILE", Activity.MODE_PRIVATE);

        mAccidentInspectionText.setDrawableClickListener(this);

        // The active car's box is checked and locked so it cannot be unmarked. When no active id
        // is stored, the default -1 also matches a new car (id -1), so its box is checked and
        // locked too.
        if (mPrefs.getLong("SP_KEY_ACTIVE_CAR_ID", -1) == id) {
            mAddFavBox.setChecked(true);
            mAddFavBox.setEnabled(false);
        } else {
            mAddFavBox.setChecked(false);
        }

        // With the VIN check enabled, the VIN can't be typed. The button is shown here only for a
        // new car; for a loaded car, carsLoaded decides by vin_checked.
        if (getResources().getBoolean(R.bool.vin_check_enabled)) {
            if (id < 0)
                mVinButton.setVisibility(View.VISIBLE);
            mVinText.setVisibility(View.GONE);
            mVinText.setFocusable(false);
            mVinText.setFocusableInTouchMode(false);
        } else {
            mVinButton.setVisibility(View.GONE);
            mVinText.setVisibility(View.VISIBLE);
            mVinText.setFocusable(true);
            mVinText.setFocusableInTouchMode(true);
        }

        // An existing car is loaded asynchronously with loader id 0, and the id travels in the
        // bundle to createCarsLoader. A new car only keeps the -1 id.
        if (id >= 0) {
            Bundle b = new Bundle();
            b.putLong(EXTRA_KEY_ID, id);
            getLoaderManager().initLoader(0, b, this);
        } else {
            car.id = id;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return createCarsLoader(bundle);
    }

    /**
     * Builds a loader for the single row whose _id matches, with the id bound as an argument and a
     * null projection for all columns. It returns null for a negative id, which onCreate never
     * passes because it starts the loader only for ids of zero or more.
     */
    private Loader<Cursor> createCarsLoader(Bundle bundle) {
        long id = bundle.getLong(EXTRA_KEY_ID, -1);
        CursorLoader loader = null;

        if (id >= 0) {
            String whereClause = "_id=?";
            String[] whereArgs = new String[] {
                    String.valueOf(id)
            };

            loader = new CursorLoader(this,
                    CarsContentProvider.CONTENT_URI,
                    null,
                    whereClause,
                    whereArgs,
                    null
                    );
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each cursor the loader delivers is passed on, so a repeated delivery replaces the car
        // field and refills the form.
        carsLoaded(cursor);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void carsLoaded(Cursor cursor) {
        // An empty cursor, such as for a deleted row, leaves both the form and the car field
        // unchanged.
        if (cursor.moveToFirst()) {
            car = new Car(cursor);
            String tof = getString(R.string.car_usage_private);

            // The accident prevention date is hidden unless the usage code is "C" or "P/C",
            // matched case-insensitively; any other code is shown as private with index 0.
            mAccidentInspectionText.setVisibility(View.GONE);
            int typeOfUse = 0;
            if ("C".equalsIgnoreCase(car.commercial)) {
                tof = getString(R.string.car_usage_business);
                typeOfUse = 1;
                mAccidentInspectionText.setVisibility(View.VISIBLE);
            } else if ("P/C".equalsIgnoreCase(car.commercial)) {
                tof = getString(R.string.car_usage_private) + "/" + getString(R.string.car_usage_business);
                typeOfUse = 2;
                mAccidentInspectionText.setVisibility(View.VISIBLE);
            }
            mNameText.setText(car.name);
            mTypeOfUseText.setText(tof);
            // The tag holds the usage index 0, 1 or 2, in the same order as the options in
            // onCommercialClick; onSave reads it back to pick the code.
            mTypeOfUseText.setTag(typeOfUse);

            mModelText.setText(car.model);
            // A VIN-checked car has its model from the lookup, so the model field is locked and
            // the VIN is shown in place of the button.
            if (getResources().getBoolean(R.bool.vin_check_enabled)) {
                if (car.vin_checked) {
                    mModelText.setFocusable(false);
                    mModelText.setFocusableInTouchMode(false);
                    mVinText.setVisibility(View.VISIBLE);
                    mVinButton.setVisibility(View.GONE);
                } else {
                    mModelText.setFocusable(true);
                    mModelText.setFocusableInTouchMode(true);
                    mVinText.setVisibility(View.GONE);
                    mVinButton.setVisibility(View.VISIBLE);
                }
            }
            mVinText.setText(car.vin);
            mPlateText.setText(car.plate);
            // A mileage of 0 or less is shown as an empty field.
            mMileageText.setText(car.mileage > 0 ? String.valueOf(car.mileage) : "");

            mInsuranceText.setText(car.insurance);
            mInsurancePolicyNumberText.setText(car.insurancePolicyNumber);

            mRegDateText.setText(car.reg_date);
            mInspectionText.setText(car.inspection_date);
            mAccidentInspectionText.setText(car.accident_prevention_date);

            if (!TextUtils.isEmpty(car.image_uri)) {
                // Read permission is requested only for an image that is not the camera file, lies
                // outside both app folders, is not a network URL, and is on Android 6 or later
                // without the grant. Every other image is loaded at once, and a granted request
                // reaches loadImage through onRequestPermissionsResult.
                if (!car.image_uri.equals(car.id + IMAGE_FILE_NAME) && !car.image_uri.contains(getFilesDir() + "")
                        && !car.image_uri.contains(getExternalFilesDir("") + "")
                        && !URLUtil.isNetworkUrl(car.image_uri)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // show the rationale dialog before asking again
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(MyCarEditActivity.this,
                                        OldPhotoPermissionDialogFragment.class.getName());
                                dialogFragment.show(getFragmentManager(), "OldPhotoPermissionDialogFragment");
                            }
                        });
                    } else {
                        requestPermissions(new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 0);
                    }
                } else {
                    loadImage();
                }
            } else {
                // With no stored image, the default car icon is shown.
                Picasso.with(this)
                        .load(R.drawable.caricon)
                        .fit()
                        .centerInside()
                        .into(mPhotoView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the shorter of the two arrays. Any granted READ_EXTERNAL_STORAGE entry
        // loads the image, whatever the request code, and a denial leaves the photo view as it is.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                loadImage();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @OnClick(R.id.nextUVV)
    void onPreventionClick() {
        // The accident prevention date uses the month-year slider with a "MMMM yyyy" format in the
        // default locale, and offers a calendar entry after a date is picked.
        showDateDialog(mAccidentInspectionText, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()), true, DATE_SLIDER, getString(R.string.car_calendar_entry_subject_accident_prevention));
    }

    @OnClick(R.id.commercial)
    void onCommercialClick() {
        // The option order (private, business, both) gives indexes 0, 1 and 2, which onSave maps
        // to "P", "C" and "P/C", matching how carsLoaded reads them.
        Builder b = new Builder(this);
        b.setTitle(R.string.car_placeholder_usage);
        String[] strings = {
                getString(R.string.car_usage_private),
                getString(R.string.car_usage_business),
                getString(R.string.car_usage_private) + "/" + getString(R.string.car_usage_business) };
        ArrayAdapter<String> options = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                strings );
        b.setAdapter(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mTypeOfUseText.setText(options.getItem(which));
                mTypeOfUseText.setTag(which);
                // Visibility changes only when the accident_prevention flag is true; otherwise the
                // date field keeps the visibility carsLoaded gave it.
                if (getResources().getBoolean(R.bool.accident_prevention)) {
                    switch (which) {
                    case 0:
                        mAccidentInspectionText.setVisibility(View.GONE);
                        break;
                    case 1:
                        mAccidentInspectionText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mAccidentInspectionText.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
        b.setCancelable(true);
        b.show();
    }

    /**
     * Opens the stored image in an external viewer. An empty image_uri or a silhouette does
     * nothing.
     */
    public void onPhotoClick() {
        if (!TextUtils.isEmpty(car.image_uri) && !isSilhouette) {
            File file = null;
            // The camera image is stored as a bare file name relative to the photo folder. A
            // network URL is passed on as it is, and any other value is used as a full path.
            if (car.image_uri.equals(car.id + IMAGE_FILE_NAME))
                file = new File(mImagePath, car.image_uri);
            else
                file = new File(car.image_uri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(URLUtil.isNetworkUrl(car.image_uri) ? Uri.parse(car.image_uri) : Uri.fromFile(file), "image/*");
            if (Utils.isIntentResolvable(this, intent))
                startActivity(intent);
        }
    }

    @OnClick(R.id.edit)
    void onEditButtonClick() {
        Bundle args = new Bundle();
        // The request code goes to the chooser under "REQUEST_CODE"; onActivityResult handles only
        // results that carry CAMERA_PIC_REQUEST.
        args.putInt("REQUEST_CODE", CAMERA_PIC_REQUEST);
        DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(this,
                PictureChooserDialogFragment.class.getName(), args);
        dialogFragment.show(getFragmentManager(), "PictureChooserDialogFragment");
    }

    private void onSave() {
        if (!shouldSave()) {
            // super.onBackPressed is used because this class's onBackPressed calls onSave, so
            // calling it here would loop. An all-empty form closes without saving.
            super.onBackPressed();
        } else {
            Model chosenModel = mModelText.getCarModel();
            car.name = mNameText.getText().toString();
            car.model = mModelText.getText().toString();
            car.plate = mPlateText.getText().toString();
            car.vin = mVinText.getText().toString();
            car.insurance = mInsuranceText.getText().toString();
            car.insurancePolicyNumber = mInsurancePolicyNumberText.getText().toString();
            // The model id is stored as text; a freely typed model gives "-1".
            car.model_id = String.valueOf(chosenModel.id);
            // A freely typed model (id -1) has no brand.
            car.brand = chosenModel.id < 0 ? null : TextUtils.join(",", chosenModel.brand);

            // The mileage stays 0 when the field is empty or not all digits, as with "12a". It
            // also stays 0 when the value overflows int: "99999999999" passes the digit check, but
            // parseInt throws and the catch keeps 0.
            int mileage = 0;
            if (!TextUtils.isEmpty(mMileageText.getText()) && TextUtils.isDigitsOnly(mMileageText.getText()))
                try {
                    mileage = Integer.parseInt(mMileageText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            car.mileage = mileage;

            String dateAsString = mRegDateText.getText().toString();
            // The text is kept only if the device's long date format parses it; otherwise an empty
            // string is stored. DateFormat.parse(String) needs only a parsable start of the text.
            try {
                DateFormat.getLongDateFormat(this).parse(dateAsString);
                car.reg_date = dateAsString;
            } catch (ParseException e) {
                car.reg_date = "";
            }

            // The inspection and accident prevention dates must parse with the same "MMMM yyyy"
            // pattern used to write them in showDateDialog. The accident prevention date is
            // checked whether or not its field is visible.
            dateAsString = mInspectionText.getText().toString();
            try {
                new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).parse(dateAsString);
                car.inspection_date = dateAsString;
            } catch (ParseException e) {
                car.inspection_date = "";
            }
            dateAsString = mAccidentInspectionText.getText().toString();
            try {
                new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).parse(dateAsString);
                car.accident_prevention_date = dateAsString;
            } catch (ParseException e) {
                car.accident_prevention_date = "";
            }
            String tof = "";
            // The tag is set when a car is loaded and when a usage is picked in the dialog. With
            // no tag (a new car) the index is 0, which is saved as "P".
            int typeOfUseID = mTypeOfUseText.getTag() == null ? 0 : (Integer) mTypeOfUseText.getTag();
            // Only the indexes 0 to 2 produce a code; any other tag leaves the code empty.
            switch (typeOfUseID) {
            case 0:
                tof = "P";
                break;
            case 1:
                tof = "C";
                break;
            case 2:
                tof = "P/C";
                break;
            }
            car.commercial = tof;
            // The save task gets the car, the negated silhouette flag, the photo folder and the
            // favourite choice; then the activity closes through super.onBackPressed, for the same
            // reason as above.
            MyCarSaveTask.start(this, car, !isSilhouette, mImagePath, mAddFavBox.isChecked());
            super.onBackPressed();
        }
    }

    private boolean shouldSave() {
        // The VIN and the accident prevention date are not among the values checked, so a form
        // with only those filled closes without saving.
        return !TextUtils.isEmpty(mModelText.getText()) ||
                !TextUtils.isEmpty(mNameText.getText()) ||
                !TextUtils.isEmpty(mPlateText.getText()) ||
                !TextUtils.isEmpty(mMileageText.getText()) ||
                !TextUtils.isEmpty(mInsuranceText.getText()) ||
                !TextUtils.isEmpty(mInsurancePolicyNumberText.getText()) ||
                !TextUtils.isEmpty(mRegDateText.getText()) ||
                !TextUtils.isEmpty(mInspectionText.getText()) ||
                !TextUtils.isEmpty(mTypeOfUseText.getText()) ||
                !TextUtils.isEmpty(car.image_uri);
    }

    /**
     * Opens a slider preset from the target field and writes the chosen date back in the given
     * format. When showCalendarEntry is set, it then offers a calendar entry for the text just
     * written. A dateSliderType other than the two constants shows nothing.
     */
    private void showDateDialog(final TextView targetView, final java.text.DateFormat format,
            final boolean showCalendarEntry, int dateSliderType, final String calendarEntryTitle) {
        // Starts at the current time; if the field text is empty or doesn't parse, the
        // ParseException is caught and the slider opens at today.
        final Calendar cal = Calendar.getInstance();

        DateSlider.OnDateSetListener listener = new DateSlider.OnDateSetListener() {

            public void onDateSet(DateSlider view, Calendar selectedDate) {

                Date d = selectedDate.getTime();
                String localized = format.format(d);
                targetView.setText(localized);

                if (showCalendarEntry) {
                    showCalendarDialog(calendarEntryTitle, targetView.getText().toString());
                }
            }
        };

        DateSlider slider;
        switch (dateSliderType) {
        case DATE_SLIDER:
            slider = new MonthYearDateSlider(this, listener, cal);
            try {
                // The slider was built with cal before this parse, so slider.setTime below is what
                // moves it to the date already in the field.
                Date d = format.parse(targetView.getText().toString());
                cal.setTime(d);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            slider.setTime(cal);
            slider.setCancelable(true);
            slider.show();
            break;
        case ALTERNATIVE_DATE_SLIDER:
            slider = new AlternativeDateSlider(this, listener, cal);
            try {
                Date d = format.parse(targetView.getText().toString());
                cal.setTime(d);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            slider.setTime(cal);
            slider.setCancelable(true);
            slider.show();
            break;
        }
    }

    /**
     * Passes the entry title, a fixed message and the date text as arguments to
     * CalendarEntryDialog, shown with an empty tag.
     */
    private void showCalendarDialog(String calendarEntryTitle, String date) {
        Bundle arguments = new Bundle();
        arguments.putString("calendar_entry_title", calendarEntryTitle);
        arguments.putString("dialog_message", getString(R.string.car_dialog_calendar_message));
        arguments.putString("date_string", date);

        DialogFragment calendarDialog = (DialogFragment) Fragment.instantiate(this, CalendarEntryDialog.class.getName(), arguments);
        calendarDialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.regdate)
    void onRegDateClick() {
        // The registration date uses the device's long, day-precision format and the alternative
        // slider, and offers no calendar entry.
        showDateDialog(mRegDateText, DateFormat.getLongDateFormat(this),
                false, ALTERNATIVE_DATE_SLIDER, null);
    }

    @OnClick(R.id.nextAU)
    void onInspectionClick() {
        showDateDialog(mInspectionText, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()),
                true, DATE_SLIDER, getString(R.string.car_calendar_entry_subject_inspection));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored. The handler gets the photo folder
        // and the car-based file name for both name arguments, so a new car's photo is named
        // "-1mycar.png".
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
             ImageResponseHandler imageResponseHandler = new ImageResponseHandler(this,
                    mImagePath.getPath(), 0, 0, false, CAMERA_PIC_REQUEST, car.id + IMAGE_FILE_NAME, car.id + IMAGE_FILE_NAME);
            imageResponseHandler.setOnResponseListener(this);
            imageResponseHandler.execute(data);
        }
    }

    @Override
    public void onFinished(Bitmap thumbnail, Uri baseUri, Uri thumbUri, int requestCode) {
        // Once the image is stored, image_uri holds just the bare file name, which loadImage and
        // getFullUri resolve against the photo folder.
        car.image_uri = car.id + IMAGE_FILE_NAME;
        loadImage();
    }

    /**
     * Resolves image_uri to a loadable string, enlarges the photo area, and after layout loads the
     * image and checks its silhouette mark. An empty image_uri does nothing.
     */
    private void loadImage() {
        if (!TextUtils.isEmpty(car.image_uri)) {
            String path = null;
            if (car.image_uri.equals(car.id + IMAGE_FILE_NAME))
                path = new File(mImagePath, car.image_uri).getPath();
            else
                path = car.image_uri;
            final String finalImageFile = !URLUtil.isValidUrl(path) ? "file://" + path : path;
            mTopBg.setBackgroundResource(R.color.white);
            LayoutParams params = (LayoutParams) mPhotoView.getLayoutParams();
            // A weight of 3 enlarges the photo area. The load waits for the next pre-draw so that
            // Picasso's fit() sees the view measured at its new size.
            params.weight = 3;
            mPhotoView.setLayoutParams(params);
            mPhotoView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the load and check run once per loadImage
                    // call; returning true lets that draw go ahead.
                    mPhotoView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Picasso.with(MyCarEditActivity.this)
                            .load(finalImageFile)
                            .fit()
                            .centerCrop()
                            .into(mPhotoView);
                    // Network images skip the PNG check, so isSilhouette and the photo click
                    // listener keep their previous state.
                    if (!URLUtil.isNetworkUrl(finalImageFile))
                        try {
                            // Stripping "file:" leaves a leading "//", which java.io.File
                            // normalizes to a single slash. Files that are not PNG, such as a
                            // JPEG from the gallery, throw here and count as a photo in the catch.
                            PngReader reader = new PngReader(new File(finalImageFile.replace("file:", "")));
                            reader.readSkippingAllRows();
                            // Only the exact text "true" under the key "isSilhouette" marks a
                            // silhouette, which gets a grey filter and no click listener; any
                            // other value makes the photo clickable for viewing.
                            String silhouette = reader.getMetadata().getTxtForKey("isSilhouette");
                            isSilhouette = "true".equals(silhouette);

                            if (isSilhouette) {
                                mPhotoView.setColorFilter(mPhotoView.getResources().getColor(R.color.silhouette_grey));
                                ButterKnife.findById(MyCarEditActivity.this, R.id.car_photo).setOnClickListener(null);
                            } else {
                                mPhotoView.clearColorFilter();
                                ButterKnife.findById(MyCarEditActivity.this, R.id.car_photo).setOnClickListener(MyCarEditActivity.this);
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                            isSilhouette = false;
                            mPhotoView.clearColorFilter();
                            ButterKnife.findById(MyCarEditActivity.this, R.id.car_photo).setOnClickListener(MyCarEditActivity.this);
                        }
                    return true;
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen with back always goes through the save logic in onSave.
        onSave(); // should handle back button as if 'save' pressed
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {
        // Only the right-hand drawable of the accident prevention field opens the information
        // page; other positions are ignored.
        if (target == DrawableClickListener.DrawablePosition.RIGHT) {
            Intent intent = new Intent(this, InformationWebViewActivity.class);
            intent.putExtra("title", "UVV");
            intent.putExtra("baseFileName", "uvv");
            startActivity(intent);
        }
    }

    @OnClick(R.id.vin_button)
    void onVinButtonCLick() {
        Bundle args = new Bundle();
        // The car's current VIN is passed under "vin". This class implements the dialog's
        // NoticeDialogListener, whose onVehicle receives the lookup result.
        args.putString("vin", car.vin);
        DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(this,
                MyCarEditVinDialogFragment.class.getName(), args);
        dialogFragment.show(getFragmentManager(), "MyCarEditVinDialogFragment");
    }

    @Override
    public void onVehicle(Vehicle vehicle, boolean realImage) {
        if (vehicle != null) {
            mVinText.setVisibility(View.VISIBLE);
            mVinButton.setVisibility(View.GONE);
            car.vin_checked = true;
            mVinText.setText(vehicle.vin);
            mModelText.setText(vehicle.description);
            mModelText.setFocusable(false);

            try {
                // A lookup answered with 401 gives a vehicle with its VIN only and no model.
                car.model_code = vehicle.model.key;
                final String imageUrl = BackendServiceHandler.vehicleImageUrl(vehicle,
                        mTopBg.getWidth(), mTopBg.getHeight()).toString();
                // The backend image is used only when the car has no image yet; an existing photo
                // or URL is kept.
                if (TextUtils.isEmpty(car.image_uri) && !TextUtils.isEmpty(imageUrl)) {
                    car.image_uri = imageUrl;
                    mTopBg.setBackgroundResource(R.color.white);
                    LayoutParams params = (LayoutParams) mPhotoView.getLayoutParams();
                    params.weight = 3;
                    mPhotoView.setLayoutParams(params);
                    mPhotoView.getViewTreeObserver().addOnPreDrawListener(
                            new OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    mPhotoView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    Picasso.with(MyCarEditActivity.this).load(imageUrl).fit()
                                            .centerCrop().into(mPhotoView);
                                    // A vehicle image that isn't real counts as a silhouette: it
                                    // is greyed and its click is disabled. The flag changes only
                                    // when this pre-draw runs.
                                    isSilhouette = !realImage;

                                    if (isSilhouette) {
                                        mPhotoView.setColorFilter(mPhotoView.getResources()
                                                .getColor(R.color.silhouette_grey));
                                        ButterKnife.findById(MyCarEditActivity.this,
                                                R.id.car_photo).setOnClickListener(null);
                                    } else {
                                        mPhotoView.clearColorFilter();
                                        ButterKnife.findById(MyCarEditActivity.this,
                                                R.id.car_photo)
                                                .setOnClickListener(MyCarEditActivity.this);
                                    }
                                    return true;
                                }
                            });
                }
            } catch (Throwable e) {
                // Errors while building or showing the backend image, or a vehicle without a
                // model, leave the VIN and model updates above in place.
                e.printStackTrace();
            }
        }
    }

    public static String getFullUri(Context context, String uri, long id) {
        if (uri == null){
            return null;
        } else {
            File imagePath = context.getExternalFilesDir(PATH_MYCAR_PHOTO);
            if (imagePath == null) {
                imagePath = new File(context.getFilesDir(), PATH_MYCAR_PHOTO);
                imagePath.mkdirs();
            }
            String path = null;
            if (uri.equals(id + IMAGE_FILE_NAME))
                path = new File(imagePath, uri).getPath();
            else
                path = uri;
            if (!URLUtil.isValidUrl(path)) {
                path =  "file://" + path;
            }
            return path;
        }
    }

    @Override
    public void onClick(View view) {
        onPhotoClick();
    }
}
