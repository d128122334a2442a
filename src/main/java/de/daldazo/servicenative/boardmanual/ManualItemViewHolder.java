/*
 * Renders one chapter row: its title plus two nested lists, the chapter's references through
 * RefsAdapter and its sub chapters through a ManualItemAdapter with refs off. Both nested adapters
 * are created once per holder and rebound with each chapter, so a recycled holder reuses them.
 */
package de.daldazo.servicenative.boardmanual;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.model.Chapter;
import de.daldazo.servicenative.boardmanual.model.Module;

import java.util.ArrayList;

public class ManualItemViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.subchapter_recycler_view)
	RecyclerView subChapterRecyclerView;
	ManualItemAdapter subChapteradapter;

	@BindView(R.id.refs_recycler_view)
	RecyclerView refsRecyclerView;
	RefsAdapter refsAdapter;

	@BindView(R.id.text)
	TextView text;

	Activity activity;

	public ManualItemViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.board_manual_item_view_holder, parent, false));
		this.activity = activity;
		ButterKnife.bind(this, itemView);

		refsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		refsAdapter = new RefsAdapter(activity);
		refsRecyclerView.setAdapter(refsAdapter);

		subChapterRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		subChapteradapter = new ManualItemAdapter(activity, false);
		subChapterRecyclerView.setAdapter(subChapteradapter);
	}

	/**
	 * refsAdapter shows every id in chapter.refs unfiltered, unlike the ref filtering in
	 * ManualItemAdapter.setData.
	 */
	public void onBind(Chapter chapter, ArrayList<Module> modules) {
		text.setText(chapter.title);
		subChapteradapter.setData(chapter, modules);
		refsAdapter.setData(chapter, modules);
	}
}
