/*
 * Last wizard step: collects a title from a spinner, first and last name, a mobile number split
 * over three fields, email and city. Submitting checks that every text field is non-empty and
 * shows a toast if not. Otherwise it calls proceed on the activity, which at this step sends the
 * mail. getResult joins the three mobile parts into one string and returns all values under the
 * EXTRA_KEY constants.
 */
package de.daldazo.servicenative.service.request;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

public class UserFragment extends ServiceRequestFragment {

    /**
     * Keys read back by ServiceRequestActivity.sendMail from the Bundle merged across all steps.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_FIRST_NAME = "first_name";
    public static final String EXTRA_KEY_LAST_NAME = "last_name";
    public static final String EXTRA_KEY_MOBILE = "mobile";
    public static final String EXTRA_KEY_EMAIL = "email";
    public static final String EXTRA_KEY_CITY = "city";


    @BindView(R.id.title)
    public Spinner mTitleSpinner;

    @BindView(R.id.firstName)
    public TextView mFirstName;

    @BindView(R.id.lastName)
    public TextView mLastName;

    /**
     * The mobile number is entered in three parts, all required, and joined without separators in
     * getResult.
     */
    @BindView(R.id.mobile1)
    public TextView mMobile1;
    @BindView(R.id.mobile2)
    public TextView mMobile2;
    @BindView(R.id.mobile3)
    public TextView mMobile3;

    @BindView(R.id.email)
    public TextView mEmail;

    @BindView(R.id.city)
    public TextView mCity;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.service_request_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The shown item and the drop-down rows use separate layouts; the titles come from the
        // form_titles string array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_shown_item, getResources().getStringArray(R.array .form_titles));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTitleSpinner.setAdapter(adapter);
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        // valid checks all seven text fields, but not the title spinner.
        if (!valid()) {
            Toast.makeText(getActivity(), getString(R.string.service_service_request_error_missing_fields), Toast.LENGTH_SHORT).show();
        } else {
            ((ServiceRequestActivity) getActivity()).proceed();
        }
    }

    private boolean valid() {



        return !(
                TextUtils.isEmpty(mFirstName.getText()) ||
                TextUtils.isEmpty(mLastName.getText())  ||
                        TextUtils.isEmpty(mMobile1.getText()) ||
                        TextUtils.isEmpty(mMobile2.getText()) ||
                        TextUtils.isEmpty(mMobile3.getText()) ||
                        TextUtils.isEmpty(mEmail.getText())     ||
                        TextUtils.isEmpty(mCity.getText())

        );
    }

    @Override
    public Bundle getResult() {
        Bundle bundle = new Bundle();
        // The title is sent as the spinner's selected text.
        bundle.putString(EXTRA_KEY_TITLE, mTitleSpinner.getSelectedItem().toString());
        bundle.putString(EXTRA_KEY_FIRST_NAME, mFirstName.getText().toString());
        bundle.putString(EXTRA_KEY_LAST_NAME, mLastName.getText().toString());
        bundle.putString(EXTRA_KEY_EMAIL, mEmail.getText().toString());
        bundle.putString(EXTRA_KEY_CITY, mCity.getText().toString());
        // The parts are concatenated as typed; for example 12, 345 and 6789 become 123456789.
        bundle.putString(EXTRA_KEY_MOBILE, mMobile1.getText().toString()+mMobile2.getText().toString()+mMobile3.getText().toString());

        return bundle;
    }
}
