/*
 * Feeds a RecyclerView with the dealers of a DealerList, one DealerSearchViewHolder per row, and
 * passes each row the current filter text so matches can be highlighted. Item ids come from each
 * dealer's id, which lets findIndex map an id back to a row position.
 */
package de.daldazo.servicenative.dealersearch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.model.Dealer;

import java.lang.ref.WeakReference;

/**
 * Adapter for the RecyclerView of Dealer Search
 *
 */
public class DealerSearchAdapter extends RecyclerView.Adapter<DealerSearchViewHolder> {

	private final Activity mActivity;

	private final LayoutInflater mInfalter;

	/**
	 * Held weakly so the adapter does not keep the provider alive; a cleared reference yields
	 * null, which the view holder treats as no filter.
	 */
	private final WeakReference<FilterTextProvider> mFilterTextProvider;

	private DealerList mDealers;

	public DealerSearchAdapter(Activity activity, FilterTextProvider filterTextProvider) {
		mActivity = activity;
		mInfalter = LayoutInflater.from(mActivity);
		mFilterTextProvider = new WeakReference<>(filterTextProvider);
		setHasStableIds(true);
	}

	@Override
	public DealerSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DealerSearchViewHolder(mActivity, mInfalter, parent);
	}

	@Override
	public void onBindViewHolder(DealerSearchViewHolder holder, int position) {
		holder.onBindView(mDealers.get(position), mFilterTextProvider.get());
	}

	@Override
	public int getItemCount() {
		return mDealers == null ? 0 : mDealers.size();
	}

	public void setDealers(DealerList dealers) {
		mDealers = dealers;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return mDealers.get(position).id;
	}

	public int findIndex(long id) {
		// Linear scan; a null list or an id with no match yields 0, the first position.
		for (int i = 0; mDealers != null &&  i < mDealers.size(); i++) {
			Dealer dealer = mDealers.get(i);
			if (dealer.id == id) {
				return i;
			}
		}
		return 0;
	}
}
