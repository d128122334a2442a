/*
 * Lets ButterKnife bind a BoardManualWebViewActivity by creating a
 * BoardManualWebViewActivity_ViewBinding, which also serves as its Unbinder.
 */
package de.daldazo.servicenative.boardmanual;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardManualWebViewActivity_ViewBinder implements ViewBinder<BoardManualWebViewActivity> {
  @Override public Unbinder bind(Finder finder, BoardManualWebViewActivity target, Object source) {
    return new BoardManualWebViewActivity_ViewBinding<>(target, finder, source);
  }
}
