/*
 * Asks whether to save a car identified by the VIN, model name, model image and model code taken
 * from the fragment arguments. Choosing save inserts a row through the cars content provider. If
 * shared preferences hold no active car yet, the new row also becomes the active car. Save and
 * skip both then open VINResultActivity with the VIN. onCreateDialog must run before onClick,
 * because it fills the fields and the preferences handle that onClick reads.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;

public class CreateCarDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String VIN = "vin";
    public static final String MODEL_NAME = "model_name";
    public static final String MODEL_IMAGE = "model_image";
    public static final String MODEL_CODE = "model_code";

    String mVin;
    String mModelName;
    String mModelImage;
    private String mModelCode;
    /**
     * This value is written as model_id on save. Nothing in this class assigns it, so it stays -1
     * here.
     */
    long mModelId = -1;
    /**
     * This is the active car id read from preferences, where -1 means no car is active yet.
     * onClick updates it after the first save.
     */
    long mFavoriteId;
    private SharedPreferences mPrefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mVin = getArguments().getString(VIN);
        mModelName = getArguments().getString(MODEL_NAME);
        mModelImage = getArguments().getString(MODEL_IMAGE);
        mModelCode = getArguments().getString(MODEL_CODE);
        mPrefs = getActivity().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
        // The -1 default is the marker for no active car that onClick tests.
        mFavoriteId = mPrefs.getLong("SP_KEY_ACTIVE_CAR_ID", -1);
        // Both buttons report to onClick through this fragment. Because the dialog is cancelable,
        // a back press dismisses it without calling onClick, so VINResultActivity is not opened in
        // that case.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.diesel_care_vin_check_create_car_title))
                .setMessage(getString(R.string.diesel_care_vin_check_create_car_message_s, mModelName, mVin))
                .setCancelable(true)
                .setPositiveButton(R.string.diesel_care_vin_check_create_car_save, this)
                .setNegativeButton(R.string.diesel_care_vin_check_create_car_skip, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only save writes anything. Skip goes straight to the navigation below.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ContentValues cv = new ContentValues();
            cv.put("vin", mVin);
            cv.put("vin_checked", true);
            cv.put("model", mModelName);
            cv.put("image_uri", mModelImage);
            cv.put("model_id", mModelId);
            cv.put("model_code", mModelCode);

            // The provider returns the URI of the new row, and the active-car step reads its id
            // from that URI.
            Uri uri = getActivity().getContentResolver().insert(CarsContentProvider.CONTENT_URI, cv);

            // The first saved car becomes the active one
            if (mFavoriteId == -1) {
                // The id is the first path segment of the returned URI: a URI whose first segment
                // is 42 gives id 42. parseLong throws if that segment is not a number.
                mFavoriteId = Long.parseLong(uri.getPathSegments().get(0));
                // The id, model and image are written in one edit so the three active-car keys
                // change together. apply() saves them asynchronously.
                mPrefs.edit()
                        .putLong("SP_KEY_ACTIVE_CAR_ID", mFavoriteId)
                        .putString("SP_KEY_ACTIVE_CAR_MODEL", mModelName)
                        .putString("SP_KEY_ACTIVE_CAR_IMAGE", mModelImage)
                        .apply();
            }
        }

        // This runs for both save and skip.
        Intent intent = new Intent(getActivity(), VINResultActivity.class);
        intent.putExtra(VIN, mVin);
        // This passes on the host activity's own EXTRA_INTENT parcelable as it is, and it is null
        // when the host intent has none.
        intent.putExtra("EXTRA_INTENT", (Parcelable) getActivity().getIntent()
                .getParcelableExtra("EXTRA_INTENT"));
        startActivity(intent);
    }
}
