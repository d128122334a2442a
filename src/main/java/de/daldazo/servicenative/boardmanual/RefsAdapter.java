/*
 * Shows each id in a chapter's refs list as a RefViewHolder row, resolving titles against the
 * modules list at bind time. setData replaces both and redraws; with no chapter or no refs the
 * list is empty.
 */
package de.daldazo.servicenative.boardmanual;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.boardmanual.model.Chapter;
import de.daldazo.servicenative.boardmanual.model.Module;

import java.util.ArrayList;

public class RefsAdapter extends RecyclerView.Adapter<RefViewHolder> {
	final Activity activity;
	final LayoutInflater layoutInflater;

	ArrayList<Module> modules;
	Chapter chapter;

	public RefsAdapter(Activity activity) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public RefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RefViewHolder(activity, layoutInflater, parent);
	}

	@Override
	public void onBindViewHolder(RefViewHolder holder, int position) {
		// Position indexes chapter.refs directly; an id with no matching module gives an empty
		// row.
		holder.onBind(chapter.refs.get(position), modules);
	}

	@Override
	public int getItemCount() {
		return chapter != null && chapter.refs != null ? chapter.refs.size() : 0;
	}

	public void setData(Chapter chapter, ArrayList<Module> modules) {
		this.chapter = chapter;
		this.modules = modules;
		notifyDataSetChanged();
	}
}
