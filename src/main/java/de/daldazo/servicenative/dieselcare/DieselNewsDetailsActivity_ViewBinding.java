/*
 * Binds the views of the news details layout into DieselNewsDetailsActivity's fields, after the
 * base class has bound its own, and wires the play view's click to onPlayClick. Each lookup is
 * required, so a missing view or a view of the wrong type fails at bind time with a message that
 * names the field. unbind reverses all of this: the base class cleans up first, then the fields
 * are nulled and the click listener is removed.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class DieselNewsDetailsActivity_ViewBinding<T extends DieselNewsDetailsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View playView;

  public DieselNewsDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mDate = finder.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mHeader = finder.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mText = finder.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // One lookup serves both the mPlay field and the click handler, so the error message names
    // both.
    view = finder.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onPlayClick'");
    target.mPlay = finder.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    playView = view;
    // The debouncing listener drops a second click that arrives in the same frame, so a double tap
    // does not start two video URL requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.mVideo = finder.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", VideoView.class);
    target.mFrame = finder.findRequiredView(source, R.id.frame, "field 'mFrame'");
  }

  @Override
  public void unbind() {
    // Read first because the base unbind may clear its own reference to the target.
    T target = this.target;

    super.unbind();

    target.mDate = null;
    target.mHeader = null;
    target.mText = null;
    target.mImage = null;
    target.mPlay = null;
    target.mVideo = null;
    target.mFrame = null;

    playView.setOnClickListener(null);
    playView = null;
  }
}
