/*
 * Adds to the base activity binding a debounced click listener on the call view that calls
 * onCallClick. The view is kept only so unbind can clear that listener after the base bindings are
 * released.
 */
package de.daldazo.servicenative.assistance;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class BreakdownAssistanceActivity_ViewBinding<T extends BreakdownAssistanceActivity> extends BaseActivity_ViewBinding<T> {
  private View callView;

  public BreakdownAssistanceActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The activity has no field for this view and only the method is bound; binding fails if the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.call, "method 'onCallClick'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();
    callView.setOnClickListener(null);
    callView = null;
  }
}
