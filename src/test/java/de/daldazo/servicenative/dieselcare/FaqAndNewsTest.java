/*
 * Robolectric tests for the FAQ and news screens that open from the VIN check screen's buttons.
 * Each test goes through openFromVinCheck, which runs the imports, launches the VIN check screen,
 * taps a button and follows the screen it starts. row then lays out that screen's list so an entry
 * can be tapped. The test follows the next screen and checks what it shows. Loaded content is
 * checked only after Host.await has seen it arrive.
 */
package de.daldazo.servicenative.dieselcare;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.video.VideoTokenTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqAndNewsTest {
    @Rule public Host host = new Host();

    /** The imports run, then the VIN check screen's button opens the screen. */
    private <A> A openFromVinCheck(int button) {
        host.runServices();
        click(host.launch(new Intent(Host.app(), VINTestActivity.class)).findViewById(button));
        // The cast is unchecked, so the caller's declared type picks the activity class. A wrong
        // type fails with a ClassCastException at the caller's assignment.
        @SuppressWarnings("unchecked") A screen = (A) host.follow();
        return screen;
    }

    private static View row(final RecyclerView list, final int position) throws Exception {
        // The list must first hold the asked position: for position 1 that means at least two
        // items.
        Host.await(() -> list.getAdapter().getItemCount() > position);
        // A RecyclerView binds view holders only during layout. Without this fixed 480 by 800
        // measure and layout, findViewHolderForAdapterPosition would have no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void faqCategoryOpensItsPage() throws Exception {
        FaqIntroActivity intro = openFromVinCheck(R.id.faq_button);
        View technology = row(intro.mRecyclerView, 1);
        // The category row is itself a TextView, so its text is read straight from the row view.
        assertEquals("Technik", ((TextView) technology).getText().toString());

        click(technology);
        final FaqActivity faq = (FaqActivity) host.follow();
        Host.await(() -> faq.mAdapter.getCount() == 2);
        // Tapping category 1 of the intro list opens the FAQ pager on page 1 of its 2 pages.
        assertEquals(1, faq.mViewPager.getCurrentItem());
    }

    @Test
    public void newsOpenItsDetails() throws Exception {
        DieselNewsActivity news = openFromVinCheck(R.id.news_button);
        click(row(news.mRecyclerView, 1));
        final DieselNewsDetailsActivity details = (DieselNewsDetailsActivity) host.follow();
        Host.await(() -> details.mText.getText().length() > 0);
        assertEquals("Das Update dauert etwa eine Stunde.", details.mText.getText().toString());
        assertEquals(View.VISIBLE, details.mImage.getVisibility());
    }

    @Test
    public void newsVideoGetsItsThumbnailFromTheVideoHost() throws Exception {
        DieselNewsActivity news = openFromVinCheck(R.id.news_button);
        click(row(news.mRecyclerView, 0));
        final DieselNewsDetailsActivity details = (DieselNewsDetailsActivity) host.follow();
        // The details screen stores a video token in the default shared preferences. Host.idle
        // then runs the pending work before the thumbnail frame and play button are checked.
        Host.await(() -> PreferenceManager.getDefaultSharedPreferences(details).getString(VideoTokenTask.VIDEO_TOKEN, null) != null);
        Host.idle();
        assertEquals(View.VISIBLE, details.mFrame.getVisibility());
        assertEquals(View.VISIBLE, details.mPlay.getVisibility());
    }
}
