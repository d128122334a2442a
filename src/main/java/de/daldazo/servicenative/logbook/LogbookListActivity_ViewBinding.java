/*
 * Finds the activity's list, export button and empty-text views through the Finder and stores them
 * in its fields; each lookup is required, and the description string names the field for the error
 * when a view is missing. Clicks on the export button pass through a DebouncingOnClickListener to
 * onExportButtonClick. unbind runs the base class's unbind, then clears these fields and the click
 * listener.
 */
package de.daldazo.servicenative.logbook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class LogbookListActivity_ViewBinding<T extends de.daldazo.servicenative.logbook.LogbookListActivity> extends BaseActivity_ViewBinding<T> {
  private View exportButtonView;

  public LogbookListActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.logbook_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.export_button, "field 'mExportButton' and method 'onExportButtonClick'");
    target.mExportButton = finder.castView(view, R.id.export_button, "field 'mExportButton'", Button.class);
    // Kept so unbind can remove the click listener it set.
    exportButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportButtonClick();
      }
    });
    target.mLogbookEmptyText = finder.findRequiredViewAsType(source, R.id.logbook_empty, "field 'mLogbookEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
    target.mExportButton = null;
    target.mLogbookEmptyText = null;

    exportButtonView.setOnClickListener(null);
    exportButtonView = null;
  }
}
