/*
 * Supplies the dashboard pager's pages as grids built in code. Page 0 shows the primary items in 2
 * rows of 2. Every later page shows the next six secondary items in 2 rows of 3. Each filled cell
 * keeps its DashboardItem as its tag, and the shared click listener runs that item's action.
 */
package de.daldazo.servicenative.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardPagerAdapter extends ViewPagerAdapter implements View.OnClickListener {

	private static final int NUM_COLUMNS_PRIMARY = 2;
	private static final int NUM_COLUMNS_SECONDARY = 3;
	private static final int NUM_ROWS = 2;

	private LayoutInflater mInflater;
	private final ArrayList<DashboardItem> mPrimaryItems;
	private final ArrayList<DashboardItem> mSecondaryItems;

	public DashboardPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mPrimaryItems = makeArray(context, R.array.primary_items);
		mSecondaryItems = makeArray(context, R.array.secondary_items);
	}

	/**
	 * Each entry of the outer array is the id of an inner typed array, which fromResource parses;
	 * the outer array is recycled once all entries are read.
	 */
	private ArrayList<DashboardItem> makeArray(Context context, int resId) {
		TypedArray array = context.getResources().obtainTypedArray(resId);
		int length = array.length();
		ArrayList<DashboardItem> list = new ArrayList<>(length);
		for (int i = 0; i < length; ++i) {
			int itemArrayResId = array.getResourceId(i, 0);
			DashboardItem dashboardItem = DashboardItem.fromResource(context, itemArrayResId);
			list.add(dashboardItem);
		}
		array.recycle();
		return list;
	}

	@Override
	public View getView(int pos, ViewPager pager) {
		View view;
		if (pos == 0) {
			view = createGrid(pager.getContext(), mPrimaryItems, NUM_COLUMNS_PRIMARY, 0);
		} else {
			pos -= 1;
			// Secondary pages are numbered from 0 after page 0. For example, pager position 2
			// becomes 1, which gives offset 1 * 2 * 3 = 6, so that page starts at the seventh
			// secondary item.
			int secondaryOffset = pos * NUM_ROWS * NUM_COLUMNS_SECONDARY;
			view = createGrid(pager.getContext(), mSecondaryItems, NUM_COLUMNS_SECONDARY, secondaryOffset);
		}
		return view;
	}

	private View createGrid(Context context, List<DashboardItem> list, int numColumns, int offset) {
		int padding = context.getResources().getDimensionPixelSize(R.dimen.button_padding);

		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_transparent_12dp));
		container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(padding, padding, padding, padding);

		for (int row = 0; row < NUM_ROWS; ++row) {

			LinearLayout rowLayout = new LinearLayout(context);
			// Height 0 with weight 1 splits the container's height equally between the rows; the
			// cells do the same for width.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
			rowLayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_transparent_12dp));
			rowLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(rowLayout);

			for (int column = 0; column < numColumns; ++column) {
				View view = mInflater.inflate(R.layout.dashboard_item, rowLayout, false);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
				view.setLayoutParams(layoutParams);
				rowLayout.addView(view);

				// On a secondary page at offset 6, row 1 column 2 maps to 1 * 3 + 2 + 6 = 11.
				int index = (row * numColumns) + column + offset;
				if (list.size() > index) {
					DashboardItem item = list.get(index);

					// Primary titles get one line and secondary titles two.
					Picasso.with(context).load(item.iconResource).fit().centerInside().into((ImageView) view.findViewById(R.id.icon));
					((TextView) view.findViewById(R.id.title)).setText(item.title);
					((TextView) view.findViewById(R.id.title)).setLines((NUM_COLUMNS_PRIMARY == numColumns ? 1 : 2));
					view.setTag(item);
					view.setOnClickListener(this);
				} else {
					// INVISIBLE, unlike GONE, keeps the empty cell's space, so a partly filled
					// page keeps the same cell sizes. The cell also gets no tag or listener.
					view.setVisibility(View.INVISIBLE);
				}
			}
		}

		return container;
	}

	@Override
	public int getCount() {
		// Seven secondary items fill 2 secondary pages, plus page 0, for 3 in total; six fill 1.
		return ((mSecondaryItems.size() + NUM_COLUMNS_SECONDARY * NUM_ROWS - 1) / (NUM_COLUMNS_SECONDARY * NUM_ROWS)) + 1;
	}

	@Override
	public void onClick(View v) {
		// Only filled cells have this listener, so the tag is always a DashboardItem here.
		DashboardItem item = (DashboardItem) v.getTag();
		item.performAction(v);
	}
}
