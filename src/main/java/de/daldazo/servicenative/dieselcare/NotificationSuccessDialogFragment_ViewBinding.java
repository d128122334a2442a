/*
 * Binds a NotificationSuccessDialogFragment's OK view so debounced clicks call OnOkClick, without
 * binding any fields. unbind removes that listener and clears the target, and it throws if called
 * again.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class NotificationSuccessDialogFragment_ViewBinding<T extends NotificationSuccessDialogFragment> implements
        Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the listener from the same view.
     */
    private View okView;

    public NotificationSuccessDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // The required lookup throws if the source has no view with R.id.ok.
        View view = finder.findRequiredView(source, R.id.ok, "method 'OnOkClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnOkClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        okView.setOnClickListener(null);
        okView = null;

        this.target = null;
    }
}
