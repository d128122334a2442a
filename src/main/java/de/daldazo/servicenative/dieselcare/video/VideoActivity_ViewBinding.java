/*
 * Binds the VideoView of a VideoActivity on construction and clears it on unbind. The binding can
 * be cleared only once.
 */
package de.daldazo.servicenative.dieselcare.video;

import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

// Written by hand in the form that Butter Knife 8.2.1 generates.
public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  protected T target;

  public VideoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws when the layout has no view with this id, or when the view is not a VideoView.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;

    this.target = null;
  }
}
