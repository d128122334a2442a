/*
 * Runs a three-step wizard of appointment, car and user steps, shown one at a time in
 * R.id.container. Each step calls proceed when finished. proceed slides in the next fragment on
 * the back stack or, after the last step, merges every step's getResult into one Bundle and opens
 * a mail chooser with a composed request text. mActiveIndex tracks the visible step, moving
 * forward in proceed and back in onBackPressed. It is saved along with the fragments reached so
 * far, so they survive recreation.
 */
package de.daldazo.servicenative.service.request;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;

public class ServiceRequestActivity extends BaseActivity {

    public static final String EXTRA_KEY_LOCATION = "location";

    /**
     * Index into mFragments of the step on screen; raised by proceed and lowered by onBackPressed.
     */
    private int mActiveIndex;

    /**
     * Fixed order from createFragments; sendMail casts index 0 to AppointmentFragment to get the
     * recipients.
     */
    private ServiceRequestFragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_request);
        setTitle(R.string.service_service_request_header);
        // On a fresh start the fragments and index are set up; after recreation they are restored.
        if (savedInstanceState == null) {
        	// Only the first step is added, with no back stack entry, so Back on it leaves the
        	// activity.
        	mFragments = createFragments();
            mActiveIndex = 0;
            getFragmentManager().beginTransaction().replace(R.id.container, mFragments[0]).commit();
        } else {
            // Fresh instances are created first, then replaced by saved ones for steps 0 through
            // mActiveIndex; later steps were never shown and keep the fresh instances. For
            // example, with activeIndex 1, step0 and step1 are restored and the user step is new.
            mFragments = createFragments();
            mActiveIndex = savedInstanceState.getInt("activeIndex", 0);
            for (int i = 0; i <= mActiveIndex && i < mFragments.length; i++) {
                Fragment restored = getFragmentManager().getFragment(savedInstanceState, "step" + i);
                if (restored != null) {
                    mFragments[i] = (ServiceRequestFragment) restored;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activeIndex", mActiveIndex);
        // Only fragments up to the active step are saved, matching the restore loop in onCreate.
        for (int i = 0; i <= mActiveIndex && i < mFragments.length; i++) {
            getFragmentManager().putFragment(outState, "step" + i, mFragments[i]);
        }
    }
    
    /**
     * Fragment.instantiate builds each step through its no-argument constructor, the same way the
     * framework recreates fragments.
     */
    protected ServiceRequestFragment[] createFragments() {
    	ServiceRequestFragment appointmentFragment = (ServiceRequestFragment) Fragment.instantiate(this, AppointmentFragment.class.getName());
    	ServiceRequestFragment carFragment = (ServiceRequestFragment) Fragment.instantiate(this, CarFragment.class.getName());
    	ServiceRequestFragment userFragment = (ServiceRequestFragment) Fragment.instantiate(this, UserFragment.class.getName());
    	return new ServiceRequestFragment[] { appointmentFragment, carFragment, userFragment };
    }

    public void proceed() {
        // With three steps, calls at index 0 and 1 advance; a call at index 2 sends the mail
        // instead.
        if (mActiveIndex < mFragments.length - 1) {
            // The four animators cover enter and exit, plus the reverse pair played when Back pops
            // this transaction.
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .setCustomAnimations(R.animator.in_from_right_wizard,
                                         R.animator.out_to_left_wizard,
                                         R.animator.in_from_left_wizard,
                                         R.animator.out_to_right_wizard)
                    .replace(R.id.container, mFragments[++mActiveIndex])
                    .commit();
        } else {
            sendMail();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back stack entry comes from one proceed call, so popping one moves the index back
        // by one; with no entries the activity handles Back normally.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            mActiveIndex--;
        } else {
            super.onBackPressed();
        }
    }

    public void sendMail() {
        // putAll merges each step's Bundle; the steps use distinct keys, so no value overwrites
        // another.
        Bundle results = new Bundle();
        for (ServiceRequestFragment fragment : mFragments) {
            results.putAll(fragment.getResult());
        }

        // Any key missing from the merged Bundle or the launch intent appears as the text null in
        // the message.
        String emailMessage = "A new service request has been submitted. Following is the request information:" + "\n\n"
                + "Title: " + results.getString(UserFragment.EXTRA_KEY_TITLE) + "\n\n"
                + "First Name: " + results.getString(UserFragment.EXTRA_KEY_FIRST_NAME) + "\n\n"
                + "Last Name: " + results.getString(UserFragment.EXTRA_KEY_LAST_NAME) + "\n\n"
                + "E-Mail: " + results.getString(UserFragment.EXTRA_KEY_EMAIL) + "\n\n"
                + "City: " + results.getString( UserFragment.EXTRA_KEY_CITY) + "\n\n"
                + "Mobile: " + results.getString(UserFragment.EXTRA_KEY_MOBILE) + "\n\n"
                + "Vehicle Identification Number: " + results.getString(CarFragment.EXTRA_KEY_VIN) + "\n\n"
                + "Current Mileage: " + results.getString(CarFragment.EXTRA_KEY_MILEAGE) + "\n\n"
                + "Service Location: " + getIntent().getStringExtra(EXTRA_KEY_LOCATION) + "\n\n"
                + "Service Request: " + results.getString(CarFragment.EXTRA_KEY_REQUEST) + "\n\n"
                + "Service Description: " + results.getString(CarFragment.EXTRA_KEY_DESCRIPTION) + "\n\n"
                + "Preferred Booking Date: " + results.getString(AppointmentFragment.EXTRA_KEY_PREFERRED_DATE) + "\n\n"
                + "Preferred Time: " + results.getString(AppointmentFragment.EXTRA_KEY_PREFERRED_TIME) + "\n\n"
                + "Alternative Booking Date: "  + results.getString(AppointmentFragment.EXTRA_KEY_ALT_DATE) + "\n\n"
                + "Alternative Preferred Time: "  + results.getString(AppointmentFragment.EXTRA_KEY_ALT_TIME) + "\n\n"
                + "Source: VW Service App";
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipients
        // come from the extras.
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, ((AppointmentFragment) mFragments[0]).getEmails());
            emailIntent.putExtra(Intent.EXTRA_BCC, ((AppointmentFragment) mFragments[0]).getEmailBCCs());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Volkswagen Service App - Service Request");
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailMessage);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.service_service_request_choose_mail_client)));
        } catch (Exception ex) {
            // Any failure while building or starting the chooser is only logged, and the wizard
            // stays on its last step.
            ex.printStackTrace();
        }
    }

}
