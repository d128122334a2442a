/*
 * Compound view that pairs a SearchView with a cancel control. It inflates its own layout into
 * itself and binds the two children. Clicks on cancel are passed to a single optional
 * OnCancelClickListener set by the owner.
 */
package de.daldazo.servicenative.dealersearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

public class CancelSearchView extends FrameLayout {


    @BindView(R.id.search)
    SearchView searchView;

    @BindView(R.id.cancel)
    View cancel;

    /**
     * Only one listener is held. setListener replaces it, and null turns forwarding off.
     */
    private OnCancelClickListener listener;

    public CancelSearchView(Context context) {
        this(context, null);
    }

    public CancelSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CancelSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's views become children of this FrameLayout.
        // Binding must follow, because the lookups search this view's children.
        LayoutInflater.from(context).inflate(R.layout.cancel_search_view, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        // A cancel click with no listener set does nothing.
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    public void setListener(OnCancelClickListener listener) {
        this.listener = listener;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
