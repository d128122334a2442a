/*
 * Call handler that looks up the assistance hotline number once, at construction, and dials it on
 * each click through the base class's callNumber.
 */
package de.daldazo.servicenative.assistance;

import android.content.Context;

import de.daldazo.servicenative.utils.HotlineHelper;

public class DefaultCallClickHandler extends CallClickHandler {

    private final Context mContext;
    private final String mNumber;

    public DefaultCallClickHandler(Context context) {
        mContext = context;
        mNumber = HotlineHelper.getAssistanceNumber(mContext);
    }

    @Override
    public void handleClick() {
        // When the lookup gave an empty string the click does nothing; the number is not looked up
        // again.
        if (!"".equals(mNumber)) {
            callNumber(mContext, mNumber);
        }
    }
}
