/*
 * A row for one category: its title, a pager with at most five of its media, and a more button
 * that appears when there are more. The inner pager adapter reads the holder's current category,
 * so binding a new category and calling notifyDataSetChanged rebuilds the pages. Page views are
 * cached in holderItems by position and reused across binds. The activity is held weakly, and page
 * creation and clicks do nothing once it is gone.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Category;
import de.daldazo.servicenative.model.Filter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KioskSectionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.kiosk_section_title)
    TextView mTitle;
    @BindView(R.id.kiosk_section_more)
    View moreButton;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    ArrayList<KioskSectionViewHolderItem> holderItems = new ArrayList<>();

    WeakReference<Activity> mReference;
    Category mCategory;
    Filter mFilter;
    String mType;
    KioskPageAdapter adapter;

    public KioskSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // One pager adapter per holder reads mCategory when asked, so it shows no pages until the
        // first bind.
        adapter = new KioskPageAdapter();
        viewPager.setAdapter(adapter);
    }

    public void onBindViewHolder(Activity activity, Category category, String type, Filter filter) {
        mType = type;
        mCategory = category;
        mFilter = filter;
        mTitle.setText(category.title);
        // The activity has to be set before notifyDataSetChanged, because page creation needs it
        // to inflate views.
        mReference = new WeakReference<>(activity);
        adapter.notifyDataSetChanged();

        // The threshold of five matches the page cap in getCount, so the button shows exactly when
        // pages are cut off.
        moreButton.setVisibility(mCategory.media.size() > 5 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.kiosk_section_more)
    void onClick() {
        Activity activity = mReference == null ? null : mReference.get();
        if (activity != null) {
            // The single-section screen gets the type, the category id and the filter's string
            // form as extras.
            Intent intent = new Intent(activity, KioskSingleSectionActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("categoryId", mCategory.id);
            intent.putExtra("filter", mFilter.toString());
            activity.startActivity(intent);
        }
    }

    private class KioskPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCategory != null && mCategory.media != null ? Math.min(mCategory.media.size(), 5) : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Activity activity = mReference == null ? null : mReference.get();
            if (activity == null) {
                // With the activity gone no view is added and null is returned.
                return null;
            }

            // Grows the cache up to the requested position, so first asking for page 3 creates
            // items 0 to 3; later binds reuse them.
            while (position >= holderItems.size()) {
                KioskSectionViewHolderItem item = new KioskSectionViewHolderItem(LayoutInflater.from(activity).inflate(R.layout.kiosk_big_item, container, false));
                holderItems.add(item);
            }

            // The cached view is added anew each time; destroyItem removes it again, so the view
            // has one parent at a time.
            container.addView(holderItems.get(position).itemView);
            holderItems.get(position).onBindViewHolder(activity, mCategory.media.get(position));
            return holderItems.get(position).itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page after
            // notifyDataSetChanged, so a rebound holder shows its new category.
            return POSITION_NONE;
        }
    }
}
