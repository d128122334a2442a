/*
 * Second wizard step: gathers a service request type from a spinner, a VIN and a free-text
 * description, and adds the active car's stored mileage. On view creation it reads the active car
 * id from shared preferences. When one is stored, it starts a loader that queries the cars content
 * provider for that row and fills the VIN field and mMileage when the cursor arrives. Proceeding
 * needs no validation, and getResult returns all four values under the EXTRA_KEY constants for the
 * activity's mail.
 */
package de.daldazo.servicenative.service.request;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.StringArrayAdapter;
import de.daldazo.servicenative.content.CarsContentProvider;

public class CarFragment extends ServiceRequestFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Keys merged with the other steps' results in ServiceRequestActivity.sendMail; they must
     * differ from those steps' keys or putAll would overwrite values.
     */
    public static final String EXTRA_KEY_REQUEST = "request";
    public static final String EXTRA_KEY_VIN = "vin";
    public static final String EXTRA_KEY_MILEAGE = "mileage";
    public static final String EXTRA_KEY_DESCRIPTION = "description";


    @BindView(R.id.serviceRequestType)
    public Spinner mServiceRequestType;

    @BindView(R.id.vin)
    public EditText mVin;

    @BindView(R.id.description)
    public EditText mDescription;

    /**
     * The active car's stored mileage; empty when there is none.
     */
    private String mMileage = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.service_request_car, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Spinner items come from the service_request_types string array; getResult sends the
        // selected item's text as the request type.
        StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), R.array.service_request_types);
        mServiceRequestType.setAdapter(adapter);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
        // -1 marks that no active car is stored; only ids of 0 or more start the loader.
        long favoriteId = sharedPreferences.getLong("SP_KEY_ACTIVE_CAR_ID", -1);
        if (favoriteId > -1) {
            // The car id doubles as the loader id, which onCreateLoader turns back into the _id
            // argument; for example id 7 queries _id=7.
            getLoaderManager().initLoader((int) favoriteId, null, this);
        }
    }

    /**
     * No fields are required here, so this step always advances.
     */
    @OnClick(R.id.next)
    public void onProceed() {
        ((ServiceRequestActivity) getActivity()).proceed();
    }

    @Override
    public Bundle getResult() {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_VIN, mVin.getText().toString());
        bundle.putString(EXTRA_KEY_REQUEST, mServiceRequestType.getSelectedItem().toString());
        bundle.putString(EXTRA_KEY_DESCRIPTION, mDescription.getText().toString());
        // Stays empty when no car was loaded or the loader has not delivered yet.
        bundle.putString(EXTRA_KEY_MILEAGE, mMileage);
        return bundle;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the vin and mileage columns of the car whose _id equals the loader id.
        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(id) };
        // Column order matters: onLoadFinished reads the vin at index 0 and the mileage at index
        // 1.
        String[] projection = { "vin", CarsContentProvider.KEY_MILEAGE };
        return new CursorLoader(getActivity(), CarsContentProvider.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used; a null or empty cursor leaves the VIN field and mMileage as
        // they were.
        if (data != null && data.moveToFirst()) {
            String vin = data.getString(0);
            mVin.setText(vin);
            // A mileage of 0 means none was entered.
            mMileage = data.getLong(1) > 0 ? String.valueOf(data.getLong(1)) : "";
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nuthin
    }
}
