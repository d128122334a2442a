/*
 * Lets ButterKnife bind a BoardManualActivity by creating a BoardManualActivity_ViewBinding, which
 * also serves as the Unbinder.
 */
package de.daldazo.servicenative.boardmanual;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardManualActivity_ViewBinder implements ViewBinder<BoardManualActivity> {
  @Override public Unbinder bind(Finder finder, BoardManualActivity target, Object source) {
    return new BoardManualActivity_ViewBinding<>(target, finder, source);
  }
}
