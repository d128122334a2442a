/*
 * Shows one step of a progress line as two stacked floating buttons, an active one and an inactive
 * one, with images taken from the YodaActivity passed in. onBind compares the row's position with
 * the activity's current position to choose which button is visible. It fades the frame in
 * whenever the holder receives a position different from the last one it held. Tapping the active
 * button asks the activity to jump to that step, except when it is already the current one.
 */
package de.daldazo.servicenative.yoda;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

public class YodaLineViewHolder extends RecyclerView.ViewHolder {
    /**
     * Serves both as the fade length and as the unit of the per-step start delay, in milliseconds.
     */
    public static final int DURATION = 400;
    /**
     * -1 means never bound, so the first onBind always differs from it and always animates.
     */
    int position = -1;

    @BindView(R.id.frame)
    View frame;
    @BindView(R.id.button)
    FloatingActionButton button;
    @BindView(R.id.inactive)
    FloatingActionButton inactive;

    YodaActivity activity;
    ViewGroup parent;

    public YodaLineViewHolder(YodaActivity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.yoda_line_item, parent, false));
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.parent = parent;
    }

    public void onBind(int position, int count) {
        button.setImageResource(activity.getImageResource(position));
        inactive.setImageResource(activity.getInactiveResource(position));

        // Steps up to and including the current one show the active button; for example, with
        // current position 2, rows 0 to 2 show button and row 3 shows inactive.
        boolean before = position <= activity.getCurrentPosition();

        inactive.setVisibility(position > activity.getCurrentPosition() ? View.VISIBLE : View.INVISIBLE);
        int blueVisibility = before ? View.VISIBLE : View.INVISIBLE;
        int inactiveVisibility = before ? View.INVISIBLE : View.VISIBLE;

        button.setVisibility(blueVisibility);
        inactive.setVisibility(inactiveVisibility);

        // Rebinding the same position leaves the frame as it is; a new position restarts the fade,
        // e.g. position 2 waits 400 * 3 = 1200 ms, then fades over 400 ms.
        if (this.position != position) {
            frame.setAlpha(0);
            frame.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(DURATION).setStartDelay(DURATION * (position + 1)).start();
        }
        this.position = position;
    }

    /**
     * Uses the position stored by the last onBind, and ignores taps on the step that is already
     * current.
     */
    @OnClick(R.id.button) void onButtonClick() {
        if (position != activity.getCurrentPosition()) {
            activity.onButtonClick(position);
        }
    }
}
