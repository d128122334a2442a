/*
 * Connects a LogbookRefuelListActivity to its layout. It looks up the list, export button and
 * empty text by id, stores them in the activity's fields and routes export button taps to
 * onExportButtonClick. unbind clears those fields and the listener.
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

public class LogbookRefuelListActivity_ViewBinding<T extends LogbookRefuelListActivity> extends BaseActivity_ViewBinding<T> {
  private View exportButtonView;

  public LogbookRefuelListActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The base binding handles the views declared for BaseActivity.
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.logbook_refuel_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.export_button, "field 'mExportButton' and method 'onExportButtonClick'");
    target.mExportButton = finder.castView(view, R.id.export_button, "field 'mExportButton'", Button.class);
    exportButtonView = view;
    // A debouncing listener drops a tap that arrives right after another, so quick repeated taps
    // do not each open the export picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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

    // The view is kept in exportButtonView only so its listener can be removed here.
    exportButtonView.setOnClickListener(null);
    exportButtonView = null;
  }
}
