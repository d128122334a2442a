package de.daldazo.servicenative.dashboard.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pager over the dashboard pages. Pages are kept as class names and only instantiated on demand.
 * The start page is always the last one.
 */
public class MultiPagerAdapter extends FragmentStatePagerAdapter {

	private Context mContext;
	private final ArrayList<String> mCurrentFragments;
	private MultiStartFragment mStartFragment;
	private WeakReference<Bitmap> bitmapReference;

	public MultiPagerAdapter(Context context, FragmentManager fm) {
		super(fm);

		mContext = context;

		// A capacity of 4 matches the most pages setFragments can add: parking, logbook, news and
		// start.
		mCurrentFragments = new ArrayList<>(4);
		mCurrentFragments.add(MultiStartFragment.class.getName());
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(mContext, mCurrentFragments.get(position));
	}

	@Override
	public int getCount() {
		return mCurrentFragments.size();
	}

	/**
	 * Rebuilds the list in a fixed order. For example, (true, false, true) gives parking, news,
	 * start. With all flags false, only the start page remains.
	 */
	public void setFragments(boolean parking, boolean logbook, boolean news) {
		mCurrentFragments.clear();
		if (parking) {
			mCurrentFragments.add(MultiParkingFragment.class.getName());
		}
		if (logbook) {
			mCurrentFragments.add(MultiLogbookFragment.class.getName());
		}
		if (news) {
			mCurrentFragments.add(MultiNewsFragment.class.getName());
		}
		mCurrentFragments.add(MultiStartFragment.class.getName());
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager recreate every page after notifyDataSetChanged, because a position may
		// now hold a different class.
		return PagerAdapter.POSITION_NONE;
	}

	public float getAlpha(int position) {
		// The last page (start) gets 0 and all others get 0.7. With 3 pages, positions 0 and 1
		// give 0.7 and position 2 gives 0. Positions past the end also give 0.
		return position >= getCount() - 1 ? 0 : .7F;
	}

	public void checkBitmap(Bitmap bitmap) {
		/*
		 * We always keep a reference to the bitmap: a start page created later (the first one, or
		 * a new one after setFragments rebuilt the pages) uses it as soon as it is created.
		 */
		bitmapReference = new WeakReference<>(bitmap);
		if (mStartFragment != null) {
			mStartFragment.checkBitmap(bitmap);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		/*
		 * If the fragment is a MultiStartFragment, we provide it with the bitmap that has been
		 * retrieved already, if it is still available (@see #checkBitmap(Bitmap))
		 */
		if (object instanceof MultiStartFragment) {
			mStartFragment = (MultiStartFragment) object;
			Bitmap bitmap = bitmapReference == null ? null : bitmapReference.get();
			if (bitmap != null) {
				mStartFragment.checkBitmap(bitmap);
			}
		}
		return object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		if (object instanceof MultiStartFragment) {
			// Cleared so that later bitmaps are not handed to a destroyed page.
			mStartFragment = null;
		}
	}
}
