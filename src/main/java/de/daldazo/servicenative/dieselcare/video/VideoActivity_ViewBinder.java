/*
 * Butter Knife binder for VideoActivity. Its bind call creates a VideoActivity_ViewBinding for the
 * target, finder and source, and returns it as the Unbinder.
 */
package de.daldazo.servicenative.dieselcare.video;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class VideoActivity_ViewBinder implements ViewBinder<VideoActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoActivity target, Object source) {
    return new VideoActivity_ViewBinding<>(target, finder, source);
  }
}
