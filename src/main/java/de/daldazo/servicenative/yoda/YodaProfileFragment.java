/*
 * A profile step that loads the user's MyData through LoginHandler and fills the name, mobile,
 * salutation and contact inputs from it. On next, it validates the input and saves the edited data
 * back, then tells the activity to advance. Control runs from onViewCreated, which shows progress
 * and requests the data, to onMyData, which fills the fields. It then goes from onNextClick
 * through save to onEditData. The tried409 flag is shared between onEditData and its nested reload
 * callback, so a 409 answer is retried with freshly loaded data only once per round.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.vwprofile.EditDataCallback;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.MyDataCallback;
import de.daldazo.servicenative.vwprofile.model.MyData;
import de.daldazo.servicenative.widget.TabLayout;
import de.daldazo.servicenative.yoda.model.Booking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class YodaProfileFragment extends Fragment implements MyDataCallback.MyDataListener, EditDataCallback.EditDataListener {

    @BindView(R.id.salutation)
    TabLayout salutationTabs;
    @BindView(R.id.contact)
    TabLayout contactTabs;
    @BindView(R.id.firstName)
    TextView firstName;
    @BindView(R.id.lastName)
    TextView lastName;
    @BindView(R.id.mobile)
    TextView mobile;
    /**
     * Stays null until a load succeeds; save refuses to send anything while it is null.
     */
    MyData myData;
    /**
     * Read from the activity's field in onViewCreated; save reads booking.vin from it.
     */
    Booking booking;
    /**
     * Set on the first 409 answer and reset on any other outcome, so a later save may again retry
     * once.
     */
    private boolean tried409;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // checkTextField reads this tag back as the pattern that the whole mobile text must match.
        mobile.setTag(Patterns.PHONE);

        ArrayList<String> salutations = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_salutations)));
        for (String salutation : salutations) {
            // A tab whose label equals the "none" string is still added, so tab indices follow the
            // resource array, but it is GONE and cannot be tapped.
            salutationTabs.addTab(salutation, getString(R.string.profile_salutation_none).equals(salutation) ? View.GONE : View.VISIBLE);
        }

        ArrayList<String> contacts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_contacts)));
        for(String contact : contacts) {
            contactTabs.addTab(contact, getString(R.string.profile_communication_channel_none).equals(contact) ? View.GONE : View.VISIBLE);
        }

        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).toggleProgress(true);
            booking = ((YodaActivity) activity).booking;
        }

        // The loaded profile, or a failure, arrives in onMyData.
        LoginHandler.myData(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yoda_profile_title);
    }

    @OnClick(R.id.next) void onNextClick() {
        // Stops at the first field that fails, so only that field gets an error mark. Salutation
        // is checked only after all three text fields pass. The contact tabs are not validated.
        for (TextView textView : new TextView[]{firstName, lastName, mobile}) {
             if (!checkTextField(textView, (Pattern) textView.getTag())) {
                return;
            }
        }
        if(checkTabLayout(salutationTabs)) {
            save();
        }
    }

    void save() {
        // Without loaded data nothing is sent. The snackbar stays until its retry reloads the
        // profile through onMyData.
        if (myData == null) {
            Snackbar snackbar = Snackbar.make(salutationTabs, R.string.common_profile_load_error_message, Snackbar.LENGTH_INDEFINITE);
            SnackbarUtils.SnackbarTextColor(snackbar).setAction(R.string.common_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHandler.myData(getActivity(), YodaProfileFragment.this);
                }
            }).show();
            return;
        }
        Activity activity = getActivity();
        if(activity != null && activity instanceof YodaActivity) {
            ((YodaActivity)activity).toggleProgress(true);
        }

        // Form values are copied into the loaded object, so properties not shown on this screen
        // keep their loaded values in the request.
        myData.setFirstName(firstName.getText().toString());
        myData.setLastName(lastName.getText().toString());
        myData.setMobileNumber(mobile.getText().toString());
        myData.setSalutation(salutationTabs.getCurrentItem());
        myData.setPreferredContactChannel(contactTabs.getCurrentItem());
        myData.addVin(booking.vin);

        // The outcome arrives in onEditData.
        LoginHandler.editData(getActivity(), myData, this);
    }

    @Override
    public void onMyData(final MyData myData, String message, boolean success) {
        final Activity activity = getActivity();
        if(activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).toggleProgress(false);
        }

        // On failure the fields are left unchanged, and the retry reloads with the activity
        // captured in this call.
        if (success) {
            this.myData = myData;
            firstName.setText(myData.getFirstName());
            lastName.setText(myData.getLastName());
            mobile.setText(myData.getMobileNumber());
            salutationTabs.setCurrentItem(myData.getSalutationIndex());
            contactTabs.setCurrentItem(myData.getPreferredContactChannelIndex());
        } else {
            Snackbar snackbar = Snackbar.make(salutationTabs, R.string.common_profile_load_error_message, Snackbar.LENGTH_INDEFINITE);
            SnackbarUtils.SnackbarTextColor(snackbar).setAction(R.string.common_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHandler.myData(activity, YodaProfileFragment.this);
                }
            }).show();
        }
    }

    /**
     * Validates on losing focus and clears the mark on gaining it, so the user does not edit under
     * a stale error.
     */
    @OnFocusChange({R.id.mobile, R.id.lastName, R.id.firstName}) void onFocusChange(View view, boolean isFocused) {
        final TextView textView = (TextView) view;
        if (!isFocused) {
            checkTextField(textView, (Pattern) textView.getTag());
        } else {
            textView.setError(null);
        }
    }

    private boolean checkTabLayout(TabLayout tabLayout) {
        // Index 0 counts as no selection. The snackbar is always anchored on salutationTabs, since
        // only the salutation is checked through this method.
        boolean isOk = tabLayout.getCurrentItem() > 0;
        if (!isOk) {
            Snackbar snackbar = Snackbar.make(salutationTabs, R.string.yoda_profile_salutation_validation_error, Snackbar.LENGTH_LONG);
            SnackbarUtils.SnackbarTextColor(snackbar).show();
        }
        return isOk;
    }

    private boolean checkTextField(TextView textView, Pattern pattern) {
        CharSequence charSequence = textView.getText();
        // Empty text always fails. With a null pattern any non-empty text passes. matches requires
        // the whole text, not a substring, to fit the pattern.
        boolean isOk = !TextUtils.isEmpty(charSequence) && (pattern == null ||  pattern.matcher(charSequence).matches());
        // Clearing the error on success removes a mark left over from an earlier failed check.
        textView.setError(isOk ? null : getString(R.string.common_please_check));
        return isOk;
    }

    @Override
    public void onEditData(boolean result, int statusCode) {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            // On the first 409 answer the profile is reloaded and saved again with the fresh
            // object. A second 409 finds tried409 set and takes the error path below.
            if(statusCode == 409 && !tried409) {
                tried409 = true;
                LoginHandler.myData(activity, new MyDataCallback.MyDataListener() {
                    @Override
                    public void onMyData(MyData myData, String error, boolean result) {
                        // On success, the fresh object replaces the one that met the 409, and save
                        // shows progress again before resending it.
                        if (result) {
                            ((YodaActivity) activity).toggleProgress(false);
                            YodaProfileFragment.this.myData = myData;
                            save();
                        } else {
                            // -1 is not 409, so this call clears tried409, hides progress and
                            // shows the sync error snackbar.
                            onEditData(false, -1);
                        }
                    }
                });
                return;
            } else {
                tried409 = false;
            }
            ((YodaActivity) activity).toggleProgress(false);
            // Success advances the activity. Failure offers a retry that resends the same myData
            // straight to editData, without save's checks.
            if (result) {
                ((YodaActivity) activity).onNextClick();
            } else {
                Snackbar snackbar = Snackbar.make(salutationTabs, R.string.common_profile_sync_error_message, Snackbar.LENGTH_LONG);
                SnackbarUtils.SnackbarTextColor(snackbar).setAction(R.string.common_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginHandler.editData(activity, myData, YodaProfileFragment.this);
                    }
                }).show();
            }
        }
    }
}
