package de.daldazo.servicenative.dealersearch;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Dealer;

/**
 * Page 0 of the dealer search pager: the list of dealers. The list and the dealer to scroll to
 * may arrive before the view exists; they are kept and applied once it is created.
 */
public class DealerSearchListFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private DealerSearchAdapter mAdapter;
    private DealerList mDealers;
    private Dealer mDealer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_search_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The host is the FilterTextProvider whose search text the rows highlight.
        mAdapter = new DealerSearchAdapter(getActivity(), (FilterTextProvider) getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        if (mDealers != null) {
            mAdapter.setDealers(mDealers);
        }
        if (mDealer != null) {
            scrollTo(mDealer);
        }
    }

    /**
     * The loader is null when the pager replays a cached list.
     */
    public void onLoadFinished(Loader<DealerList> loader, DealerList dealers) {
        mDealers = dealers;
        if (mAdapter != null) {
            mAdapter.setDealers(dealers);
        }
    }

    public void scrollTo(Dealer dealer) {
        mDealer = dealer;
        if (mAdapter != null) {
            mRecyclerView.scrollToPosition(mAdapter.findIndex(dealer.id));
        }
    }
}
