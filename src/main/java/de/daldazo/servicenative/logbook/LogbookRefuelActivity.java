/*
 * Collects one refuel entry (date, mileage, liters, price per liter, total price and an optional
 * photo) and writes it to LogbookProvider.REFUELS_URI when the user presses back. When the
 * launching intent carries a refuel id of zero or more, a cursor loader reads that row,
 * onLoadFinished copies it into the fields, and the later write becomes an update of that _id
 * rather than an insert. The camera flow stores a millisecond timestamp as the photo's file name,
 * keeps it across recreation, and rebuilds the image path from it in onActivityResult. Dates live
 * in the date field as text in the device's long date format and are parsed back to epoch
 * milliseconds when saved.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.utils.LogbookOcrPatternUtils;
import de.daldazo.servicenative.mycar.CalendarEntryDialog;
import de.daldazo.servicenative.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.wissenswerft.widgets.dateslider.AlternativeDateSlider;
import net.wissenswerft.widgets.dateslider.DateSlider;

public class LogbookRefuelActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int ALTERNATIVE_DATE_SLIDER = 2;

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_PIC_REQUEST = 1;

    /**
     * Shared sentinel of -1: it marks an absent refuel id, is stored for an empty numeric field or
     * one that fails to parse, and is shown as an empty field when a row is loaded.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Intent extra holding the _id of the row to edit; when it is absent the id becomes -1 and the
     * screen creates a new entry.
     */
    public static final String KEY_EDIT_REFUEL = "key_edit_refuel";

    /**
     * Int intent extra that pre-fills the mileage field; when it is absent the field shows 0.
     */
    public static final String REFUEL_MILEAGE = "refuelMileage";

    private static final String STATE_FILE_NAME = "state_file_name";

    @BindView(R.id.logbook_refuel_date_edit)
    EditText mRefuleDateEditText;

    @BindView(R.id.logbook_refuel_mileage_edit)
    EditText mRefuelMileageEditText;

    @BindView(R.id.logbook_refuel_liter_edit)
    EditText mRefuelLiterEditText;

    @BindView(R.id.logbook_refuel_price_liter_edit)
    EditText mRefuelPricLiterEditText;

    @BindView(R.id.logbook_refuel_total_price_edit)
    EditText mRefuelTotalPriceEditText;

    @BindView(R.id.refuel_image)
    ImageView mRefuelImage;

    /**
     * Timestamp used as the photo's file name; it stays 0 until a picture is started in this
     * session, and checkEditFields treats any value above 0 as an edit.
     */
    private long mFileName;

    // refuel id from logbook activity database
    private long mRefuelId;

    /**
     * Absolute path of the photo, set either by a camera result or by a loaded row; null or empty
     * is stored as an empty string.
     */
    private String mImagePath;

    // if the current refuel is from the data base or render from scan service
    private boolean isRefuelFromDataBase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_refuel_layout);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores the pending photo name, because the activity may be recreated while the
            // camera app is in front.
            mFileName = savedInstanceState.getLong(STATE_FILE_NAME);
        }

        if (getIntent() != null) {
            mRefuelId = getIntent().getLongExtra(KEY_EDIT_REFUEL, DEFAULT_VALUE);
            // Any id of 0 or more is treated as an existing row: that row is loaded and the later
            // save becomes an update.
            if (mRefuelId > DEFAULT_VALUE) {
                getLoaderManager().initLoader(0, null, this);
                isRefuelFromDataBase = true;
            }
            // load the current mileage
            int refuelMileage = getIntent().getIntExtra(REFUEL_MILEAGE, 0);
            // Written even when a row is being loaded; onLoadFinished later overwrites it with the
            // stored mileage.
            mRefuelMileageEditText.setText(String.valueOf(refuelMileage));
        }

        setTitle(R.string.logbook_refuel_header_label);

        // init the date edit text
        Calendar calendar = Calendar.getInstance();
        // Defaults to today, so a new entry always carries a date; a loaded row replaces it.
        mRefuleDateEditText.setText(getDateString(calendar.getTime().getTime()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_FILE_NAME, mFileName);
    }

    @OnClick(R.id.refuel_image)
    void onViewPhotoClick() {
        Intent photoIntent = new Intent(Intent.ACTION_VIEW);
        // Stored paths are plain file paths, so the scheme is added to make Uri.parse yield a file
        // URI. mImagePath keeps the plain form, which is what a later save stores.
        String imageUri = mImagePath;
        if (!URLUtil.isValidUrl(imageUri)) {
            imageUri = "file://" + mImagePath;
        }
        photoIntent.setDataAndType(Uri.parse(imageUri), "image/*");
        // When no installed app can show an image, the tap does nothing.
        if (Utils.isIntentResolvable(this, photoIntent)) {
            startActivity(photoIntent);
        }
    }

    @OnClick(R.id.take_picture)
    public void onPhotoClick() {
        startCameraActivity();
    }

    private void startCameraActivity() {
        // The same timestamp names the file here and rebuilds its path in onActivityResult, so
        // both must use the same directory and extension.
        mFileName = System.currentTimeMillis();
        File file = new File(getExternalFilesDir("logbook"), mFileName + ".png");

        Uri outputFileUri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image to this file; the returned intent data is
        // never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }

    @OnClick(R.id.logbook_refuel_date_edit)
    public void onDateClick() {
        // The long date format must match the one updateData parses, or the chosen date is saved
        // as 0.
        showDateDialog(mRefuleDateEditText, DateFormat.getLongDateFormat(this), false, ALTERNATIVE_DATE_SLIDER, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            // Rebuilt from mFileName instead of being read from the result intent; this works only
            // while the directory and the ".png" extension match startCameraActivity.
            mImagePath = getExternalFilesDir("logbook").getAbsolutePath() + "/" + mFileName + ".png";
            File photo = new File(mImagePath);

            Picasso.with(this).load(photo).placeholder(R.drawable.logbook_refuel_image_placeholder).fit().centerCrop().into(mRefuelImage);
        }
    }


    /**
     * Opens a date slider preset to the date shown in targetView and writes the chosen date back
     * as formatted text; when showCalendarEntry is true, it then offers a calendar entry for that
     * date.
     */
    private void showDateDialog(final TextView targetView, final java.text.DateFormat format, final boolean showCalendarEntry,
                                final int dateSliderType, final String calendarEntryTitle) {

        final Calendar cal = Calendar.getInstance();

        DateSlider.OnDateSetListener listener = new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider dateSlider, Calendar c) {
                Date date = c.getTime();
                String dateStr = format.format(date);
                targetView.setText(dateStr);

                if (showCalendarEntry) {
                    showCalendarDialog(calendarEntryTitle, targetView.getText().toString());
                }
            }
        };

        DateSlider slider = new AlternativeDateSlider(this, listener, cal);

        try {
            // If the current text does not parse, cal keeps the current time and the slider opens
            // on today.
            Date dateOfTextView = format.parse(targetView.getText().toString());
            cal.setTime(dateOfTextView);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The slider is built before parsing, so the parsed date reaches it only through this
        // call.
        slider.setTime(cal);
        slider.setCancelable(true);
        slider.show();
    }

    private void showCalendarDialog(String calendarEntryTitle, String date) {
        Bundle args;
        args = new Bundle();
        // These keys are the arguments handed to CalendarEntryDialog.
        args.putString("calendar_entry_title", calendarEntryTitle);
        args.putString("dialog_message", getString(R.string.car_dialog_calendar_message));
        args.putString("date_string", date);

        DialogFragment calanderDialog = (DialogFragment) Fragment.instantiate(this, CalendarEntryDialog.class.getName(), args);
        calanderDialog.show(getFragmentManager(), "");
    }

    /**
     * Parse the scanResult with pattern and fill the fields.
     */
    private void fillFieldsWithScanData(String scanResult) {
        // fill price per liter
        String pricePerLiter = LogbookOcrPatternUtils.getPricePerLiter(scanResult);
        // When the pattern finds nothing, the field keeps whatever it already showed.
        if (!TextUtils.isEmpty(pricePerLiter)) {
            mRefuelPricLiterEditText.setText(pricePerLiter);
        }

        // fill the liter
        String liter = LogbookOcrPatternUtils.getLiter(scanResult);
        if (!TextUtils.isEmpty(liter)) {
            mRefuelLiterEditText.setText(liter);
        }

        // fill total price. If both value are not null result will calculate
        if (liter != null && pricePerLiter != null) {
            // Example: "1.459" per liter and "40.00" liters give 58.36; in a locale that uses a
            // decimal comma the text becomes "58,36", which updateData turns back into a dot.
            float totalPrice = Float.parseFloat(pricePerLiter) * Float.parseFloat(liter);
            String totalPriceString = String.format(Locale.getDefault(), "%.2f", totalPrice);
            mRefuelTotalPriceEditText.setText(totalPriceString);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Nothing is written unless liters, price per liter or total price holds text, or a photo
        // was taken.
        if (checkEditFields()) {
            updateData();
            Toast.makeText(this, R.string.logbook_refuel_save_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.logbook_refuel_save_ignore, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the data from the refuel activity.
     * Update means insert or update a new row in the logbook table,
     * dependent on whether the refuel was loaded from the database
     */
    private void updateData() {

        String liter = mRefuelLiterEditText.getText().toString();
        // Commas become dots so Double.parseDouble accepts decimal-comma input: "1,459" becomes
        // "1.459".
        liter = liter.replace(",", ".");

        String pricePerLiter = mRefuelPricLiterEditText.getText().toString();
        pricePerLiter = pricePerLiter.replace(",", ".");

        String totalPrice = mRefuelTotalPriceEditText.getText().toString();
        totalPrice = totalPrice.replace(",", ".");

        String mileage = mRefuelMileageEditText.getText().toString();
        // A value such as "12,5" becomes "12.5", which is stored without its decimal part.
        mileage = mileage.replace(",", ".");

        String date = mRefuleDateEditText.getText().toString();
        // Stays 0 when the field is empty or its text does not match the long date format.
        long dateValue = 0;
        try {
            if (!TextUtils.isEmpty(date)) {
                // Uses the same format as getDateString, so the text written there parses back to
                // the same day.
                dateValue = DateFormat.getLongDateFormat(this).parse(date).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // init the content values to insert or update new row
        // default value is '-1'
        ContentValues values = new ContentValues();
        values.put("date", dateValue);
        if (!TextUtils.isEmpty(liter)) {
            // An empty field stores -1, and so does text that will not parse, through
            // parseDoubleOrDefault.
            values.put("liter", parseDoubleOrDefault(liter));
        } else {
            values.put("liter", DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(pricePerLiter)) {
            values.put("price_liter", parseDoubleOrDefault(pricePerLiter));
        } else {
            values.put("price_liter", DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(totalPrice)) {
            values.put("total_price", parseDoubleOrDefault(totalPrice));
        } else {
            values.put("total_price", DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(mileage)) {
            try {
                // The cast drops the fraction toward zero, so "12.9" is stored as 12.
                values.put("mileage", (int) Double.parseDouble(mileage));
            } catch (NumberFormatException e) {
                // Reached for text that is not a number.
                values.put("mileage", Integer.MAX_VALUE);
            }
        } else {
            values.put("mileage", DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(mImagePath)) {
            values.put("image_path", mImagePath);
        } else {
            // An empty string is stored instead of null, so the column always gets a value.
            values.put("image_path", "");
        }

        // An insert adds a new row, while an update rewrites the row whose _id was passed in the
        // intent.
        if (!isRefuelFromDataBase) {
            save(values);
        } else {
            update(values);
        }
    }

    /**
     * Returns the parsed number, or -1 when the text is not a valid number; for example "1.2.3"
     * gives -1.0.
     */
    private double parseDoubleOrDefault(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Update the row with new values
     */
    private void update(ContentValues values) {
        final ContentResolver contentResolver = getContentResolver();
        final String where = "_id = ?";
        final String[] whereArgs = new String[]{
                String.valueOf(mRefuelId)
        };
        // Matches the row by _id through a bound argument; if that row no longer exists, nothing
        // changes.
        contentResolver.update(LogbookProvider.REFUELS_URI, values, where, whereArgs);
    }

    /**
     * Insert the values as a new row in the database.
     */
    private void save(ContentValues values) {
        ContentResolver contentResolver = getContentResolver();
        // The Uri of the new row is not used.
        contentResolver.insert(LogbookProvider.REFUELS_URI, values);
    }

    /**
     * Check if user has edit any fields and if at least one is set.
     *
     * @return false if no field is set
     */
    private boolean checkEditFields() {
        // Mileage and date do not count, and a photo loaded from an existing row does not count
        // either; only a picture taken in this session, shown by mFileName above 0, does.
        return !TextUtils.isEmpty(mRefuelLiterEditText.getText().toString())
                || !TextUtils.isEmpty(mRefuelPricLiterEditText.getText().toString())
                || !TextUtils.isEmpty(mRefuelTotalPriceEditText.getText().toString())
                || this.mFileName > 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the single row being edited, with the id passed as a bound argument.
        final String where = "_id= ?";
        final String[] whereArgs = new String[]{
                String.valueOf(mRefuelId)
        };
        return new CursorLoader(this,
                LogbookProvider.REFUELS_URI,
                null,
                where,
                whereArgs,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // An empty cursor, for example a deleted row, leaves the fields at their defaults.
        if (data.moveToFirst()) {
            int columnMileage = data.getColumnIndex("mileage");
            int columnDate = data.getColumnIndex("date");
            int columnLiter = data.getColumnIndex("liter");
            int columnPriceLiter = data.getColumnIndex("price_liter");
            int columnTotalPrice = data.getColumnIndex("total_price");
            int columnImagePath = data.getColumnIndex("image_path");

            int mileage = data.getInt(columnMileage);
            long date = data.getLong(columnDate);
            double liter = data.getDouble(columnLiter);
            double priceLiter = data.getDouble(columnPriceLiter);
            double totalPrice = data.getDouble(columnTotalPrice);
            // Kept in mImagePath so that saving again keeps the existing photo when no new one is
            // taken.
            mImagePath = data.getString(columnImagePath);

            fillFieldsWithDatabase(mileage, date, liter, priceLiter, totalPrice, mImagePath);
        }
    }

    /**
     * Fill the fields with the values loaded from the database
     */
    private void fillFieldsWithDatabase(int mileage, long date, double liter, double priceLiter, double totalPrice, String imagePath) {
        // The -1 sentinel appears as an empty field; other values appear in String.valueOf form,
        // so a stored 40 shows as "40.0".
        if (liter > DEFAULT_VALUE) {
            mRefuelLiterEditText.setText(String.valueOf(liter));
        } else {
            mRefuelLiterEditText.setText("");
        }

        if (priceLiter > DEFAULT_VALUE) {
            mRefuelPricLiterEditText.setText(String.valueOf(priceLiter));
        } else {
            mRefuelPricLiterEditText.setText("");
        }

        if (totalPrice > DEFAULT_VALUE) {
            mRefuelTotalPriceEditText.setText(String.valueOf(totalPrice));
        } else {
            mRefuelTotalPriceEditText.setText("");
        }

        if (mileage > DEFAULT_VALUE) {
            mRefuelMileageEditText.setText(String.valueOf(mileage));
        } else {
            mRefuelMileageEditText.setText("");
        }

        // init date picker
        final String dateString = getDateString(date);
        mRefuleDateEditText.setText(dateString);

        // A row without a photo leaves the ImageView as it was.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            Picasso.with(this)
                    .load(file)
                    .placeholder(R.drawable.logbook_refuel_image_placeholder)
                    .fit()
                    .centerCrop()
                    .into(mRefuelImage);
        }
    }

    /**
     * Values are copied into the views in onLoadFinished and no cursor is kept, so there is
     * nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Formats epoch milliseconds in the device's long date format, the same format that updateData
     * and the date dialog parse.
     */
    private String getDateString(long milliSeconds){
        return DateFormat.getLongDateFormat(this).format(new Date(milliSeconds));
    }
}
