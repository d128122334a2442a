/*
 * Robolectric tests for the kiosk screens opened from the navigation drawer. They cover the
 * symbols grid and a symbol's page, the information sections, the link and document tiles,
 * brand-filtered offer pages, and a cached picture's bounds. drawer launches the board manual
 * screen, triggers a drawer item, launches whatever non-dashboard screen that starts, and calls
 * Host.settle. A sections pager shows one RecyclerView per page, and each row is a
 * KioskSectionViewHolder. page, section and sections locate those rows, and sections renders each
 * row as "title: item, item" so a whole page compares as one string.
 */
package de.daldazo.servicenative.kiosk;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.FileBitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.BoardManualActivity;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.model.Item;
import de.daldazo.servicenative.services.ItemImportService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KioskTest {
    @Rule public Host host = new Host();

    @Test
    public void symbolsGridOpensASymbolWithItsButtons() throws Exception {
        host.runServices();
        Activity symbols = drawer(R.id.symbols);
        // Opening the symbols screen shows one dialog, the disclaimer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        RecyclerView grid = (RecyclerView) symbols.findViewById(R.id.recycler_view);
        // The import yields three symbols, and the tyre pressure symbol is the third.
        assertEquals(3, grid.getAdapter().getItemCount());

        // the tyre pressure symbol has no picture: the placeholder shows, no error
        grid.getChildAt(2).performClick();
        Activity symbol = host.follow();
        Host.settle();
        assertEquals("Tyre pressure", text(symbol, R.id.title));
        assertEquals("Check the tyre pressure", text(symbol, R.id.short_description));
        // A hidden progress view and no snackbar mean the page finished loading without an error
        // message.
        assertEquals(View.GONE, symbol.findViewById(R.id.progress).getVisibility());
        assertNull(symbol.getWindow().getDecorView().findViewById(R.id.snackbar_text));
        click(symbol.findViewById(R.id.nearestDealerButton));
        // Each button's intent is only read from the shadow, so the symbol screen stays current
        // for the next tap.
        assertEquals(DealerSearchActivity.class.getName(), shadowOf(symbol).getNextStartedActivity().getComponent().getClassName());
        click(symbol.findViewById(R.id.contactButton));
        assertEquals(ContactActivity.class.getName(), shadowOf(symbol).getNextStartedActivity().getComponent().getClassName());

        // the disclaimer shows once; the oil pressure symbol's picture loads
        grid = (RecyclerView) drawer(R.id.symbols).findViewById(R.id.recycler_view);
        // Opening the symbols screen again still counts one shown dialog, so the disclaimer did
        // not appear a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        grid.getChildAt(0).performClick();
        symbol = host.follow();
        Host.settle();
        assertEquals("Oil pressure", text(symbol, R.id.title));
        assertEquals(View.GONE, symbol.findViewById(R.id.progress).getVisibility());
        assertNull(symbol.getWindow().getDecorView().findViewById(R.id.snackbar_text));
    }

    @Test
    public void failedImportOffersARetryThatFillsTheGrid() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo network = ((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The import runs with no active network. The network is restored right after, so only the
        // retry can succeed.
        connectivity.setActiveNetworkInfo(null);
        host.runServices();
        connectivity.setActiveNetworkInfo(network);

        Activity symbols = drawer(R.id.symbols);
        assertEquals(View.VISIBLE, symbols.findViewById(R.id.empty).getVisibility());
        // The snackbar's action is the retry. It is tapped through the decor view because the
        // snackbar is not part of the activity's own layout.
        symbols.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        // The retried import runs only when the services are run again. Host.settle then lets the
        // grid refill before the checks.
        host.runServices();
        Host.settle();
        assertEquals(View.GONE, symbols.findViewById(R.id.empty).getVisibility());
        assertEquals(3, ((RecyclerView) symbols.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void informationSectionsAndAWholeSection() throws Exception {
        host.runServices();
        Activity information = drawer(R.id.information);
        ViewPager pager = (ViewPager) information.findViewById(R.id.kiosk_view_pager);
        // A single page leaves the page indicator hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, information.findViewById(R.id.indicator).getVisibility());
        assertEquals("[Maintenance: Inspection, Changing tyres, Service online, Oil change, Brakes, Wipers, Warranty: Mobility warranty]",
                sections(pager, 0).toString());

        KioskSectionViewHolder maintenance = section(pager, 0, 0);
        // Maintenance shows 5 items in its carousel. The whole section opened through the more
        // button lists 6 items.
        assertEquals(5, maintenance.viewPager.getAdapter().getCount());
        // The second section, Warranty, holds a single item and hides its more button.
        assertEquals(View.GONE, section(pager, 0, 1).moreButton.getVisibility());
        click(maintenance.moreButton);
        Activity whole = host.follow();
        Host.settle();
        assertEquals("Maintenance", whole.getTitle().toString());
        assertEquals(6, ((RecyclerView) whole.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void linkTileAsksBeforeLeavingAndDocumentTileOpensItsPages() throws Exception {
        host.runServices();
        Activity information = drawer(R.id.information);
        KioskSectionViewHolder maintenance = section((ViewPager) information.findViewById(R.id.kiosk_view_pager), 0, 0);
        // The carousel is moved to page 2 so that holderItems holds a bound holder at index 2 for
        // the link tile.
        maintenance.viewPager.setCurrentItem(2);
        Host.idle();

        maintenance.holderItems.get(2).itemView.performClick();
        Host.idle();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the leave dialog starts an ACTION_VIEW intent for the tile's web address.
        click(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(information).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:18080/dealers/web/10001", view.getDataString());

        // The document tile at index 0 opens a slider: Inspection, with 3 pages and a visible
        // indicator.
        maintenance.holderItems.get(0).itemView.performClick();
        Activity slider = host.follow();
        Host.settle();
        assertEquals("Inspection", slider.getTitle().toString());
        assertEquals(3, ((ViewPager) slider.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void offerPagesFollowTheBrandFiltersOfEachImport() throws Exception {
        // untagged items pass every filter, yet keep no brand page alive
        ItemImportService.insert(Host.app(), "{\"offers\": {\"id\": 3, \"title\": \"Offers\", \"categories\": [{\"id\": 33,"
                + " \"title\": \"Tyres\", \"media\": [{\"id\": 309, \"title\": \"Winter tyres\", \"type\": \"document\"}]}]}}");
        Activity offers = drawer(R.id.offers);
        ViewPager pager = (ViewPager) offers.findViewById(R.id.kiosk_view_pager);
        // While only untagged items exist, the pager has just the All page and no indicator.
        assertEquals("[All]", titles(pager).toString());
        assertEquals(View.GONE, offers.findViewById(R.id.indicator).getVisibility());
        assertEquals("[Tyres: Winter tyres]", sections(pager, 0).toString());

        // one page per brand filter once tagged items come
        host.runServices();
        Host.settle();
        assertEquals("[All, Cars, Commercial vehicles]", titles(pager).toString());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.indicator).getVisibility());
        assertEquals("[Accessories: Roof rack, Load floor, Service: Air conditioning service]", sections(pager, 0).toString());
        assertEquals("[Accessories: Roof rack, Service: Air conditioning service]", sections(pager, 1).toString());
        assertEquals("[Accessories: Load floor]", sections(pager, 2).toString());
    }

    /** Taps the drawer item (on the manual screen) and opens the screen it starts above the dashboard. */
    @Test
    public void aCachedPictureTakesTheBoundsItGotBeforeItLoaded() throws Exception {
        // The file is a 4 by 4 PNG written into the app's cache directory.
        File file = new File(Host.app().getCacheDir(), "cached.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileBitmapDrawable drawable = new FileBitmapDrawable(Host.app().getResources(), file.toString());
        // as an ImageView does before the file is decoded
        drawable.setBounds(0, 0, 30, 20);
        // The test waits until getCurrent returns a drawable other than the wrapper itself,
        // meaning the decoded picture has taken over.
        Host.await(() -> drawable.getCurrent() != drawable);
        Host.settle();
        // The 30 by 20 bounds set before decoding must carry over to the decoded picture, not the
        // picture's own 4 by 4 size.
        assertEquals(new Rect(0, 0, 30, 20), drawable.getCurrent().getBounds());
    }

    /**
     * Returns null when the drawer item starts nothing but the dashboard.
     */
    private Activity drawer(int item) throws InterruptedException {
        Activity from = host.launch(new Intent(Host.app(), BoardManualActivity.class));
        ((NavigationView) from.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        Activity screen = null;
        // The loop takes every started activity from the shadow queue. Dashboard intents are
        // skipped, and the last other intent is the one launched and returned.
        for (Intent intent; (intent = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            if (!DashboardActivity.class.getName().equals(intent.getComponent().getClassName())) screen = host.launch(intent);
        }
        Host.settle();
        return screen;
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a missing title into "null", so the list still has one entry per
        // page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        return titles;
    }

    /** The list shown on a page of the sections pager. */
    private static RecyclerView page(ViewPager pager, int position) {
        // false switches off the smooth scroll, and Host.idle then lets the pager create the page
        // views.
        pager.setCurrentItem(position, false);
        Host.idle();
        // The pager also keeps neighbouring pages as children, and child order does not follow
        // position. The page is therefore matched by comparing, with ==, the pager's title object
        // with the title its adapter returns.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if (pager.getAdapter().getPageTitle(position) == ((KioskSectionAdapter) page.getAdapter()).getTitle()) return page;
        }
        throw new AssertionError("no page " + position);
    }

    private static KioskSectionViewHolder section(ViewPager pager, int position, int row) {
        // The returned holder is null when the row has not been laid out.
        return (KioskSectionViewHolder) page(pager, position).findViewHolderForAdapterPosition(row);
    }

    /** Each section of a page as its title and its items' titles. */
    private static List<String> sections(ViewPager pager, int position) {
        RecyclerView page = page(pager, position);
        List<String> sections = new ArrayList<>();
        for (int row = 0; row < page.getAdapter().getItemCount(); row++) {
            KioskSectionViewHolder holder = (KioskSectionViewHolder) page.findViewHolderForAdapterPosition(row);
            StringBuilder items = new StringBuilder(holder.mTitle.getText() + ":");
            // The separator depends on whether anything follows "title:". For "Warranty",
            // "Warranty:" is 9 characters, which equals the title length 8 plus 1. So the first
            // item gets a space ("Warranty: Mobility warranty"), and every later item gets ", ".
            for (Item item : holder.mCategory.media) items.append(items.length() > holder.mTitle.length() + 1 ? ", " : " ").append(item.title);
            sections.add(items.toString());
        }
        return sections;
    }
}
