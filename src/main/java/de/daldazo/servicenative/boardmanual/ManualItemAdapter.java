/*
 * Lists a chapter's sub chapters as nested rows, optionally preceded by reference rows that point
 * at modules. With showRefs, positions 0 to refs.size()-1 are refs and the rest are sub chapters
 * shifted by refs.size(); without it every position is a sub chapter. Each sub-chapter row is a
 * ManualItemViewHolder holding its own ManualItemAdapter with refs off, so the tree renders
 * recursively. Until setData is called the count is 0.
 */
package de.daldazo.servicenative.boardmanual;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.boardmanual.model.Chapter;
import de.daldazo.servicenative.boardmanual.model.Module;

import java.util.ArrayList;

public class ManualItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	final Activity activity;
	final LayoutInflater layoutInflater;
	final boolean showRefs;

	ArrayList<Module> modules;
	Chapter chapter;
	/**
	 * Only the ref ids that match a module with a non-empty title, in chapter.refs order.
	 */
	ArrayList<String> refs;

	private static final int TYPE_MANUAL_ITEM = 1;
	private static final int TYPE_REF_ITEM = 2;

	public ManualItemAdapter(Activity activity, boolean showRefs) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.showRefs = showRefs;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
			case TYPE_MANUAL_ITEM:
				viewHolder = new ManualItemViewHolder(activity, layoutInflater, parent);
				break;
			case TYPE_REF_ITEM:
				viewHolder = new RefViewHolder(activity, layoutInflater, parent);
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case TYPE_MANUAL_ITEM:
				// refs are listed before the sub chapters
				if (showRefs) {
					// Example: with 2 refs, position 3 maps to sub chapter index 1.
					position = position - refs.size();
				}
				((ManualItemViewHolder) holder).onBind(chapter.subChapters.get(position), modules);
				break;
			case TYPE_REF_ITEM:
				((RefViewHolder) holder).onBind(refs.get(position), modules);
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With showRefs, refs must already be set by setData, or this throws.
		return showRefs && position < refs.size() ? TYPE_REF_ITEM : TYPE_MANUAL_ITEM;
	}

	@Override
	public int getItemCount() {
		// With no sub chapters the count is 0, so refs alone are never shown.
		if (chapter != null && chapter.subChapters != null) {
			int count = chapter.subChapters.size();
			if (chapter != null && showRefs && refs != null) {
				count += refs.size();
			}
			return count;
		}
		else {
			return 0;
		}
	}

	public void setData(Chapter chapter, ArrayList<Module> modules) {
		this.chapter = chapter;
		this.modules = modules;
		this.refs = new ArrayList<>();
		// chapter.refs and modules must be non-null; a ref is added once for each titled module
		// sharing its id.
		for (String ref : chapter.refs) {
			for (de.daldazo.servicenative.boardmanual.model.Module module : modules) {
				if (ref.equals(module.id) && !TextUtils.isEmpty(module.getTitleString())) {
					refs.add(ref);
				}
			}
		}
		notifyDataSetChanged();
	}
}
