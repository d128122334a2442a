/*
 * Tests the contact screen with one dealer marked as favourite: its section shows the dealer, and
 * the call, mail and dealer search buttons each lead to their screen. Unmarking the favourite from
 * its section hides the section and clears the flag in the dealer provider. Telephony and a mail
 * app are set up on the package manager before launch, so the call and mail buttons have something
 * to act on.
 */
package de.daldazo.servicenative.contact;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.widget.HotlineDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Rule public Host host = new Host();

    @Test
    public void callMailDealerSearchAndTheFavouriteDealer() {
        // Runs first so the dealer rows exist before partner 10002 is marked as favourite.
        host.runServices();
        ContentValues favourite = new ContentValues();
        favourite.put(DealerProvider.KEY_IS_FAVORITE, 1);
        Host.app().getContentResolver().update(DealerProvider.CONTENT_URI, favourite, DealerProvider.KEY_PARTNER_ID + " = ?", new String[]{"10002"});
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A made-up mail app that resolves mailto SENDTO intents, so the mail button finds a
        // handler.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        ContactActivity activity = host.launch(new Intent(Host.app(), ContactActivity.class));
        // The favourite section is filled only after the pending work has run.
        Host.settle();
        View section = activity.findViewById(R.id.favorite_section);
        assertEquals(View.VISIBLE, section.getVisibility());
        // Partner 10002 is the one marked above.
        assertEquals("Autohaus Spree", ((TextView) section.findViewById(R.id.name)).getText().toString());

        click(activity.findViewById(R.id.call));
        // Call shows the hotline dialog instead of dialling at once.
        assertTrue(activity.getFragmentManager().findFragmentByTag("HotlineDialogFragment") instanceof HotlineDialogFragment);
        click(activity.findViewById(R.id.mail));
        Intent mail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The first address of the mail intent is the service address.
        assertEquals("service@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(activity.findViewById(R.id.dealersearch));
        assertEquals(DealerSearchActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // Unmarking the favourite in its section takes the section away.
        section.findViewById(R.id.favorite).performClick();
        Host.settle();
        assertEquals(View.GONE, section.getVisibility());
        // No dealer in the provider is still flagged as favourite.
        Cursor cursor = Host.app().getContentResolver().query(DealerProvider.CONTENT_URI, null, DealerProvider.KEY_IS_FAVORITE + " != 0", null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

}
