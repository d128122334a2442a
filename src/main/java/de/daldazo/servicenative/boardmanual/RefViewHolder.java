/*
 * One reference row: onBind looks up the module whose id equals the ref id and shows its title
 * while remembering its url. A tap on text_container opens BoardManualWebViewActivity with that
 * url.
 */
package de.daldazo.servicenative.boardmanual;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.model.Module;

import java.util.ArrayList;

public class RefViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.text)
	TextView text;

	Activity activity;
	String url;

	public RefViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.board_manual_refs_view_holder, parent, false));
		this.activity = activity;
		ButterKnife.bind(this, itemView);
	}

	/**
	 * If no module id matches, the row has no text and no url.
	 */
	public void onBind(String refId, ArrayList<Module> modules) {
		// Reset first so a recycled holder never keeps an earlier row's title or url.
		url = null;
		text.setText(null);
		for (Module module : modules) {
			if (refId.equals(module.id)) {
				url = module.url;
				text.setText(module.getTitleString());
				// The first matching module wins.
				break;
			}
		}
	}

	@OnClick(R.id.text_container)
	void onClick(){
		// Logs the url at error level on every tap.
		Log.e("onClick", "url: " + url);
		Intent intent = new Intent(activity, BoardManualWebViewActivity.class);
		// url may be null when no module matched.
		intent.putExtra(BoardManualWebViewActivity.URL, url);
		activity.startActivity(intent);
	}

}
