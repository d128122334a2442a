/*
 * Supplies the kiosk's swipeable pages, one per section adapter. Each page is a new vertical
 * RecyclerView using the adapter at that position, and the page title comes from that adapter.
 * Since getItemPosition reports POSITION_NONE, every setAdapters call makes the pager discard and
 * rebuild all current pages.
 */
package de.daldazo.servicenative.kiosk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class KioskViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Null until setAdapters is called; getCount treats null as zero pages.
     */
    private ArrayList<KioskSectionAdapter> mAdapters;

    public KioskViewPagerAdapter(Context pContext) {
        mContext = pContext;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(mContext);

        container.addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapters.get(position));
        // The RecyclerView itself is the page key, which is why isViewFromObject compares by
        // identity.
        return recyclerView;
    }

    public void setAdapters(ArrayList<KioskSectionAdapter> pAdapters) {
        mAdapters = pAdapters;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclerView view = (RecyclerView) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mAdapters == null ? 0 : mAdapters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapters.get(position).getTitle();
    }
}
