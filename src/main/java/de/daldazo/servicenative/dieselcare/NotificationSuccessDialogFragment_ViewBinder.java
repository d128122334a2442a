/*
 * Builds the ButterKnife binding for a NotificationSuccessDialogFragment, attaching its OK button
 * handler and returning the Unbinder that later detaches it.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationSuccessDialogFragment_ViewBinder implements ViewBinder<NotificationSuccessDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, NotificationSuccessDialogFragment target, Object source) {
    return new NotificationSuccessDialogFragment_ViewBinding<>(target, finder, source);
  }
}
