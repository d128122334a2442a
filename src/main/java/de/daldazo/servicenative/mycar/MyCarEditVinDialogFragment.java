/*
 * Lets the user enter a VIN and check it, then passes the matching vehicle to the host activity.
 * onCreate starts a CursorLoader over all cars, and onLoadFinished collects their VINs into mVins
 * for the duplicate check. onCreateDialog inflates the layout and prefills the VIN argument;
 * onShow takes over the positive button so a failed check leaves the dialog open. onClick runs
 * checkVin and starts VehicleTask, whose onVehicle or onVehicleError callback either hands the
 * vehicle to mListener and dismisses, or shows an error and restores the input. The host activity
 * must implement NoticeDialogListener, which onAttach enforces.
 */
package de.daldazo.servicenative.mycar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.VehicleTask;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.dieselcare.model.Vin;

import java.util.ArrayList;

public class MyCarEditVinDialogFragment extends DialogFragment implements VehicleTask.VehicleListener, TextWatcher, DialogInterface.OnShowListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String VIN = "vin";
    @BindView(R.id.vin)
    TextView mVinText;
    @BindView(R.id.error)
    TextView mErrorText;
    @BindView(R.id.progress)
    View mProgress;

    /**
     * Set from the host activity in onAttach; onVehicle sends the found vehicle through it.
     */
    NoticeDialogListener mListener;

    /**
     * Stays empty until the loader delivers, so a VIN is only flagged as existing once the stored
     * cars have been read.
     */
    private ArrayList<String> mVins = new ArrayList<>();

    private String mDefaultError;

    private String mNotFountError;

    private String mNotAvailableError;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 1 with this fragment as callbacks; it supplies the stored VINs for checkVin.
        getLoaderManager().initLoader(1, null, this);

        mDefaultError = getString(R.string.diesel_care_vin_check_connection_error_message);
        mNotFountError = getString(R.string.diesel_care_vin_check_unknown_vin_message);
        mNotAvailableError = getString(R.string.diesel_care_vehicle_info_missing_translation);
    }

    @Override
    public void onClick(View v) {
        // A lookup starts only for input that passes checkVin; the input is hidden and the
        // progress view shown until one of the VehicleTask callbacks restores them.
        if (checkVin()) {
            mVinText.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            VehicleTask.start(getActivity(), mVinText.getText().toString(), MyCarEditVinDialogFragment.this);
        }
    }

    public interface NoticeDialogListener {
        void onVehicle(Vehicle vehicle, boolean realImage);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_car_edit_vin_dialog, null, false);
        ButterKnife.bind(this, view);
        mVinText.addTextChangedListener(this);
        String vin = getArguments().getString(VIN);
        if (!TextUtils.isEmpty(vin)) {
            mVinText.setText(vin);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.car_enter_vin_title)
                .setPositiveButton(R.string.car_button_save_vin, null)
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        // The positive button was created with a null listener, so on its own AlertDialog would
        // close on tap; onShow replaces it with this fragment, keeping the dialog open until a
        // lookup succeeds.
        dialog.setOnShowListener(this);
        return dialog;
    }


    /**
     * Returns true only when the code from Vin.checkVIN is Vin.VALID. Empty input hides the error
     * and returns false. A VIN already in mVins shows the "existent" error. Each other known code
     * shows its matching message. A code that matches no case leaves the error view as it is and
     * returns false.
     */
    private synchronized boolean checkVin() {
        boolean valid = false;
        CharSequence vin = mVinText.getText();
        if (TextUtils.isEmpty(vin)) {
            mErrorText.setVisibility(View.GONE);
        }
        else if(mVins.contains(vin.toString())) {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.car_validation_existent);
        } else {
            // -1: invalid, 0: wrong length, 1: valid, 2: illegal characters
            int error = Vin.checkVIN(vin.toString());
            switch (error) {
                case Vin.INVALID:
                    mErrorText.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.diesel_care_vin_check_validation_invalid);
                    break;
                case Vin.TO_SHORT:
                    mErrorText.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.diesel_care_vin_check_validation_length);
                    break;
                case Vin.LETTER:
                    mErrorText.setVisibility(View.VISIBLE);
                    mErrorText.setText(R.string.diesel_care_vin_check_validation_characters);
                    break;
                case Vin.VALID:
                    valid = true;
                    mErrorText.setVisibility(View.GONE);
                    break;
            }
        }

        return valid;
    }

    @Override
    public void onVehicle(String vin, Vehicle vehicle, boolean realImage) {
        // A vehicle whose vin is empty counts as not found, the same as a null vehicle.
        if (vehicle == null || TextUtils.isEmpty(vehicle.vin)){
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(mNotFountError);
            mVinText.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        } else {
            mListener.onVehicle(vehicle, realImage);
            // The lookup result can arrive after the activity saved its state, and
            // dismissAllowingStateLoss does not throw in that case.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onVehicleError(String vin, boolean notAvailable) {
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(notAvailable ? mNotAvailableError : mDefaultError);
        mVinText.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Revalidation on each keystroke only runs while an error is shown, so the message updates
        // or disappears as the user corrects the input, but stays silent during a first entry.
        if (mErrorText.getVisibility() == View.VISIBLE) {
            checkVin();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The dialog's buttons only exist once it is shown, so the positive button's listener is
     * replaced here rather than in onCreateDialog.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MyCarEditVinDialogFragment.this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every stored car with no projection, selection or sort; only the vin column is
        // read in onLoadFinished.
        return new CursorLoader(getActivity(), CarsContentProvider.CONTENT_URI,
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            // The list is rebuilt on every delivery, so VINs that were removed from storage no
            // longer count as duplicates.
            mVins = new ArrayList<>(data.getCount());
            // The loader may deliver a cursor that was already iterated, so it is rewound before
            // reading; the cursor itself belongs to the CursorLoader and is not closed here.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                mVins.add(data.getString(data.getColumnIndex("vin")));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
