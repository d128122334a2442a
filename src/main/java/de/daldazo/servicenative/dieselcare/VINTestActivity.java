/*
 * Lets the user check a vehicle identification number against saved cars and a backend lookup. It
 * validates the text through Vin.checkVIN and fills a spinner with the saved cars from
 * DieselAutoLoader plus a trailing "check new car" entry with id -1, keeping field and spinner in
 * sync. The test button hands the VIN to VehicleTask with a VinCheckTask listener. On success that
 * listener updates the saved car's row or prepares create-car arguments, then starts IssueTask on
 * itself, whose reply opens VINResultActivity or the create-car dialog. mVins stays null until the
 * first load, and firstLoad keeps the first selection from grabbing focus.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.content.DieselAutoLoader;
import de.daldazo.servicenative.dieselcare.help.DieselHelpActivity;
import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Affection;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.dieselcare.model.Auto;
import de.daldazo.servicenative.dieselcare.model.Contact;
import de.daldazo.servicenative.dieselcare.model.Vin;
import de.daldazo.servicenative.dieselcare.service.ContactImportService;
import de.daldazo.servicenative.dieselcare.service.DieselNewsImportService;
import de.daldazo.servicenative.dieselcare.service.FaqImportService;
import de.daldazo.servicenative.model.ThumbnailStore;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.vwprofile.LoginHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives the saved-car list from loader id 0 and rebuilds the spinner each time it arrives.
 */
public class VINTestActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<Auto>> {


    /**
     * Intent extra key: read in onCreate to prefill the field and put on the intent for
     * VINResultActivity.
     */
    public static final String VIN = "vin";
    @BindView(R.id.vin)
    EditText mVinText;
    @BindView(R.id.message)
    TextView mMessage;
    @BindView(R.id.vin_test_button)
    Button mTestButton;
    @BindView(R.id.news_button)
    View mNewsButton;
    @BindView(R.id.vin_test_autos)
    Spinner mAutos;

    /**
     * VINs of the saved cars from the last load, without the new-car entry; while null,
     * onTestButtonClick does nothing.
     */
    private ArrayList<String> mVins;

    /**
     * Result of the latest checkInput call; live validation in onVinTextChanged runs only while
     * this is false, and onAutoSelection forces it true for an empty field.
     */
    private boolean mValidVIN;
    private VinCheckTask mVinCheckTask;

    /**
     * validVIN keeps the value returned by checkInput in onCreate and onAutoSelection; firstLoad
     * is true from onCreate until the first spinner selection has been handled.
     */
    boolean validVIN, firstLoad;
    /**
     * VIN sent by the last test button click.
     */
    String vin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_care_vin_test_activity);

        ButterKnife.bind(this);

        // A prefilled VIN also steers the first load: onLoadFinished selects the saved car with
        // that VIN or hands it to the new-car entry.
        String vin = getIntent().getStringExtra(VIN);
        if (!TextUtils.isEmpty(vin)) {
            mVinText.setText(vin);
        }
        setTitle(R.string.diesel_care_vin_check_title);
        firstLoad = true;

        mTestButton.setAlpha(1.0f); //reset alpha;
        // Shows the validation message for the prefilled or empty text at once.
        validVIN = checkInput();
        // initLoader reuses an existing loader with id 0 across configuration changes, so the
        // saved cars are not reloaded needlessly.
        getLoaderManager().initLoader(0, null, this);

        // The news button and its service check appear only when this resource flag is set.
        if (getResources().getBoolean(R.bool.has_diesel_care_news)) {
            mNewsButton.setVisibility(View.VISIBLE);
            checkService(DieselNewsImportService.class, R.string.diesel_care_news_missing_translation, DieselNewsImportService.sNotAvailable);
        }
        checkService(FaqImportService.class, R.string.diesel_care_faq_missing_translation, FaqImportService.sNotAvailable);
        checkService(ContactImportService.class, R.string.diesel_care_contact_missing_translation, ContactImportService.sNotAvailable);
    }

    /**
     * Shows a long snackbar whose retry action starts the given service, but only when the
     * not-available flag passed in is true; otherwise nothing happens.
     */
    private void checkService(Class<?> service, @StringRes int stringId, boolean notAvailable) {
        if (notAvailable) {
            final Intent intent = new Intent(this, service);
            final Snackbar snackbar = Snackbar.make(mVinText, stringId, Snackbar.LENGTH_LONG)
                    .setAction(R.string.common_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startService(intent);
                        }
                    });
            SnackbarUtils.SnackbarTextColor(snackbar).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the dialog and setting mCanceled turns every later VehicleTask or IssueTask
        // callback into a no-op, since each checks the flag first.
        if (mVinCheckTask != null) {
            if (mVinCheckTask.mProgressDialog != null) {
                mVinCheckTask.mProgressDialog.cancel();
            }
            mVinCheckTask.mCanceled = true;
            mVinCheckTask = null;
        }
    }

    @OnClick(R.id.vin_test_help_text_view)
    void onHelpTextViewClick() {
        Intent intent = new Intent(this, DieselHelpActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.vin_test_button)
    void onTestButtonClick() {

        // Needs a valid VIN and a finished car load; otherwise the click only refreshes the
        // validation message.
        if (checkInput() && mVins != null) {
            vin = mVinText.getText().toString();

            Auto selectedAuto = (Auto) mAutos.getSelectedItem();
            // A saved car's VIN typed under "check new car" checks that saved car, as picking it
            // would.
            if (selectedAuto.id == -1) {
                // If several saved cars share the VIN, the last one in spinner order wins.
                for (int i = 0; i < mAutos.getCount(); i++) {
                    Auto auto = (Auto) mAutos.getItemAtPosition(i);
                    if (auto.id != -1 && vin.equals(auto.vin)) {
                        selectedAuto = auto;
                    }
                }
            }
            // newCar is true only if the new-car entry is still selected after the scan and no
            // saved VIN equals the input. The image size is the message view's width by the
            // dimension height, for example 720 by 300 pixels, later used to request the vehicle
            // image.
            mVinCheckTask = new VinCheckTask(this, selectedAuto.id == -1 && !mVins.contains(vin), new Point(mMessage.getWidth(), getResources().getDimensionPixelSize(R.dimen.diesel_care_image_height)), selectedAuto.id, selectedAuto.hasImage);
            // The listener stays in mVinCheckTask so onDestroy can cancel it.
            VehicleTask.start(this, vin, mVinCheckTask);

        }
    }

    @OnClick(R.id.faq_button)
    void onFAQButtonClick() {
        Intent intent = new Intent(this, FaqIntroActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.news_button)
    void onNewsButtonClick() {
        Intent intent = new Intent(this, DieselNewsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.contact_button)
    void onContactButtonClick() {
        // Contact details are stored as JSON in default preferences; when missing or empty, an
        // info dialog is shown instead.
        String contactJSON = PreferenceManager.getDefaultSharedPreferences(this).getString("CONTACT_JSON", null);

        if (!TextUtils.isEmpty(contactJSON)) {

            Intent intent = new Intent(this, ContactActivity.class);
            Contact contactNumbers = new Gson().fromJson(contactJSON, Contact.class);

            intent.putExtra("phone", contactNumbers.getPhoneNumber());
            intent.putExtra("header", contactNumbers.getHeader());
            intent.putExtra("text", contactNumbers.getText());
            intent.putExtra("mail", contactNumbers.getMailAddress());

            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.common_note)
                    .setMessage(R.string.common_no_content_message)
                    .setNeutralButton(R.string.common_ok, null)
                    .show();
        }
    }

    @OnTextChanged(R.id.vin)
    void onVinTextChanged(CharSequence text) {
        // Re-validates only while the last result was not valid; once checkInput returns true,
        // further edits keep the shown message until something else calls checkInput.
        if (!mValidVIN) {
            checkInput();
        }
    }

    @SuppressWarnings("ConstantConditions")
    boolean checkInput() {

        // Reset first, so any result other than VALID returns false, including a code that no case
        // matches.
        mValidVIN = false;

        switch (Vin.checkVIN(mVinText.getText().toString())) {
            case Vin.INVALID:
                mMessage.setText(getString(R.string.diesel_care_vin_check_validation_invalid));
                mMessage.setTextColor(Color.RED);
                break;
            case Vin.VALID:
                mMessage.setText(getString(R.string.diesel_care_vin_check_validation_valid));
                mMessage.setTextColor(Color.GRAY);
                // Clearing the color filter restores the button's plain background.
                mTestButton.getBackground().setColorFilter(null);
                mValidVIN = true;
                break;
            case Vin.TO_SHORT:
                mMessage.setText(getString(R.string.diesel_care_vin_check_validation_length));
                mMessage.setTextColor(Color.RED);
                break;
            case Vin.LETTER:
                mMessage.setText(getString(R.string.diesel_care_vin_check_validation_characters));
                mMessage.setTextColor(Color.RED);
                break;
        }
        return mValidVIN;
    }

    @Override
    public Loader<ArrayList<Auto>> onCreateLoader(int id, Bundle args) {
        return new DieselAutoLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Auto>> loader, ArrayList<Auto> data) {
        Auto selected = null;
        // Copied so the new-car entry appended below does not alter the loader's list.
        final ArrayList<Auto> autos = new ArrayList<>(data);

        mVins = new ArrayList<>();

        // The field holds the last chosen VIN, since selecting a car writes its VIN there.
        final String lastSelectedVin = mVinText.getText().toString();

        // mVins gets every saved VIN; selected ends as the last car whose VIN equals the text.
        for (Auto auto : autos) {
            mVins.add(auto.vin);
            if (!TextUtils.isEmpty(lastSelectedVin) && lastSelectedVin.equals(auto.vin)) {
                selected = auto;
            }
        }
        // New-car entry, always last, with id -1; it receives the typed VIN only when no saved car
        // matched, so choosing it later puts that text back.
        autos.add(new Auto(-1, getString(R.string.diesel_care_vin_check_check_new_car), null, null, selected == null ? lastSelectedVin : null, false, false));
        final ArrayAdapter<Auto> dataAdapter = new ArrayAdapter<>(this, R.layout.vin_test_autos_spinner, autos);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mAutos.setAdapter(dataAdapter);

        // Example: text matching the second saved car selects index 1; unmatched non-empty text
        // selects the new-car entry at size - 1; empty text leaves the spinner's default.
        if (selected != null) {
            mAutos.setSelection(autos.indexOf(selected));
        } else if (!TextUtils.isEmpty(lastSelectedVin)) {
            mAutos.setSelection(autos.size() - 1);
        }
    }

    /**
     * Nothing to release: the adapter holds its own copy of the list.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<Auto>> loader) {
    }

    @OnItemSelected(R.id.vin_test_autos)
    void onAutoSelection() {
        final Auto selected = (Auto) mAutos.getSelectedItem();
        // A saved car replaces the field's text with its VIN and revalidates.
        if (selected.id != -1) {
            String newVin = selected.vin;
            mVinText.setText(newVin);
            validVIN = checkInput();
            // A car with its checked flag set and a valid VIN is locked: the field can't take
            // focus, and focus moves to the message view.
            if (selected.checked && validVIN) {
                mVinText.setFocusable(false);
                mVinText.setFocusableInTouchMode(false);
                mMessage.requestFocus();

                // touch event hack for blocking autoselection
                mMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

            } else {
                mVinText.setFocusable(true);
                mVinText.setFocusableInTouchMode(true);
                // Skipped on the first selection so opening the screen doesn't focus the field.
                if (!firstLoad) {
                    mVinText.requestFocus();

                    // touch event hack for autoselection emulation
                    mVinText.setSelection(mVinText.getText().length());
                    mVinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    mVinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }
        } else {
            // The new-car entry always leaves the field editable and writes back the VIN it
            // carried, or an empty text if it carried none.
            mVinText.setFocusable(true);
            mVinText.setFocusableInTouchMode(true);
            mVinText.setText(selected.vin);
            if (!firstLoad) {
                mVinText.requestFocus();

                // touch event hack for autoselection emulation
                mVinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mVinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        // Checked again after either branch so the message matches the final text.
        checkInput();

        // An empty field shows no message and counts as valid, which also stops onVinTextChanged
        // from re-checking until checkInput next runs.
        if (mVinText.length() == 0) {
            mMessage.setText("");
            mValidVIN = true;
        }
        firstLoad = false;
    }

    /**
     * Drives one check through two stages: onVehicle handles the VehicleTask reply and starts
     * IssueTask, and onIssue or onIssueError ends it. The progress dialog stays open across both
     * stages.
     */
    private static class VinCheckTask implements IssueTask.IssueListener, VehicleTask.VehicleListener, DialogInterface.OnCancelListener {

        private final boolean mNewCar;
        private final Point mImageSize;
        private final long mCarId;
        private final boolean mHasImage;
        /**
         * Weak, so a pending reply doesn't keep a destroyed activity alive; every callback returns
         * without effect once it is cleared.
         */
        private final WeakReference<Activity> mReference;
        private ProgressDialog mProgressDialog;
        private Vehicle mVehicle;
        private String mVin;
        /**
         * Arguments for CreateCarDialogFragment, built in onVehicle for a new car and read in
         * onIssue.
         */
        private Bundle mArgs;
        /**
         * Set by cancelling the dialog or by onDestroy; once true, every callback does nothing.
         */
        private boolean mCanceled;
        private String mImageUrl;

        private VinCheckTask(Activity activity, boolean newCar, Point imageSize, long carId, boolean hasImage) {
            mNewCar = newCar;
            mImageSize = imageSize;
            mCarId = carId;
            mHasImage = hasImage;
            mReference = new WeakReference<>(activity);
            // Shown at once, indeterminate and cancelable, with this task as its cancel listener,
            // so a back press sets mCanceled.
            mProgressDialog = ProgressDialog.show(activity, activity.getString(R.string.diesel_care_vin_check_progress_title), activity.getString(R.string.diesel_care_vin_check_progress_message), true, true, this);
        }

        @Override
        public void onIssue(String vin, Affection affection) {
            final Activity activity = mReference.get();

            if (!mCanceled && activity != null) {
                // A missing affection or an empty VIN in it counts as an unknown VIN.
                if (affection == null || TextUtils.isEmpty(affection.vin)) {
                    mProgressDialog.cancel();
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_vin_check_unknown_vin_message));
                } else {
                    Intent intent = new Intent(activity, VINResultActivity.class);
                    intent.putExtra(VIN, vin);
                    // Passes the caller's EXTRA_INTENT parcelable on to the result screen, even
                    // when it is null.
                    intent.putExtra("EXTRA_INTENT", (Parcelable) activity.getIntent().getParcelableExtra("EXTRA_INTENT"));

                    mProgressDialog.cancel();

                    // The create-car dialog appears only for a new car when the user is logged in
                    // or has no profile; if building or showing it throws, the result screen opens
                    // instead.
                    if (mNewCar && (LoginHandler.isLoggedIn() || !LoginHandler.hasProfile())) {
                        try {
                            final DialogFragment carDialog = (DialogFragment) DialogFragment.instantiate(activity, CreateCarDialogFragment.class.getName(), mArgs);
                            carDialog.show(activity.getFragmentManager(), "CreateCarDialogFragment");
                        } catch (Throwable t) {
                            activity.startActivity(intent);
                        }
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onIssueError(String vin, boolean notAvailable) {
            final Activity activity = mReference.get();

            if (!mCanceled && activity != null) {
                mProgressDialog.cancel();
                // notAvailable picks the missing-content message; any other failure is reported as
                // a connection error.
                if (notAvailable) {
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_affection_missing_translation));
                } else {
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_vin_check_connection_error_message));
                }
            }
        }

        @Override
        public void onVehicleError(String vin, boolean notAvailable) {
            final Activity activity = mReference.get();

            if (!mCanceled && activity != null) {
                mProgressDialog.cancel();

                // Same split as onIssueError: missing vehicle info versus connection error.
                if (notAvailable) {
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_vehicle_info_missing_translation));

                } else {
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_vin_check_connection_error_message));

                }
            }
        }

        private void showErrorDialog(Activity activity, String message) {
            String title = activity.getString(R.string.common_error);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.common_ok), null)
                    .show();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            mCanceled = true;
        }

        @Override
        public void onVehicle(String vin, Vehicle vehicle, boolean realImage) {
            final Activity activity = mReference.get();

            // Stored before the cancel check, so they hold the latest reply even when it is
            // ignored.
            mVehicle = vehicle;
            mVin = vin;

            if (!mCanceled && activity != null) {
                if (mVehicle == null || TextUtils.isEmpty(mVehicle.vin)) {
                    mProgressDialog.cancel();
                    showErrorDialog(activity, activity.getString(R.string.diesel_care_vin_check_unknown_vin_message));
                } else {
                    mImageUrl = null;
                    File imageFile = null;
                    // A failure in the image step is only logged and the check goes on. imageFile
                    // is assigned before the download call, so it is still stored if that call
                    // throws.
                    try {
                        mImageUrl = BackendServiceHandler.vehicleImageUrl(vehicle, mImageSize.x, mImageSize.y).toString();

                        if (!TextUtils.isEmpty(mImageUrl)) {
                            // Prefetches the image into Picasso's cache without showing it.
                            Picasso.with(activity).load(mImageUrl).fetch();
                            // Only cars without an image get a thumbnail, saved in the external
                            // "diesel" directory and named by the VIN.
                            if (!mHasImage) {
                                imageFile = new File(activity.getExternalFilesDir("diesel"), mVin);
                                ThumbnailStore.download(activity, mImageUrl, imageFile, realImage, mVin);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // A new car gets its details as dialog arguments; a saved car has its row
                    // updated by _id and marked vin_checked.
                    if (mNewCar) {
                        mArgs = new Bundle();
                        mArgs.putString("vin", vin);
                        mArgs.putString("model_name", vehicle.description);
                        mArgs.putString("model_code", vehicle.model == null ? null : vehicle.model.key);
                        if (imageFile != null) {
                            mArgs.putString("model_image", "" + imageFile);
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("vin", vin);
                        values.put("vin_checked", true);

                        values.put("model", vehicle.description);
                        values.put("model_code", vehicle.model == null ? null : vehicle.model.key);
                        if (imageFile != null) {
                            values.put("image_uri", "" + imageFile);
                        }

                        String where = "_id = ?";
                        String[] selection = new String[]{"" + mCarId};

                        activity.getContentResolver().update(CarsContentProvider.CONTENT_URI, values, where, selection);
                    }

                    // Second stage: the progress dialog stays open until onIssue or onIssueError
                    // closes it.
                    IssueTask.start(mVin, this, true);
                }
            }
        }
    }
}
