package de.daldazo.servicenative.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.R;

/**
 * The dashboard's tile grid: a pager of DashboardPagerAdapter pages with an indicator below.
 */
public class PagerFragment extends Fragment {

	@BindView(R.id.pager)
	ViewPager mViewPager;
	@BindView(R.id.indicator)
	PageIndicator mIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dashboard_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		mViewPager.setAdapter(new DashboardPagerAdapter(getActivity()));
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * The indicator is the pager's own listener and hands every event on to this one.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mIndicator.setOnPageChangeListener(listener);
	}
}
