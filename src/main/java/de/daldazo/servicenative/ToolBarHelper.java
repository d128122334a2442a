/*
 * Sets the title text of the activity's header TextView, found by the id header. Title calls do
 * nothing when that view is absent.
 */
package de.daldazo.servicenative;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Toolbar support for activities.
 */
public class ToolBarHelper {
    private final TextView mHeaderText;

    public ToolBarHelper(Activity aActivity) {
        Toolbar toolbar = new Toolbar(aActivity);

        if (toolbar == null) {
            mHeaderText = null;
        } else {
            // interface components
            mHeaderText = (TextView) aActivity.findViewById(R.id.header);
        }
    }

    /**
     * stringId is a string resource id, not a character count or position.
     */
    public void setTitle(int stringId) {
        if (mHeaderText != null) {
            mHeaderText.setText(stringId);
        }
    }

    public void setTitle(CharSequence aTitle) {
        if (mHeaderText != null) {
            mHeaderText.setText(aTitle);
        }
    }
}
