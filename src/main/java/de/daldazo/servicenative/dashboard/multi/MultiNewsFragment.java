/*
 * Shows the title and text of one news item on a dashboard page. SingleNewsLoader loads it through
 * the activity's LoaderManager under the single_news_loader id. Views are bound before initLoader,
 * so onLoadFinished can write to them.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.News;
import de.daldazo.servicenative.model.loader.SingleNewsLoader;

public class MultiNewsFragment extends Fragment implements LoaderManager.LoaderCallbacks<News> {

	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.text)
	TextView mText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dashboard_multi_news, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// initLoader reuses an existing loader with this id in the activity's manager and delivers
		// its last result instead of creating a new one.
		getActivity().getLoaderManager().initLoader(R.id.single_news_loader, null, this);
	}

	@Override
	public Loader<News> onCreateLoader(int id, Bundle args) {
		return new SingleNewsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<News> loader, News data) {
		// A null result leaves the layout's text in place.
		if (data != null) {
			mTitle.setText(data.title);
			mText.setText(data.text);
		}
	}

	@Override
	public void onLoaderReset(Loader<News> loader) {

	}
}
