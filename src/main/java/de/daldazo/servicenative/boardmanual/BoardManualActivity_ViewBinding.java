/*
 * Finds the activity's three required views in source, assigns them to its package-private fields,
 * and routes clicks on the download button to onDownLoadClick. unbind runs the base unbinding
 * first, then clears the fields and the click listener.
 */
package de.daldazo.servicenative.boardmanual;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class BoardManualActivity_ViewBinding<T extends BoardManualActivity> extends BaseActivity_ViewBinding<T> {
  private View downloadView;

  public BoardManualActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Throws, naming the field and method in the message, if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.download, "field 'downloadButton' and method 'onDownLoadClick'");
    target.downloadButton = finder.castView(view, R.id.download, "field 'downloadButton'", Button.class);
    // Kept so unbind can detach the click listener.
    downloadView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onDownLoadClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownLoadClick();
      }
    });
    target.subChapterRecyclerView = finder.findRequiredViewAsType(source, R.id.subchapter_recycler_view, "field 'subChapterRecyclerView'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.downloadButton = null;
    target.subChapterRecyclerView = null;
    target.progressBar = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
