/*
 * Pages between a dealer list and, once showDealer has been called, a dealer details page in a
 * ViewPager. The adapter caches the last loaded DealerList and the last selected Dealer, forwards
 * them to whichever fragments are live, and replays them in instantiateItem when the pager creates
 * or restores a page. destroyItem clears the matching field so forwarding skips pages that no
 * longer exist.
 */
package de.daldazo.servicenative.dealersearch;

import android.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Dealer;

public class DealerSearchPagerAdapter extends FragmentStatePagerAdapter {

	final AppCompatActivity activity;
	DealerSearchListFragment listFragment;
	DealerDetailsFragment detailsFragment;
	boolean dealerDetailsShown;
	DealerList dealers;
	Dealer dealer;

	public DealerSearchPagerAdapter(AppCompatActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		// instantiateItem later replaces these with the fragments the pager actually attaches,
		// since getItem creates fresh instances.
		listFragment = (DealerSearchListFragment) Fragment.instantiate(activity, DealerSearchListFragment.class.getName());
		detailsFragment = (DealerDetailsFragment) Fragment.instantiate(activity, DealerDetailsFragment.class.getName());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = Fragment.instantiate(activity, DealerSearchListFragment.class.getName());
				break;
			case 1:
				fragment = Fragment.instantiate(activity, DealerDetailsFragment.class.getName());
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Only the list page exists until showDealer; then the count becomes 2 and
		// notifyDataSetChanged adds the details page.
		return dealerDetailsShown ? 2 : 1;
	}

	public void showDealer() {
		dealerDetailsShown = true;
		notifyDataSetChanged();
	}

	public void onLoadFinished(Loader<DealerList> loader, DealerList dealers) {
		this.dealers = dealers;
		if (listFragment != null) {
			listFragment.onLoadFinished(loader, dealers);
		}
	}

	/**
	 * Remembered so a page created later can be scrolled to or filled with this dealer.
	 */
	public void scrollTo(Dealer dealer) {
		this.dealer = dealer;
		if (listFragment != null) {
			listFragment.scrollTo(dealer);
		}
		if (detailsFragment != null) {
			detailsFragment.show(dealer);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Page 0, or any page while the details fragment holds no dealer, uses the list title
		// string; otherwise the title is that dealer's name.
		return position == 0 || detailsFragment.getDealer() == null ?
				activity.getString(R.string.dealers_list_title) :
				detailsFragment.getDealer().name;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		switch (position) {
			case 0:
				listFragment = null;
				break;
			case 1:
				detailsFragment = null;
				break;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The super call returns an existing or newly created fragment; cached data is pushed into
		// it so a recreated page shows the latest dealers and selection, with null passed as the
		// loader.
		Object fragment = super.instantiateItem(container, position);
		switch (position) {
			case 0:
				listFragment = (DealerSearchListFragment) fragment;
				if (dealers != null) {
					listFragment.onLoadFinished(null, dealers);
				}
				if (dealer != null) {
					listFragment.scrollTo(dealer);
				}
				break;
			case 1:
				detailsFragment = (DealerDetailsFragment) fragment;
				if (dealer != null) {
					detailsFragment.show(dealer);
				}
				break;
		}
		return fragment;
	}
}
