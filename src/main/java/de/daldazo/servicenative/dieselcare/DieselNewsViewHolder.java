/*
 * Row holder for the news list: it inflates one item layout, fills in the date, headline and
 * teaser copy from a DieselNews, and opens DieselNewsDetailsActivity with that item's URL when the
 * row is tapped. The holder is reused across rows, so each onBindViewHolder replaces mDieselNews
 * and a tap opens the most recently bound item.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.model.DieselNews;
import de.daldazo.servicenative.utils.HtmlUtils;

public class DieselNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.date) TextView mDate;
    @BindView(R.id.header) TextView mHeader;
    @BindView(R.id.text) TextView mText;

    private DieselNews mDieselNews;
    private Activity mActivity;

    public DieselNewsViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        super(inflater.inflate(R.layout.diesel_news_item, parent, false));
        mActivity = activity;
        ButterKnife.bind(this, itemView);
    }

    public void onBindViewHolder(DieselNews dieselNews) {
        mDieselNews = dieselNews;

        mDate.setText(mActivity.getString(R.string.diesel_care_news_date_s, dieselNews.date));
        mHeader.setText(HtmlUtils.fromHtml(dieselNews.teaser.headline));
        // Unlike the details screen, the list always shows the teaser copy, never the content
        // blocks.
        mText.setText(HtmlUtils.fromHtml(dieselNews.teaser.copy));

        // Set again on each bind; the listener reads mDieselNews only at click time.
        itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent(mActivity, DieselNewsDetailsActivity.class);
        intent.putExtra(DieselNewsDetailsActivity.DIESEL_NEWS_URL, mDieselNews.url);
        mActivity.startActivity(intent);
    }
}
