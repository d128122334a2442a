/*
 * Looks up a FaqViewHolder's answer text, image, play button, video and frame views in the source
 * and assigns them to its fields, with debounced play clicks forwarded to onPlayClick. unbind
 * reverses this by nulling those fields, detaching the click listener and dropping the target, so
 * it can succeed only once.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class FaqViewHolder_ViewBinding<T extends FaqViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view after the holder's mPlay field
   * has been nulled.
   */
  private View playView;

  public FaqViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mAnswer = finder.findRequiredViewAsType(source, R.id.answer, "field 'mAnswer'", TextView.class);
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // Found as a plain View first because this one view both fills mPlay and receives the click
    // listener.
    View view = finder.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onPlayClick'");
    target.mPlay = finder.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    playView = view;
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
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAnswer = null;
    target.mImage = null;
    target.mPlay = null;
    target.mVideo = null;
    target.mFrame = null;

    playView.setOnClickListener(null);
    playView = null;

    this.target = null;
  }
}
