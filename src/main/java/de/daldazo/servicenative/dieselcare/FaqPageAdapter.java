/*
 * Turns a list of FAQ lists into ViewPager pages. Each page is a RecyclerView whose rows alternate
 * between a question and its answer, so a list of n entries gives 2n rows. setFAQLists replaces
 * the data, and because getItemPosition reports every page as gone, the pager rebuilds all pages.
 * Answer rows are FaqViewHolders; each is closed when it is recycled or when its page is destroyed
 * while it is still attached.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.ViewPagerAdapter;
import de.daldazo.servicenative.dieselcare.model.FAQList;

import java.util.List;

/**
 * One page per FAQ list, titled with the list's title. Each page lists every question followed by
 * its answer row.
 */
public class FaqPageAdapter extends ViewPagerAdapter {
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private List<FAQList> mFAQLists;

    public FaqPageAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    public void setFAQLists(List<FAQList> faqLists) {
        mFAQLists = faqLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The lists are null until setFAQLists runs, which gives an empty pager.
        return mFAQLists == null ? 0 : mFAQLists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFAQLists.get(position).title;
    }

    @Override
    public View getView(int position, ViewPager pager) {
        // The page is inflated with pager as parent only for layout params. It is not attached
        // here; ViewPagerAdapter.instantiateItem adds it.
        RecyclerView page = (RecyclerView) mInflater.inflate(R.layout.diesel_care_faq_page, pager, false);
        page.setLayoutManager(new LinearLayoutManager(mActivity));
        // Each page gets its own row adapter over the list at this position.
        page.setAdapter(new FaqListAdapter(mFAQLists.get(position)));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclerView page = (RecyclerView) object;
        // Rows still on screen stop their videos before the page goes.
        for (int i = 0; i < page.getChildCount(); i++) {
            // Only attached children are visited here; rows already recycled were closed in
            // onViewRecycled.
            RecyclerView.ViewHolder holder = page.getChildViewHolder(page.getChildAt(i));
            if (holder instanceof FaqViewHolder) {
                ((FaqViewHolder) holder).close();
            }
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Pages are rebuilt whenever the lists are replaced.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so new lists
        // never show in stale pages.
        return POSITION_NONE;
    }

    /**
     * Even rows hold the questions, odd rows the answer to the question above.
     */
    private class FaqListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final FAQList mFAQList;
        private final List<CharSequence> mQuestions;

        FaqListAdapter(FAQList faqList) {
            mFAQList = faqList;
            // Questions are read at index position / 2, so there must be one header per entry.
            mQuestions = faqList.getHeaders();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 4 gives type 0, the question of entry 2; position 5 gives type 1, the
            // answer to that same entry.
            return position % 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.diesel_care_faq_question, parent, false)) {
                };
            }
            // Only type 1 rows become FaqViewHolder, which is the type the close calls look for.
            return new FaqViewHolder(mInflater.inflate(R.layout.diesel_care_faq_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both row types map to entry position / 2, and the answer holder also receives that
            // index.
            if (holder instanceof FaqViewHolder) {
                ((FaqViewHolder) holder).onBind(mActivity, mFAQList.get(position / 2), position / 2);
            } else {
                ((TextView) holder.itemView).setText(mQuestions.get(position / 2));
            }
        }

        @Override
        public int getItemCount() {
            // Two rows per entry: 3 entries give 6 rows.
            return mFAQList.size() * 2;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof FaqViewHolder) {
                ((FaqViewHolder) holder).close();
            }
        }
    }
}
